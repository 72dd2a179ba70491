/*
 * Supplies convenientbanner with one ImageView per page and loads the page's url string into it
 * with Glide.
 */
package com.talvonex.hry.enty;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talvonex.hry.utils.ImageUtils;

/**
 * A banner page: the image at a url.
 */
public class LocalImageHolderView implements Holder<String> {
    /**
     * Set in createView, and UpdateUI draws into this same view, so createView must have run
     * first.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageUtils.setImage(context, data, imageView);
    }
}

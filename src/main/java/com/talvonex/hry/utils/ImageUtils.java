/*
 * Wraps three Glide loads: into an ImageView with the default fade, into one without animation,
 * and into a view's background.
 */
package com.talvonex.hry.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images from urls with Glide.
 */
public class ImageUtils {

    /**
     * Glide ties the load to the lifecycle of the context, so a load started from an activity
     * stops when that activity is destroyed.
     */
    public static void setImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * For small icons: shown at once, without the fade.
     */
    public static void setPicture(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    /**
     * A SimpleTarget has no view of its own, so the finished drawable is set as the view's
     * background by hand.
     */
    public static void loadLayoutBg(Context context, String url, final View view) {
        Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                view.setBackground(resource);
            }
        });
    }
}

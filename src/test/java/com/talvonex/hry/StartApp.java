/*
 * Runs the whole app once under Robolectric with native drawing on a fixed phone screen, so the
 * printed texts and the PNG show what the first screen really renders.
 */
package com.talvonex.hry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app (README: mvn -B test -Dtest=StartApp): starts the stand-in
 * server, launches the launcher, prints the texts of the first screen and writes its picture to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Shop.launch();
        // Launch only waits for an adapter; this also waits for the latest dialog to close and for
        // rows to be laid out, so the dump is not taken mid-load.
        Shop.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && Shop.shownList(activity).getChildCount() > 0);
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // With the configured qualifiers, xhdpi is 2 px per dp, so the decor view and the bitmap
        // are about 720 by 1440 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first. Any view that is not VISIBLE is skipped together with its whole
     * subtree, so texts inside a hidden or gone group are never printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

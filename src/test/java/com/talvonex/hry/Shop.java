/*
 * Test helper that starts the local shop server, builds MainActivity under Robolectric and drives
 * the main looper until a given condition holds. It finds what is on screen by following the
 * launcher's content fragment to the child page that is visible, then to that page's recycler. It
 * can also send forms straight to the server and parse the JSON answers, and it can bind one
 * adapter row by hand for checks. launch depends on waitUntil and shownList, so a test gets an
 * activity whose first list already has an adapter.
 */
package com.talvonex.hry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.fragment.newfragment.HighQuanDetailsFragment;
import com.talvonex.hry.fragment.newfragment.HighQuanFragment;
import com.talvonex.hry.network.Urls;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Runs the app against the stand-in server: starts it, launches the app, waits for answers. */
public final class Shop {

    /**
     * Lets the main thread run, its clock going on by frames, until the condition holds. A frame
     * runs a bounded number of tasks, so animations that post themselves go on with the clock.
     */
    public static void waitUntil(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The 15000 ms deadline is wall-clock time, not the shadow clock, so the test fails after
        // real seconds however far the virtual clock has moved. fail throws AssertionError, which
        // ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The cap of 200 tasks keeps a task that reposts itself with no delay from holding the
            // loop inside one frame forever.
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            // Moving the shadow clock 16 ms, about one frame at 60 fps, makes delayed posts such
            // as banner turns and animation steps come due in later passes.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            try {
                // The real sleep gives threads outside the looper, such as the server's handler,
                // wall time to answer before the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void startServer() throws IOException {
        // Calling this again leaves a server already on that port running, because start returns
        // when binding fails.
        ShopServer.start(Urls.base);
    }

    /** Starts the launcher and waits until the 高佣精选 screen shows its first page of goods. */
    public static MainActivity launch() throws IOException {
        startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the list and its adapter must exist: the recycler is there as soon as the page's
        // view is made, but the adapter is only set later.
        waitUntil(() -> shownList(activity) != null && shownList(activity).getAdapter() != null);
        return activity;
    }

    public static HighQuanFragment screen(MainActivity activity) {
        // The cast throws ClassCastException if the content fragment is anything else; shownPage
        // checks the type first and returns null instead.
        return (HighQuanFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The category page shown, or null. */
    public static HighQuanDetailsFragment shownPage(MainActivity activity) {
        if (!(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HighQuanFragment)) {
            return null;
        }
        for (Fragment page : screen(activity).getChildFragmentManager().getFragments()) {
            // The first child that is marked visible to the user and has a view is taken as the
            // page on screen.
            if (page.getUserVisibleHint() && page.getView() != null) {
                return (HighQuanDetailsFragment) page;
            }
        }
        return null;
    }

    /** The goods list of the page shown, or null. */
    public static RecyclerView shownList(MainActivity activity) {
        HighQuanDetailsFragment page = shownPage(activity);
        // page.getView() cannot be null here, because shownPage only returns pages whose view is
        // set.
        return page == null ? null : (RecyclerView) page.getView().findViewById(R.id.recycler);
    }

    /** A call to the server, as the app makes it: a form posted to a url; the answer's text. */
    public static String call(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Turning on output makes HttpURLConnection send a POST, which is the only way the server
        // reads form fields.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static JSONObject post(String call, String form) throws IOException {
        // The call name is appended directly to Urls.base, so "goods" gives Urls.base + "goods".
        return JSON.parseObject(call(Urls.base + call, form));
    }

    public static List<HomeData> goods(String form) throws IOException {
        // The "data" array is written back to text so that fastjson can map each element to
        // HomeData.
        return JSON.parseArray(post("goods", form).getJSONArray("data").toJSONString(), HomeData.class);
    }

    /** The view that a RecyclerView would show at the position. */
    public static View bind(RecyclerView.Adapter adapter, int position, Activity activity) {
        // The FrameLayout only serves as the parent for inflating the row; the holder is never
        // attached to it or to a window.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

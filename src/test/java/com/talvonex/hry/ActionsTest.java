/*
 * Robolectric tests that start the app through Shop and act on banners, goods rows, login, the
 * upgrade page and sharing. Each test checks which screen an action opens and what it carries.
 * Started screens are read from the shadow's queue of started intents, which next and shared take
 * one at a time, so each action must be checked before the next one. Tests that need a signed-in
 * user write TOKEN into the token preference directly; the login test expects the server to answer
 * the right password with that same value.
 */
package com.talvonex.hry;

import static com.talvonex.hry.Shop.text;
import static com.talvonex.hry.Shop.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvonex.hry.adapter.HighReturnNewAdapter;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.fragment.newfragment.HighQuanFragment;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.GoodsDetailActivity;
import com.talvonex.hry.ui.LoginActivity;
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.utils.ActivityJump;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Banner taps, goods detail, login, web pages and sharing, from the launcher on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private static final String TOKEN = "a7c3e9f2";

    private static Intent next(Activity activity, Class<?> screen) {
        // Takes the oldest started intent off the queue and fails if it opens another screen; with
        // nothing started the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the system share sheet and gives the text it shares. */
    private static String shared(Activity activity) {
        // The share sheet may open later than the tap, so this waits by peeking, which leaves the
        // intent queued for the next line to take.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void bannerTapOpensLoginGoodsOrPage() throws Exception {
        MainActivity activity = Shop.launch();
        // The banner's first child is its page view; tapping the first page without a token must
        // open the login screen.
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        next(activity, LoginActivity.class);

        HighQuanFragment screen = Shop.screen(activity);
        // Items are picked by index: item 1 passes goods with fnuo_id 1003 to the detail screen,
        // and item 2 opens a web page with its URL and title.
        screen.onItemClick(1);
        assertEquals("1003", ((HomeData) next(activity, GoodsDetailActivity.class).getSerializableExtra("data")).getFnuo_id());
        screen.onItemClick(2);
        Intent page = next(activity, WebActivity.class);
        assertEquals(Urls.base + "summer", page.getStringExtra("url"));
        assertEquals("夏日会场", page.getStringExtra("title"));

        // With a token stored, item 0 opens its page directly instead of the login screen.
        SPUtils.setPrefString(activity, "token", TOKEN);
        screen.onItemClick(0);
        assertEquals(Urls.base + "newcomer", next(activity, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void goodsTapOpensDetailOfThatGoods() throws Exception {
        MainActivity activity = Shop.launch();
        HomeData first = Shop.goods("cid=1").get(0);
        Shop.shownList(activity).getChildAt(0).performClick();
        // Builds the detail screen from the very intent the tap started, so the assertions see
        // exactly what the row passed along.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                next(activity, GoodsDetailActivity.class)).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals(first.getGoods_title(), text(screen, R.id.tv_title));
        assertEquals("￥" + first.getGoods_price(), text(screen, R.id.tv_price));
        assertEquals(first.getYhq_span(), text(screen, R.id.tv_coupon));
        // The return label is the server's prefix text followed by the commission.
        assertEquals(first.getFan_all_str() + first.getFcommission(), text(screen, R.id.tv_return));

        // Positions run across both fetched lists joined in order; position 1 must pass type
        // "pdd", and position 2 type "2" together with its coupon URL.
        List<HomeData> pddAndJd = Shop.goods("cid=3");
        pddAndJd.addAll(Shop.goods("cid=4"));
        HighReturnNewAdapter adapter = new HighReturnNewAdapter(activity, pddAndJd);
        Shop.bind(adapter, 1, activity).performClick();
        assertEquals("pdd", next(activity, GoodsDetailActivity.class).getStringExtra("type"));
        Shop.bind(adapter, 2, activity).performClick();
        Intent jd = next(activity, GoodsDetailActivity.class);
        assertEquals("2", jd.getStringExtra("type"));
        assertEquals(pddAndJd.get(2).getYhq_url(), jd.getStringExtra("yhq_url"));
    }

    @Test
    public void loginRefusesEmptyOrWrongAndStoresToken() throws Exception {
        Shop.startServer();
        // Built without Shop.launch, so the server is started by hand first.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is refused only after a server round trip, hence the wait; the screen
        // stays open and no new token is kept.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", Token.getNewToken());

        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // A right login closes the screen and stores the token the server sent back.
        waitUntil(login::isFinishing);
        assertEquals(TOKEN, Token.getToken(login));
    }

    @Test
    public void upgradeOpensTheServersPage() throws Exception {
        MainActivity activity = Shop.launch();
        ActivityJump.toUpdateVip(activity);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, next(activity, WebActivity.class)).setup().get();
        assertEquals("升级会员", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(Urls.upgrade, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        // The upgrade URL, fetched straight from the server, returns a page that contains the same
        // title the screen shows.
        assertTrue(Shop.call(Urls.upgrade, "").contains("升级会员"));
    }

    @Test
    public void shareNeedsLoginAndSharingThenSendsTheServersText() throws Exception {
        MainActivity activity = Shop.launch();
        List<HomeData> goods = Shop.goods("cid=1&num=1");
        goods.addAll(Shop.goods("cid=3"));
        HighReturnNewAdapter adapter = new HighReturnNewAdapter(activity, goods);
        // Row 0 is the single goods from cid=1 and the rest come from cid=3; the same bound row is
        // tapped after each preference change, so the row must read them at tap time.
        View taobao = Shop.bind(adapter, 0, activity).findViewById(R.id.ll_share);
        taobao.performClick();
        next(activity, LoginActivity.class);

        SPUtils.setPrefString(activity, "token", TOKEN);
        // With the sharing switch at "0", a signed-in tap leads to the upgrade page and a toast
        // instead of sharing.
        SPUtils.setPrefString(activity, "all_fx_onoff", "0");
        taobao.performClick();
        assertEquals(Urls.upgrade, next(activity, WebActivity.class).getStringExtra("url"));
        assertEquals("请升级更高等级享受分享赚", ShadowToast.getTextOfLatestToast());

        SPUtils.setPrefString(activity, "all_fx_onoff", "1");
        taobao.performClick();
        assertTrue(shared(activity).startsWith(goods.get(0).getGoods_title()));
        // Calling the script bridge with share_tdj_success opens the share sheet for the same
        // goods again.
        adapter.new androidJs().OnClickMethod("share_tdj_success", "");
        assertTrue(shared(activity).startsWith(goods.get(0).getGoods_title()));
        Shop.bind(adapter, 2, activity).findViewById(R.id.ll_share).performClick(); // PinDuoDuo
        assertTrue(shared(activity).startsWith(goods.get(2).getGoods_title()));

        // The server rejects this token, and the test waits for the sign-in toast that follows.
        SPUtils.setPrefString(activity, "token", "expired");
        taobao.performClick();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}

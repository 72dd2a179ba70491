/*
 * Keeps every screen's extras in one place. All goods detail overloads end in the seven-argument
 * toGoodsDetail, which sends fnuo_id, getGoodsType, type, yhq_url and is_tlj under their own names
 * and the HomeData under "data".
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Intent;

import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.GoodsDetailActivity;
import com.talvonex.hry.ui.LoginActivity;
import com.talvonex.hry.ui.WebActivity;

/**
 * Opens the app's screens with what they need.
 */
public class ActivityJump {

    /**
     * Sends type and yhq_url as empty strings.
     */
    public static void toGoodsDetail(Activity activity, String fnuo_id, String getGoodsType, String is_tlj, HomeData data) {
        toGoodsDetail(activity, fnuo_id, getGoodsType, "", "", is_tlj, data);
    }

    /**
     * type "2" is a JD goods, with its coupon url.
     */
    public static void toGoodsDetail(Activity activity, String fnuo_id, String getGoodsType, String type, String yhq_url,
                                     String is_tlj, HomeData data) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("fnuo_id", fnuo_id);
        intent.putExtra("getGoodsType", getGoodsType);
        intent.putExtra("type", type);
        intent.putExtra("yhq_url", yhq_url);
        intent.putExtra("is_tlj", is_tlj);
        // Allowed because HomeData is Serializable; GoodsDetailActivity reads it back under this
        // key.
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Marks the goods with type "pdd" and sends yhq_url and is_tlj empty.
     */
    public static void toPinDuoDuoGoodsDetail(Activity activity, String fnuo_id, String getGoodsType, HomeData data) {
        toGoodsDetail(activity, fnuo_id, getGoodsType, "pdd", "", "", data);
    }

    public static void toLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens the upgrade call's address in WebActivity.
     */
    public static void toUpdateVip(Activity activity) {
        toWeb(activity, Urls.upgrade, "升级会员");
    }

    /**
     * WebActivity reads url and title under these keys.
     */
    public static void toWeb(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}

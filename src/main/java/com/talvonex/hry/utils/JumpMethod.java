/*
 * Turns a tapped banner's fields into one navigation, checking login first, then goods, then url.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.talvonex.hry.enty.HomeData;

/**
 * Where a tapped banner leads.
 */
public class JumpMethod {

    /**
     * A banner that needs login opens the login screen while no one is logged in; one with goods
     * opens that goods' detail; one with a url opens it in the web page screen, titled with the
     * banner's name.
     */
    public static void jump(Activity context, String view_type, String is_need_login, String SkipUIIdentifier, String url,
                            String name, String goodslist_img, String goodslist_str, String shop_type, String fnuo_id,
                            String start_price, String end_price, String commission, String goods_sales, String keyword,
                            String title, String show_type_str, HomeData goods_msg, String jsonInfo) {
        // Login comes first, so a banner that needs login and has goods still opens login; the
        // stored token "" means no one is logged in.
        if ("1".equals(is_need_login) && Token.getToken(context).equals("")) {
            ActivityJump.toLogin(context);
        } else if (goods_msg != null) {
            // Uses the short toGoodsDetail, so type and yhq_url go as empty strings.
            ActivityJump.toGoodsDetail(context, goods_msg.getFnuo_id(), goods_msg.getGetGoodsType(), goods_msg.getIs_tlj(), goods_msg);
        } else if (!TextUtils.isEmpty(url)) {
            ActivityJump.toWeb(context, url, name);
        }
    }
}

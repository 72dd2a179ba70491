/*
 * Both public methods lead into share, which posts the login token, goods id, type, getGoodsType
 * and coupon url to the share call. This object is the listener, so on a success reply data.str is
 * sent as plain text through a chooser titled 分享到.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;

import java.util.HashMap;

/**
 * Asks the server for a goods' share text and hands it to the system share sheet.
 */
public class ShareGoodsUtils implements NetAccess.NetAccessListener {
    private final Activity mActivity;

    public ShareGoodsUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sends type "0" along with the given getGoodsType.
     */
    public void getTaobao(String fnuo_id, String getGoodsType, String yhq_url) {
        share(fnuo_id, "0", getGoodsType, yhq_url);
    }

    /**
     * type "1" is JD, "2" PinDuoDuo.
     */
    public void getPinDuoDuoImage(String fnuo_id, String type, String yhq_url) {
        // Sends getGoodsType empty and the caller's type unchanged.
        share(fnuo_id, type, "", yhq_url);
    }

    private void share(String fnuo_id, String type, String getGoodsType, String yhq_url) {
        HashMap<String, String> params = new HashMap<>();
        // When no one is logged in, the token goes as "".
        params.put("token", Token.getToken(mActivity));
        params.put("fnuo_id", fnuo_id);
        params.put("type", type);
        params.put("getGoodsType", getGoodsType);
        params.put("yhq_url", yhq_url);
        new NetAccess(mActivity).setParams(params).setFlag("share").byPost(Urls.share, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // On failure NetResult's toast is the only feedback, and no share sheet opens.
        if (NetResult.isSuccess(mActivity, isSuccess, result, error)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, JSONObject.parseObject(result).getJSONObject("data").getString("str"));
            mActivity.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }
}

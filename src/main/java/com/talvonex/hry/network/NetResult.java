/*
 * Decides for every response handler whether a reply can be used, and shows the reason as a toast
 * when it cannot.
 */
package com.talvonex.hry.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.utils.T;

public class NetResult {

    /**
     * True when the request went through and the server answered success "1". Otherwise the
     * server's message, or a network message, is shown and false is returned.
     */
    public static boolean isSuccess(Context context, boolean isSuccess, String result, VolleyError error) {
        if (!isSuccess) {
            T.showMessage(context, "网络连接失败，请稍后再试");
            return false;
        }
        // Only reached on a Volley success; the body must be a JSON object, and any success value
        // other than "1", such as "0" or none, counts as failure.
        JSONObject json = JSONObject.parseObject(result);
        if ("1".equals(json.getString("success"))) {
            return true;
        }
        T.showMessage(context, json.getString("msg"));
        return false;
    }
}

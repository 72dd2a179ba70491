/*
 * Posts the settings request when the launcher is created and copies every key of the reply's data
 * object into the preferences as a string. It then shows HighQuanFragment whether or not the
 * request succeeded. The fragment replaces the window's content view, so no layout is set here.
 */
package com.talvonex.hry;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.fragment.newfragment.HighQuanFragment;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.SPUtils;

/**
 * The launcher: loads the app settings from the server into the preferences, then shows the
 * 高佣精选 screen.
 */
public class MainActivity extends FragmentActivity implements NetAccess.NetAccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetAccess(this).setFlag("settings").byPost(Urls.settings, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // On failure NetResult has already shown a toast, and settings stored by an earlier run
        // are left as they were.
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
            for (String key : data.keySet()) {
                SPUtils.setPrefString(this, key, data.getString(key));
            }
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HighQuanFragment()).commit();
    }
}

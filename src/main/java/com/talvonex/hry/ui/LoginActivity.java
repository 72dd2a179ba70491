/*
 * Checks that both fields are filled, posts phone and pwd to the login call, and on a success
 * reply saves data.token and closes. Failures leave the screen open with NetResult's toast, so the
 * user can try again.
 */
package com.talvonex.hry.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.T;

import java.util.HashMap;

/**
 * Login with phone and password; the server's token is stored where Token reads it.
 */
public class LoginActivity extends Activity implements View.OnClickListener, NetAccess.NetAccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is trimmed but the password is sent exactly as typed, spaces included.
        String phone = ((TextView) findViewById(R.id.et_phone)).getText().toString().trim();
        String pwd = ((TextView) findViewById(R.id.et_password)).getText().toString();
        // A phone of only spaces trims to "" and is rejected here, while a password of spaces
        // passes; no request is sent for a blank field.
        if (TextUtils.isEmpty(phone)) {
            T.showMessage(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            T.showMessage(this, "请输入密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        new NetAccess(this).setParams(params).setFlag("login").byPost(Urls.login, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            // Stored under "token" because Token.getToken reads that key, so JumpMethod and share
            // requests then see the user as logged in.
            SPUtils.setPrefString(this, "token", JSONObject.parseObject(result).getJSONObject("data").getString("token"));
            finish();
        }
    }
}

// Stand-in for the Tencent QQ SDK, which no registry serves: reports {"ret":"0","nickname":…}
// for the test account's token, and onError for any other.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || token.getNickname() == null) {
            listener.onError(new UiError(-1, "没有登录QQ"));
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("ret", "0");
            object.put("nickname", token.getNickname());
            listener.onComplete(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

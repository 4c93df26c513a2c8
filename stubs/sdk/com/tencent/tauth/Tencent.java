// Stand-in for the Tencent QQ SDK, which no registry serves. No QQ app is here, so login()
// answers as a phone without QQ does: onError. Only a test may first hand it an account
// through setTestAccount; then login() reports {access_token, expires_in, openid}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String testOpenId;
    private static String testToken;
    private static String testNickname;

    private String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * For tests only: the account that login() then reports (null clears it). Main code never calls it.
     */
    public static void setTestAccount(String openid, String token, String nickname) {
        testOpenId = openid;
        testToken = token;
        testNickname = nickname;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (testOpenId == null) {
            listener.onError(new UiError(-1, "没有安装QQ"));
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("access_token", testToken);
            object.put("expires_in", "7776000");
            object.put("openid", testOpenId);
            listener.onComplete(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAccessToken(String token, String expires) {
        this.accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public QQToken getQQToken() {
        boolean test = openId != null && openId.equals(testOpenId) && accessToken != null && accessToken.equals(testToken);
        return new QQToken(appId, openId, accessToken, test ? testNickname : null);
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    /**
     * 没有QQ应用返回结果，这里什么也不做
     */
    public static void handleResultData(Intent data, IUiListener listener) {
    }
}

// Stand-in for the Tencent QQ SDK, which no registry serves: the signed-in account's token.
package com.tencent.connect.auth;

public class QQToken {
    private String appId;
    private String openId;
    private String accessToken;
    private String nickname;

    /**
     * nickname: the account's name when the token belongs to the test account, else null.
     */
    public QQToken(String appId, String openId, String accessToken, String nickname) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}

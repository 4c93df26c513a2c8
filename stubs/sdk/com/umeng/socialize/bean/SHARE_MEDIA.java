// Stand-in for the Umeng share SDK, which no registry serves: the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN, QZONE, WEIXIN_CIRCLE
}

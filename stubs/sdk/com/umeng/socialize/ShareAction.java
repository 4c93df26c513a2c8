// Stand-in for the Umeng share SDK, which no registry serves: open() shows a plain list of the
// platforms; no platform app is here, so picking one reports onStart then onError.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private Activity activity;
    private String text;
    private Object media;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.platforms = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = label(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onStart(platforms[which]);
                            listener.onError(platforms[which], new Throwable("没有安装" + label(platforms[which])));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel(platforms.length > 0 ? platforms[0] : null);
                        }
                    }
                })
                .show();
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA: return "新浪微博";
            case QQ: return "QQ";
            case WEIXIN: return "微信";
            case QZONE: return "QQ空间";
            default: return "微信朋友圈";
        }
    }
}

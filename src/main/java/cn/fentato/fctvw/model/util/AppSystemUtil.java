/*
 * Shared helpers to open the login screen with a slide animation and to find the current user name
 * from external-storage flag files or the app cache.
 */
package cn.fentato.fctvw.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.view.activity.LoginActivity;

/**
 * 应用内公共跳转
 */
public class AppSystemUtil {

    //打开登录页
    public static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-activity context needs the new task flag; the transition
        // override applies only when an activity launched it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    //当前用户名：已登录且sd卡有用户名文件时读sd卡，否则读缓存
    public static String getUserName(Context context) {
        byte[] login = SDUtil.getDataFromSD("智慧方城", "loginStatic.txt");
        byte[] name = SDUtil.getDataFromSD("智慧方城", "UserName.txt");
        // The login flag must read exactly "1" in the default charset, so a trailing newline or a
        // missing file falls back to the cached userName, which is null if never stored.
        if (login != null && new String(login).equals("1") && name != null) {
            return new String(name);
        }
        return ACache.get(context).getAsString("userName");
    }
}

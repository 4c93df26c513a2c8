/*
 * Application start-up: initialises xUtils so its image and HTTP helpers can be used, then creates
 * and registers the WeChat API object that other code reaches through the static api field.
 */
package cn.fentato.fctvw.application;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils和微信
 */
public class MyApp extends Application {
    //微信开放平台的AppID
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }
}

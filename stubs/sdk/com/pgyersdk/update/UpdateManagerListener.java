// Stand-in for the Pgyer update SDK, which no registry serves: what an update check reports.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /**
     * 把 {"releaseNote":…,"downloadURL":…} 解析成 AppBean
     */
    public AppBean getAppBeanFromString(String result) {
        try {
            JSONObject object = new JSONObject(result);
            return new AppBean(object.optString("releaseNote"), object.optString("downloadURL"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new AppBean("", "");
        }
    }

    /**
     * 用浏览器打开下载地址
     */
    public static void startDownloadTask(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

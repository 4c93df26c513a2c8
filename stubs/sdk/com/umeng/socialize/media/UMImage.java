// Stand-in for the Umeng share SDK, which no registry serves: a picture from the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}

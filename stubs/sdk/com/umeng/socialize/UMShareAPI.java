// Stand-in for the Umeng share SDK, which no registry serves: no platform app is here,
// so there is no result to hand over and every call does nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}

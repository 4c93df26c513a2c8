// Stand-in for the Pgyer update SDK, which no registry serves: no distribution service is here,
// so a check always answers that there is no update.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, String authority, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}

/*
 * Swaps whatever fragment sits in the given container for the new one and commits the transaction,
 * which the fragment manager applies asynchronously.
 */
package cn.fentato.fctvw.model.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 切换容器中的 Fragment
 */
public class ChangeFragUtil {

    public static void changeFrag(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }
}

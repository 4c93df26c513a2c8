/*
 * Empty Fragment subclass with no view or behaviour of its own.
 */
package cn.fentato.fctvw.view.fragment;

import android.support.v4.app.Fragment;

public class FriendNumOneFragment extends Fragment {
}

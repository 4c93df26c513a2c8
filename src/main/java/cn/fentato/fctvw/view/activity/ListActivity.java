/*
 * Shows the activity_list layout inside the swipe-back base activity and adds no behaviour of its
 * own.
 */
package cn.fentato.fctvw.view.activity;

import android.os.Bundle;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

public class ListActivity extends BaseSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

    }
}

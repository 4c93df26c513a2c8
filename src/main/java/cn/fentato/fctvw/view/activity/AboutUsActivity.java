/*
 * Shows the about screen from its layout and closes it when the back icon is tapped; everything
 * else comes from the layout and the BaseSwipeBackActivity parent.
 */
package cn.fentato.fctvw.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseSwipeBackActivity {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or back would be null.
        setContentView(R.layout.activity_about_us);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Runs a three-page guide: initView builds each page as a coloured TextView with a large word and
 * feeds the list to a ViewPager, and initEvent wires the enter button. Tapping enter records a
 * flag in ACache under isLogin, opens MainActivity and finishes this screen. The pages list is
 * shared with the inner adapter, which adds and removes those same view objects rather than
 * creating new ones.
 */
package cn.fentato.fctvw.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次进入时展示，点击进入后不再展示
 */
public class ExampleGuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView btn_enter;
    private List<View> pages;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_guide);
        initView();
        initEvent();
    }

    private void initView() {
        aCache = ACache.get(this);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        btn_enter = (TextView) findViewById(R.id.btn_guide_enter);
        pages = new ArrayList<>();
        pages.add(page("直播", getResources().getColor(R.color.blue)));
        pages.add(page("新闻", getResources().getColor(R.color.mach_gray)));
        pages.add(page("说说", getResources().getColor(R.color.yellow)));
        viewPager.setAdapter(new GuideAdapter());
    }

    private TextView page(String word, int color) {
        TextView textView = new TextView(this);
        textView.setText(word);
        textView.setTextSize(40);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(color);
        return textView;
    }

    private void initEvent() {
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记引导页已看过
                aCache.put("isLogin", "yes");
                startActivity(new Intent(ExampleGuideActivity.this, MainActivity.class));
                // Finishing removes the guide from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        });
    }

    class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are returned as their own keys, so an identity comparison matches each key to
            // its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view exists once, so it must be removed by destroyItem before the pager
            // adds it again.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

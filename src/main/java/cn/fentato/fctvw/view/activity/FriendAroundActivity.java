/*
 * Shows four fragment pages in a ViewPager under a row of four tabs, and sends two buttons to the
 * login screen unless a stored login flag reads "1". init finds the views, creates the fragments,
 * then setViewPager fills the page list the adapter reads and initEvent wires the listeners. The
 * tab highlight is kept in step from two sides: a tab click resets all tabs, moves the pager and
 * highlights itself, and a swipe does the same through onPageSelected. The edit and my-posts
 * buttons check a file first and the cache second.
 */
package cn.fentato.fctvw.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.view.fragment.FriendAllFragment;
import cn.fentato.fctvw.view.fragment.FriendBaoLiaoFragment;
import cn.fentato.fctvw.view.fragment.FriendLengyFragment;
import cn.fentato.fctvw.view.fragment.FriendNumOneFragment;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈（说说）
 */
public class FriendAroundActivity extends BaseSwipeBackActivity {
    private ViewPager viewPager;
    /**
     * Pages in adapter order; index i here is page i of the ViewPager, and the same number that
     * setCurrentItem and onPageSelected use.
     */
    private  List<Fragment>viewContainter ;
    private ImageView back;
    private TextView btn_to_edit;
    private ImageView to_My;
    private String TAG = "FriendAroundActivity";
    /**
     * Per-tab indicator images, label texts and clickable containers; the digit in each name is
     * the page index plus one, so l3, v3 and t3 all belong to page 2.
     */
    private ImageView v1 , v2 , v3 , v4;
    private TextView  t1 , t2 , t3 , t4;
    private LinearLayout l1 ,l2 , l3 , l4;
    private FriendAllFragment allFragment;
    private FriendBaoLiaoFragment baoLiaoFragment;
    private FriendLengyFragment lengyFragment;
    private FriendNumOneFragment numOneFragment;
    /**
     * Key-value cache whose "login" entry is the fallback login check when the file check fails.
     */
    private ACache aCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuo_shuo);
        // Lets the layout draw behind the system navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        init();
    }

    private void init() {
        aCache = ACache.get(this);
        btn_to_edit = (TextView) findViewById(R.id.btn_to_edt);
        back = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        to_My = (ImageView) findViewById(R.id.btn_to_myshuoshuo);
        // Created empty here and filled by setViewPager; the adapter reads its size, so it must
        // exist before the adapter is attached.
        viewContainter = new ArrayList<>();
        v1 = (ImageView) findViewById(R.id.l1);
        v2 = (ImageView) findViewById(R.id.l2);
        v3 = (ImageView) findViewById(R.id.l3);
        v4 = (ImageView) findViewById(R.id.l4);

        l1 = (LinearLayout) findViewById(R.id.quanbu);
        l2 = (LinearLayout) findViewById(R.id.baoliao);
        l3 = (LinearLayout) findViewById(R.id.xianchang);
        l4 = (LinearLayout) findViewById(R.id.nengliang);


        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);

        // The fragments must exist before setViewPager adds them to the list; creating them later
        // would put nulls into the pages.
        allFragment = new FriendAllFragment();
        baoLiaoFragment = new FriendBaoLiaoFragment();
        lengyFragment = new FriendLengyFragment();
        numOneFragment = new FriendNumOneFragment();
        // The adapter is attached before initEvent adds the click listeners that call
        // setCurrentItem.
        setViewPager();
        initEvent();
    }

    private void initEvent() {
        // The first page is shown at start without a page-change event, so tab 1 is highlighted by
        // hand here.
        v1.setBackgroundColor(getResources().getColor(R.color.yellow));
        t1.setTextColor(getResources().getColor(R.color.yellow));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendAroundActivity.this.finish();
            }
        });
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets all four tabs first, then highlights this one; when the page actually
                // changes, onPageSelected repeats the same colouring.
                initColor();
                viewPager.setCurrentItem(0, true);
                v1.setBackgroundColor(FriendAroundActivity.this.getResources().getColor(R.color.yellow));
                t1.setTextColor(getResources().getColor(R.color.yellow));


            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initColor();
                viewPager.setCurrentItem(1, true);
                v2.setBackgroundColor(FriendAroundActivity.this.getResources().getColor(R.color.yellow));
                t2.setTextColor(getResources().getColor(R.color.yellow));

            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initColor();
                // Tab 3 selects page 2, which setViewPager fills with numOneFragment.
                viewPager.setCurrentItem(2, true);
                v3.setBackgroundColor(FriendAroundActivity.this.getResources().getColor(R.color.yellow));
                t3.setTextColor(getResources().getColor(R.color.yellow));

            }
        });
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initColor();
                // Tab 4 selects page 3, which setViewPager fills with lengyFragment.
                viewPager.setCurrentItem(3, true);
                v4.setBackgroundColor(FriendAroundActivity.this.getResources().getColor(R.color.yellow));
                t4.setTextColor(getResources().getColor(R.color.yellow));

            }
        });

        btn_to_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First login source: the file loginStatic.txt in the escaped folder name must
                // exist and read exactly "1"; it is read twice, once for the null test and once
                // for the compare.
                if (SDUtil.getDataFromSD("\u667a\u6167\u65b9\u57ce", "loginStatic.txt") != null && new String(SDUtil.getDataFromSD("\u667a\u6167\u65b9\u57ce", "loginStatic.txt")).equals("1")) {
                    //已登录
                    Intent intent = new Intent(FriendAroundActivity.this, PicTureActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    // Fallback source is the cache key "login"; null, empty and any value other
                    // than "1" all open the login screen, so only "1" reaches the editor.
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                //已登录
                                Intent intent = new Intent(FriendAroundActivity.this, PicTureActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                            else {
                                AppSystemUtil.toLogin(FriendAroundActivity.this);
                            }
                        } else {
                            AppSystemUtil.toLogin(FriendAroundActivity.this);
                        }
                    } else {
                        AppSystemUtil.toLogin(FriendAroundActivity.this);
                    }
                }
            }
        });
        // Swaps the background to the pressed drawable on touch and back to yellow on release or
        // cancel; returning false leaves the event unconsumed so the click listener still fires.
        btn_to_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btn_to_edit.setBackground(getResources().getDrawable(R.drawable.btn_login_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        btn_to_edit.setBackgroundColor(getResources().getColor(R.color.yellow));
                        break;
                }
                return false;
            }
        });
        to_My.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-step login check as the edit button, but a passing check opens
                // MyShuoShuoActivity instead.
                if (SDUtil.getDataFromSD("\u667a\u6167\u65b9\u57ce", "loginStatic.txt") != null && new String(SDUtil.getDataFromSD("\u667a\u6167\u65b9\u57ce", "loginStatic.txt")).equals("1")) {
                    //已登录
                    Intent intent = new Intent(FriendAroundActivity.this, MyShuoShuoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                //已登录
                                Intent intent = new Intent(FriendAroundActivity.this, MyShuoShuoActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                            else {
                                AppSystemUtil.toLogin(FriendAroundActivity.this);
                            }
                        } else {
                            AppSystemUtil.toLogin(FriendAroundActivity.this);
                        }
                    } else {
                        AppSystemUtil.toLogin(FriendAroundActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Puts all four tabs in the unselected state; every highlight path calls this first so only
     * one tab stays yellow.
     */
    private void initColor(){
        v1.setBackgroundColor(getResources().getColor(R.color.truslate));
        v2.setBackgroundColor(getResources().getColor(R.color.truslate));
        v3.setBackgroundColor(getResources().getColor(R.color.truslate));
        v4.setBackgroundColor(getResources().getColor(R.color.truslate));
        t1.setTextColor(getResources().getColor(R.color.txt_light));
        t2.setTextColor(getResources().getColor(R.color.txt_light));
        t3.setTextColor(getResources().getColor(R.color.txt_light));
        t4.setTextColor(getResources().getColor(R.color.txt_light));
    }
    /**
     * The order of these adds fixes the page order: 0 allFragment, 1 baoLiaoFragment, 2
     * numOneFragment, 3 lengyFragment.
     */
    private void setViewPager() {
        viewContainter.add(allFragment);
        viewContainter.add(baoLiaoFragment);
        viewContainter.add(numOneFragment);
        viewContainter.add(lengyFragment);
        viewPager.setAdapter(new PagerAdapter());
        // Keeps the tab row in step when the user swipes; each case mirrors the matching tab click
        // but does not move the pager again.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:{
                        initColor();
                        v1.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t1.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    }
                    case 1:{
                        initColor();
                        v2.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t2.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    }
                    case 2:{
                        initColor();
                        v3.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t3.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    }
                    case 3:{
                        initColor();
                        v4.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t4.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hosts the fragments directly rather than through a fragment pager adapter: each page object
     * is a Fragment added into the pager's own container.
     */
    class PagerAdapter extends android.support.v4.view.PagerAdapter{
        @Override
        public int getCount() {
            return viewContainter.size();
        }

        /**
         * Does nothing, so a fragment stays added and keeps its view after its page scrolls out of
         * range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The isAdded check stops a fragment from being added twice when the pager asks again
            // for a page it built earlier; since nothing is removed, every later visit skips the
            // add.
            if (!viewContainter.get(position).isAdded()) {
                getSupportFragmentManager().beginTransaction().add(container.getId(), viewContainter.get(position)).commitAllowingStateLoss();
                // Runs the add at once so the fragment's view exists before the pager calls
                // isViewFromObject for this page.
                getSupportFragmentManager().executePendingTransactions();
            }
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager matches a child view to its page by comparing it with the fragment's view,
            // which stays null until the add above has run.
            return view == ((Fragment) object).getView();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result keeps every page at its position when the data set changes.
            return super.getItemPosition(object);
        }
    }
}

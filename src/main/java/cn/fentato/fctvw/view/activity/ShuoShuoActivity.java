/*
 * Shows a four-page feed in a ViewPager, each page a ListView filled from an HTTP GET through
 * xUtils, with a four-item tab bar kept in step with the current page. setViewPager inflates the
 * four pages from one layout and starts a request for each with its own type id, sending the user
 * name only when the SD-card login flag reads "1". Tab clicks and page swipes both clear all tabs
 * with initColor and then colour one tab yellow, so one tab stays marked. The publish button and
 * the "my" icon check the SD flag, then the ACache "login" entry, before opening PicTureActivity
 * or MyShuoShuoActivity; otherwise they call AppSystemUtil.toLogin.
 */
package cn.fentato.fctvw.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.ShuoShuoListAdapter;
import cn.fentato.fctvw.model.bean.ShuoShuoBean;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//说说模块activity，包括说说模块的所有信息
    public class ShuoShuoActivity extends BaseSwipeBackActivity {
    private ImageView back;
    private ImageView to_My;//到我的界面
    /**
     * Index order matters: l1..l4, v1..v4 and t1..t4 belong to pager positions 0..3 respectively.
     */
    private LinearLayout l1, l2, l3, l4;//tab滑动项
    /**
     * The selected tab's indicator gets the yellow colour; the others get the truslate colour from
     * initColor.
     */
    private ImageView v1, v2, v3, v4;//tab指示条
    private TextView t1, t2, t3, t4;//tab文字
    /**
     * Filled in setViewPager in page order; PagerAdapter looks pages up by position here, so list
     * order is page order.
     */
    private List<View> viewContainter;//四个页面view
    private ViewPager viewPager;//viewpager
    private TextView btn_to_edit;//底部发表登录导航
    /**
     * Fallback source of the login flag, read under the key "login" when the SD-card flag is
     * missing or not "1".
     */
    private ACache aCache;//缓存
    private String TAG = "ShuoShuoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuo_shuo);
        // Added after setContentView so the window lets content extend under a translucent
        // navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
    }
   //各种初始化
    private void initView() {
        // Must be set before initEvent installs handlers that read the "login" entry.
        aCache = ACache.get(this);
        btn_to_edit = (TextView) findViewById(R.id.btn_to_edt);
        back = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        to_My = (ImageView)findViewById(R.id.btn_to_myshuoshuo);
        viewContainter = new ArrayList<View>();
        v1 = (ImageView) findViewById(R.id.l1);
        v2 = (ImageView) findViewById(R.id.l2);
        v3 = (ImageView) findViewById(R.id.l3);
        v4 = (ImageView) findViewById(R.id.l4);
        l1 = (LinearLayout) findViewById(R.id.quanbu);
        l2 = (LinearLayout) findViewById(R.id.baoliao);
        l3 = (LinearLayout) findViewById(R.id.xianchang);
        l4 = (LinearLayout)findViewById(R.id.nengliang);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);
        // setViewPager runs first so the pager has its adapter before any tab click calls
        // setCurrentItem; it also starts the four list requests.
        setViewPager();
        initEvent();
    }

    private void initEvent() {
        // Page 0 is shown first and ViewPager does not report the initial page through
        // onPageSelected, so the first tab is marked here by hand.
        v1.setBackgroundColor(getResources().getColor(R.color.yellow));
        t1.setTextColor(getResources().getColor(R.color.yellow));
        back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
               ShuoShuoActivity.this.finish();
            }
        });
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all four tabs first keeps only one highlighted; setCurrentItem then
                // fires onPageSelected, which applies the same colours again.
                initColor();//初始化底部tab，并改变标记
                viewPager.setCurrentItem(0, true);
                v1.setBackgroundColor(getResources().getColor(R.color.yellow));
                t1.setTextColor(getResources().getColor(R.color.yellow));
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initColor();
                viewPager.setCurrentItem(1, true);
                v2.setBackgroundColor(getResources().getColor(R.color.yellow));
                t2.setTextColor(getResources().getColor(R.color.yellow));
            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initColor();
                viewPager.setCurrentItem(2, true);
                v3.setBackgroundColor(getResources().getColor(R.color.yellow));
                t3.setTextColor(getResources().getColor(R.color.yellow));
            }
        });
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initColor();
                viewPager.setCurrentItem(3, true);
                v4.setBackgroundColor(getResources().getColor(R.color.yellow));
                t4.setTextColor(getResources().getColor(R.color.yellow));
            }
        });
        // Opens the publish screen only for a logged-in state, judged by the SD flag and then the
        // cache.
        btn_to_edit.setOnClickListener(new View.OnClickListener() {//发表按钮
            @Override
            public void onClick(View v) {

                // Order of checks: a non-null SD result equal to "1" opens the screen at once; a
                // missing SD result or one that is not "1" falls back to the cached "login"
                // string, where only exactly "1" opens it and null, empty or any other value goes
                // to toLogin. Example: SD flag "0" with cache "1" still opens PicTureActivity.
                if (SDUtil.getDataFromSD("智慧方城","loginStatic.txt") != null) {
                    if (new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("1")) {
                        Intent intent = new Intent(ShuoShuoActivity.this, PicTureActivity.class);
                        startActivity(intent);
                        // Called right after startActivity so the slide-in-from-right transition
                        // applies to this launch.
                        ShuoShuoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        if (aCache.getAsString("login") != null) {
                            if (!aCache.getAsString("login").equals("")) {
                                if (aCache.getAsString("login").equals("1")) {
                                    Intent intent = new Intent(ShuoShuoActivity.this,PicTureActivity.class);
                                    startActivity(intent);
                                    ShuoShuoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                                } else {
                                    AppSystemUtil.toLogin(ShuoShuoActivity.this);

                                }
                            } else {
                                AppSystemUtil.toLogin(ShuoShuoActivity.this);
                            }
                        } else {
                            AppSystemUtil.toLogin(ShuoShuoActivity.this);
                        }
                    }
                }else{
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                Intent intent = new Intent(ShuoShuoActivity.this,PicTureActivity.class);
                                startActivity(intent);
                                ShuoShuoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                            } else {
                                AppSystemUtil.toLogin(ShuoShuoActivity.this);

                            }
                        } else {
                            AppSystemUtil.toLogin(ShuoShuoActivity.this);
                        }
                    } else {
                        AppSystemUtil.toLogin(ShuoShuoActivity.this);
                    }
                }
            }
        });
        // Returns false so the touch is not consumed and the click listener above still runs.
        btn_to_edit.setOnTouchListener(new View.OnTouchListener() {//按钮按下颜色变化
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        btn_to_edit.setBackground(getResources().getDrawable(R.drawable.btn_login_pressed));
                        break;
                    case MotionEvent.ACTION_UP://弹起
                    // CANCEL also resets the colour, so the pressed background does not stay when
                    // the gesture is cancelled instead of released.
                    case MotionEvent.ACTION_CANCEL://移出取消
                        btn_to_edit.setBackgroundColor(getResources().getColor(R.color.yellow));
                        break;
                }
                return false;
            }
        });
        // Same two-stage login check as the publish button, but the target is MyShuoShuoActivity.
        to_My.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SDUtil.getDataFromSD("智慧方城","loginStatic.txt") != null) {
                    if (new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("1")) {
                        Intent intent = new Intent(ShuoShuoActivity.this, MyShuoShuoActivity.class);
                        startActivity(intent);
                        ShuoShuoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        if (aCache.getAsString("login") != null) {
                            if (!aCache.getAsString("login").equals("")) {
                                if (aCache.getAsString("login").equals("1")) {
                                    Intent intent = new Intent(ShuoShuoActivity.this,MyShuoShuoActivity.class);
                                    startActivity(intent);
                                    ShuoShuoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                                } else {
                                    AppSystemUtil.toLogin(ShuoShuoActivity.this);

                                }
                            } else {
                                AppSystemUtil.toLogin(ShuoShuoActivity.this);
                            }
                        } else {
                            AppSystemUtil.toLogin(ShuoShuoActivity.this);
                        }
                    }
                }else{
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                Intent intent = new Intent(ShuoShuoActivity.this,MyShuoShuoActivity.class);
                                startActivity(intent);
                                ShuoShuoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                            } else {
                                AppSystemUtil.toLogin(ShuoShuoActivity.this);

                            }
                        } else {
                            AppSystemUtil.toLogin(ShuoShuoActivity.this);
                        }
                    } else {
                        AppSystemUtil.toLogin(ShuoShuoActivity.this);
                    }
                }
            }
        });
    }
    private void setViewPager() {
        // Inflated with no parent; the page is attached to the pager later in instantiateItem.
        View view1 = LayoutInflater.from(this).inflate(R.layout.tab11, null);//得到页面view
        ListView list;//列表
        TextView text;//为空背景
        list = (ListView) view1.findViewById(R.id.listView);
        text = (TextView) view1.findViewById(R.id.text);
        // Read once and reused for all four pages, but sent only when the SD flag equals "1".
        String uname = AppSystemUtil.getUserName(this);//用户名，sd卡读不到时用缓存中的
        //逻辑为读取sd卡中登录状态，来根据登录状态改变页面，具体如下：
        if (SDUtil.getDataFromSD("智慧方城","loginStatic.txt") != null) {//读取成功
            if (!new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("")) {//加载成功
                if (new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("1")) {//读取成功并说明已登录
                    // Type id "0" feeds the first page.
                    setListView(PortUtils.GET_TYPE_INFO, "0",
                            text, list, uname);//得到网络请求得到数据
                } else {
                    setListView(PortUtils.GET_TYPE_INFO, "0", text, list, "");
                }
            } else {
                setListView(PortUtils.GET_TYPE_INFO, "0", text, list, "");
            }
        } else {
            setListView(PortUtils.GET_TYPE_INFO, "0", text, list, "");
        }


        // Second page: same layout and same login rule, type id "1".
        View view2 = LayoutInflater.from(this).inflate(R.layout.tab11, null);
        ListView list1 = (ListView) view2.findViewById(R.id.listView);
        TextView text1 = (TextView) view2.findViewById(R.id.text);
        if (SDUtil.getDataFromSD("智慧方城","loginStatic.txt") != null) {
            if (!new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("")) {
                if (new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("1")) {
                    setListView(PortUtils.GET_TYPE_INFO, "1", text1,
                            list1, uname);
                } else {
                    setListView(PortUtils.GET_TYPE_INFO, "1", text1, list1, "");
                }
            } else {
                setListView(PortUtils.GET_TYPE_INFO, "1", text1, list1, "");
            }
        } else {
            setListView(PortUtils.GET_TYPE_INFO, "1", text1, list1, "");
        }


        // Third page requests type id "3"; the ids sent in page order are 0, 1, 3, 4.
        View view3 = LayoutInflater.from(this).inflate(R.layout.tab11, null);
        ListView list2 = (ListView) view3.findViewById(R.id.listView);
        TextView text2 = (TextView) view3.findViewById(R.id.text);
        if (SDUtil.getDataFromSD("智慧方城","loginStatic.txt") != null) {
            if (!new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("")) {
                if (new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("1")) {
                    setListView(PortUtils.GET_TYPE_INFO, "3", text2,
                            list2, uname);
                } else {
                    setListView(PortUtils.GET_TYPE_INFO, "3", text2, list2, "");
                }
            } else {
                setListView(PortUtils.GET_TYPE_INFO, "3", text2, list2, "");
            }
        } else {
            setListView(PortUtils.GET_TYPE_INFO, "3", text2, list2, "");
        }
        // Fourth page, type id "4".
        View view4 = LayoutInflater.from(this).inflate(R.layout.tab11, null);
        ListView list3 = (ListView) view4.findViewById(R.id.listView);
        TextView text3 = (TextView) view4.findViewById(R.id.text);
        if (SDUtil.getDataFromSD("智慧方城","loginStatic.txt") != null) {
            if (!new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("")) {
                if (new String(SDUtil.getDataFromSD("智慧方城","loginStatic.txt")).equals("1")) {
                    setListView(PortUtils.GET_TYPE_INFO, "4", text3,
                            list3, uname);
                } else {
                    setListView(PortUtils.GET_TYPE_INFO, "4", text3, list3, "");
                }
            } else {
                setListView(PortUtils.GET_TYPE_INFO, "4", text3, list3, "");
            }
        } else {
            setListView(PortUtils.GET_TYPE_INFO, "4", text3, list3, "");
        }

        // Adding order fixes pager positions 0..3, matching the tab fields' numbering.
        viewContainter.add(view1);
        viewContainter.add(view2);
        viewContainter.add(view3);
        viewContainter.add(view4);
        // getCount reads the list size on demand, so all four views are added before the adapter
        // is set.
        viewPager.setAdapter(new PagerAdapter());
        // Keeps the tab bar in step when the user swipes instead of tapping a tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//viewpager的变化监听
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only positions 0..3 exist because four views were added; each case clears the
                // tabs and then marks one.
                switch (position) {
                    case 0:
                        initColor();
                        v1.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t1.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    case 1:
                        initColor();
                        v2.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t2.setTextColor(getResources().getColor(R.color.yellow));
                        break;

                    case 2:
                        initColor();
                        v3.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t3.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    case 3:
                        initColor();
                        v4.setBackgroundColor(getResources().getColor(R.color.yellow));
                        t4.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets every indicator to the truslate colour and every label to txt_light; callers then
     * mark the chosen tab.
     */
    private void initColor() {//tab标志清除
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
     * Named like its support-library base class, so the superclass is written fully qualified.
     * Pages are built once and kept in viewContainter, not recreated per position.
     */
    class PagerAdapter extends android.support.v4.view.PagerAdapter {//viewpager必须的适配器

        @Override
        public int getCount() {//viewpager长度
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {//viewpager销毁
            // The view is removed from the container but stays in viewContainter, so
            // instantiateItem can re-attach the same view with its list and adapter intact.
            container.removeView(viewContainter.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//viewpager填充
            // The view itself is returned as the page key, which isViewFromObject then matches by
            // identity.
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {//判断view与页面对象是否对应
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {//返回父类默认值
            // The default result is POSITION_UNCHANGED, so on notifyDataSetChanged no page is
            // treated as moved or removed.
            return super.getItemPosition(object);
        }
    }

    /**
     * Builds the request URL by plain concatenation: url + type id + "&uname=" + the URI-encoded
     * name; the log line shows the name unencoded.
     */
    private void setListView(String url, String id, final TextView text,
                            final ListView listView, final String uname) {//得到说说列表
        Log.i(TAG,"url======="+url+id+"&uname="+uname);
        RequestParams params = new RequestParams(url+id+"&uname="+Uri.encode(uname));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, result.toString());
                // Exact match after trim; this reply only shows the empty-list text and sets no
                // adapter.
                if (result.toString().trim().equals("[{\"mytest\":[{}]}]")) {//处理为空的返回
                    text.setVisibility(View.VISIBLE);
                } else {
                    try {
                        //json解析部分，解析为对应的列表格式即可
                        List<ShuoShuoBean.MytestBean> list = new ArrayList<ShuoShuoBean.MytestBean>();
                        // Expects an array whose first object holds a "mytest" array of records;
                        // any missing key makes getString throw, the catch prints the trace, and
                        // no adapter is set.
                        JSONArray jsonArray = new JSONArray(result).getJSONObject(0).getJSONArray("mytest");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            List<String> pics = new ArrayList<String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ShuoShuoBean.MytestBean mytestBean = new ShuoShuoBean.MytestBean();
                            mytestBean.setHeadimg(jsonObject.getString("headimg"));
                            mytestBean.setUsername(jsonObject.getString("username"));
                            mytestBean.setAddTime(jsonObject.getString("addTime"));
                            mytestBean.setLikes(jsonObject.getString("likes"));
                            mytestBean.setExamine(jsonObject.getString("examine"));
                            // Kept in a local because it is only used for image splitting below,
                            // not stored on the bean directly.
                            String feilpath = jsonObject.getString("filepath");
                            mytestBean.setUid(jsonObject.getString("uid"));
                            mytestBean.setItid(jsonObject.getString("itid"));
                            mytestBean.setId(jsonObject.getString("id"));
                            mytestBean.setContent(jsonObject.getString("content"));
                            mytestBean.setTypename(jsonObject.getString("typename"));
                            mytestBean.setFiletype(jsonObject.getString("filetype"));
                            Log.i(TAG, "图片路径===" + feilpath);

                            // Only filetype "1" fills pics, by splitting on commas: "a.jpg,b.jpg"
                            // gives two entries, "a.jpg," gives one since split drops trailing
                            // empty strings, and "" gives one empty entry. Other file types get an
                            // empty list.
                            if (jsonObject.getString("filetype").equals("1")) {
                                String[] cut = feilpath.split(",");
                                for (int j = 0; j < cut.length; j++) {
                                    pics.add(cut[j]);
                                }

                            }

                            Log.i(TAG, "图片集合长度===" + String.valueOf(pics.size()));

                            mytestBean.setList(pics);
                            list.add(mytestBean);

                        }
                        Log.i(TAG, "---list的长度---" + list.size());
                        // Reached for a reply such as an empty mytest array; the placeholder shows
                        // and an adapter with no rows is still set.
                        if (list.size() <= 0) {
                            text.setVisibility(View.VISIBLE);
                        }
                        // The adapter receives the activity as context and the parsed beans in
                        // reply order.
                        listView.setAdapter(new ShuoShuoListAdapter(ShuoShuoActivity.this, list));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // A failed, cancelled or finished request changes nothing on screen, leaving the list
            // and placeholder as they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });

    }
    @Override
    protected void onResume() {
        // Only the superclass runs; the lists are loaded once during onCreate and are not reloaded
        // when the activity returns to the foreground.
        super.onResume();
    }

}

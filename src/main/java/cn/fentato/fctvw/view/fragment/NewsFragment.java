/*
 * A news screen with ten category pages in a ViewPager and a row of ten tabs, each tab made of a
 * text and an icon. onCreateView calls initView, which binds the tabs and builds the ten page
 * views; each page's ListView is filled later by an asynchronous xUtils GET to its own PortUtils
 * URL. setEvent maps each tab click to a pager position, and the page-change listener maps each
 * selected position back to its tab, so the highlight stays in step whichever way the page
 * changes. Highlighting always runs initColor first to reset every tab, then paints one tab
 * yellow. Tapping a list row opens ShowNewsContentActivity, while the back button and the Back key
 * both send a broadcast with action "live".
 */
package cn.fentato.fctvw.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.MainFragmentListAdapter;
import cn.fentato.fctvw.model.bean.FastNewsBean;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.view.activity.ShowNewsContentActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewsFragment extends Fragment {
    private String TAG = "NewsFragment";

    /**
     * Tab views come in pairs that share a number: tabIconN and tabTextN make up tab N, and tab N
     * shows pager position N-1.
     */
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;
    private ImageView tabIcon5;
    private ImageView tabIcon6;
    private ImageView tabIcon7;
    private ImageView tabIcon8;
    private ImageView tabIcon9;
    private ImageView tabIcon10;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private TextView tabText4;
    private TextView tabText5;
    private TextView tabText6;
    private TextView tabText7;
    private TextView tabText8;
    private TextView tabText9;
    private TextView tabText10;
    private boolean tabFlag1;
    private boolean tabFlag2;
    private boolean tabFlag3;
    private boolean tabFlag4;
    private boolean tabFlag5;
    private boolean tabFlag6;
    private boolean tabFlag7;
    private boolean tabFlag8;
    private boolean tabFlag9;
    /**
     * Holds the pager pages in display order. The views are built in initView each time the fragment
     * view is created, and reused every time the pager needs them.
     */
    List<View> viewContainter = new ArrayList<View>();

    private String[] strs = new String[]{"图文新闻", "今日方城", "时政快讯", "食在方城", "游在方城", "健康养生", "汽车之家", "公益广告", "临时公告", "头条"};

    /**
     * Assigned in initView, so it is null until onCreateView has run.
     */
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setEvent, because setEvent attaches listeners to the tab fields
        // that initView assigns.
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Besides binding views, this starts ten network requests whose results fill the page
        // lists later, after this method has returned.
        initView(view);
        setEvent();
        // The adapter reads viewContainter, so it must be set after initView fills that list; set
        // any earlier, getCount would report zero pages.
        viewPager.setAdapter(new PagerAdapter());
        // The pager opens on position 0 and the change listener is only registered below, so the
        // first tab is highlighted by hand here.
        initColor();
        tabIcon1.setBackgroundColor(getResources().getColor(R.color.yellow));
        tabText1.setTextColor(getResources().getColor(R.color.yellow));
        // A tab click already highlights its tab before calling setCurrentItem, and the pager then
        // reports the new page here, so that highlight is applied a second time with the same
        // result; a swipe gets its highlight only from here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置tab颜色、图片的改变
                switch (position) {
                    // Each case index equals the pager position, so for example position 3 resets
                    // all tabs and then paints tabIcon4 and tabText4 yellow. There are exactly ten
                    // pages, so the default branch is not reached.
                    case 0:
                        initColor();
                        tabIcon1.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText1.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 1:
                        initColor();
                        tabIcon2.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText2.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 2:
                        initColor();
                        tabIcon3.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText3.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 3:
                        initColor();
                        tabIcon4.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText4.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 4:
                        initColor();
                        tabIcon5.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText5.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 5:
                        initColor();
                        tabIcon6.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText6.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 6:
                        initColor();
                        tabIcon7.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText7.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 7:
                        initColor();
                        tabIcon8.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText8.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 8:
                        initColor();
                        tabIcon9.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText9.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    case 9:
                        initColor();
                        tabIcon10.setBackgroundColor(getResources().getColor(R.color.yellow));
                        tabText10.setTextColor(getResources().getColor(R.color.yellow));

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Binds the tab views by id (new1 to new10 for texts, img1 to img10 for icons), then inflates
     * one layout per page, tab1 to tab10, each holding its own ListView.
     */
    private void initView(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        tabText1 = (TextView) v.findViewById(R.id.new1);
        tabIcon1 = (ImageView) v.findViewById(R.id.img1);
        tabText2 = (TextView) v.findViewById(R.id.new2);
        tabIcon2 = (ImageView) v.findViewById(R.id.img2);
        tabText3 = (TextView) v.findViewById(R.id.new3);
        tabIcon3 = (ImageView) v.findViewById(R.id.img3);
        tabText4 = (TextView) v.findViewById(R.id.new4);
        tabIcon4 = (ImageView) v.findViewById(R.id.img4);
        tabText5= (TextView) v.findViewById(R.id.new5);
        tabIcon5 = (ImageView) v.findViewById(R.id.img5);
        tabText6= (TextView) v.findViewById(R.id.new6);
        tabIcon6 = (ImageView) v.findViewById(R.id.img6);
        tabText7= (TextView) v.findViewById(R.id.new7);
        tabIcon7 = (ImageView) v.findViewById(R.id.img7);
        tabText8= (TextView) v.findViewById(R.id.new8);
        tabIcon8 = (ImageView) v.findViewById(R.id.img8);
        tabText9= (TextView) v.findViewById(R.id.new9);
        tabIcon9 = (ImageView) v.findViewById(R.id.img9);
        tabText10= (TextView) v.findViewById(R.id.new10);
        tabIcon10 = (ImageView) v.findViewById(R.id.img10);

        View one = LayoutInflater.from(getActivity()).inflate(R.layout.tab1, null);
        ListView listView_tab1 = (ListView) one.findViewById(R.id.listView_tab1);
        // The request is started before the page is added to viewContainter; its callback only
        // touches this ListView, so the order does not matter.
        setListView(PortUtils.PIC_NEWS, listView_tab1);

        View two = LayoutInflater.from(getActivity()).inflate(R.layout.tab2, null);
        ListView listView_tab2 = (ListView) two.findViewById(R.id.listView_tab2);
        setListView(PortUtils.JINRIFC, listView_tab2);

        View three = LayoutInflater.from(getActivity()).inflate(R.layout.tab3, null);
        ListView listView_tab3 = (ListView) three.findViewById(R.id.listView_tab3);
        setListView(PortUtils.SHIZHENG, listView_tab3);

        View four = LayoutInflater.from(getActivity()).inflate(R.layout.tab4, null);
        ListView listView_tab4 = (ListView) four.findViewById(R.id.listView_tab4);
        setListView(PortUtils.SHIZAI, listView_tab4);

        View five = LayoutInflater.from(getActivity()).inflate(R.layout.tab5, null);
        ListView listView_tab5 = (ListView) five.findViewById(R.id.listView_tab5);
        setListView(PortUtils.YOUZAI, listView_tab5);

        View six = LayoutInflater.from(getActivity()).inflate(R.layout.tab6, null);
        ListView listView_tab6 = (ListView) six.findViewById(R.id.listView_tab6);
        setListView(PortUtils.JIANKANG, listView_tab6);

        View seven = LayoutInflater.from(getActivity()).inflate(R.layout.tab7, null);
        ListView listView_tab7 = (ListView) seven.findViewById(R.id.listView_tab7);
        setListView(PortUtils.QICHE, listView_tab7);

        View eight = LayoutInflater.from(getActivity()).inflate(R.layout.tab8, null);
        ListView listView_tab8 = (ListView) eight.findViewById(R.id.listView_tab8);
        setListView(PortUtils.GONGYI, listView_tab8);

        View nine = LayoutInflater.from(getActivity()).inflate(R.layout.tab9, null);
        ListView listView_tab9 = (ListView) nine.findViewById(R.id.listView_tab9);
        setListView(PortUtils.LINSHI, listView_tab9);

        View ten = LayoutInflater.from(getActivity()).inflate(R.layout.tab10, null);
        ListView listView_tab10 = (ListView) ten.findViewById(R.id.listView_tab10);
        setListView(PortUtils.TOUTIAO, listView_tab10);

        // viewContainter is a field and outlives the fragment's view, so clearing it stops a
        // second onCreateView from stacking ten more pages onto the old ten.
        viewContainter.clear();
        viewContainter.add(one);
        viewContainter.add(two);
        viewContainter.add(three);
        viewContainter.add(four);
        viewContainter.add(five);
        viewContainter.add(six);
        viewContainter.add(seven);
        viewContainter.add(eight);
        viewContainter.add(nine);
        viewContainter.add(ten);

        // Sends the same "live" broadcast as the Back-key handler in onResume, so the on-screen
        // button and the hardware key lead to the same result.
        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("live");
                intent.putExtra("cast", "返回");
                getActivity().sendBroadcast(intent);
            }
        });
    }

    /**
     * Starts a GET to urlpath and fills listView when the body arrives. The body must be a JSON
     * array whose first element holds a "Table1" array; each entry gives one row built from its
     * title, pic, id and Time fields.
     */
    private void setListView(String urlpath, final ListView listView) {
        RequestParams params = new RequestParams(urlpath);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Declared final so the row click listener below can read it; the adapter is
                    // built from this same list, so a row's position is also its index here.
                    final List<FastNewsBean.MytestBean> list = new ArrayList<FastNewsBean.MytestBean>();
                    JSONArray array = new JSONArray(result);
                    // Only the first element is read and any further elements are ignored. An
                    // empty array makes getJSONObject(0) throw, and the catch below handles it.
                    JSONArray array1 = array.getJSONObject(0).getJSONArray("Table1");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object = array1.getJSONObject(i);
                        FastNewsBean.MytestBean bean = new FastNewsBean.MytestBean();
                        // Titles arrive URL-encoded and are decoded as UTF-8, so
                        // "Hello%20World+News" becomes "Hello World News". A malformed escape
                        // throws and stops the whole list from loading.
                        bean.setTitle(URLDecoder.decode(object.getString("title"), "UTF-8"));
                        bean.setPic(object.getString("pic"));
                        bean.setId(object.getString("id"));
                        bean.setTime(object.getString("Time"));
                        list.add(bean);
                    }
                    // The adapter and click listener are set only after every entry has parsed, so
                    // one bad entry leaves the whole list without an adapter.
                    MainFragmentListAdapter mainFragmentListAdapter = new MainFragmentListAdapter(getActivity(), list);
                    listView.setAdapter(mainFragmentListAdapter);
                    //给item设置监听
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), ShowNewsContentActivity.class);

                            // The item's id is passed under the extra key "url", which is the key
                            // the content activity is given.
                            intent.putExtra("url", list.get(position).getId());

                            startActivity(intent);
                            // Called right after startActivity so the slide-in and slide-out
                            // animations apply to this transition.
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                } catch (Exception e) {
                    // Parse failures are only printed; the page stays empty and nothing is shown
                    // to the user.
                    e.printStackTrace();
                }
            }

            // Network errors, cancellation and completion are all ignored, so a failed request
            // leaves its page empty with no retry.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Only the tab texts get click listeners; the icons do not react to taps. Each listener resets
     * all tabs, highlights its own tab, then scrolls smoothly (true) to position N-1.
     */
    private void setEvent() {
        tabText1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon1.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText1.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(0, true);
            }
        });
        tabText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon2.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText2.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(1, true);
            }
        });
        tabText3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon3.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText3.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(2, true);
            }
        });
        tabText4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon4.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText4.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(3, true);
            }
        });
        tabText5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon5.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText5.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(4, true);
            }
        });
        tabText6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon6.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText6.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(5, true);
            }
        });

        tabText7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon7.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText7.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(6, true);
            }
        });
        tabText8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon8.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText8.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(7, true);
            }
        });
        tabText9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon9.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText9.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(8, true);
            }
        });
        tabText10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                tabIcon10.setBackgroundColor(getResources().getColor(R.color.yellow));
                tabText10.setTextColor(getResources().getColor(R.color.yellow));
                viewPager.setCurrentItem(9, true);
            }
        });
    }

    /**
     * Clears every icon background and sets every text to txt_light. Callers paint one tab yellow
     * right after, so afterward exactly one tab is highlighted.
     */
    private void initColor() {
        tabIcon1.setBackground(null);
        tabText1.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon2.setBackground(null);
        tabText2.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon3.setBackground(null);
        tabText3.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon4.setBackground(null);
        tabText4.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon5.setBackground(null);
        tabText5.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon6.setBackground(null);
        tabText6.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon7.setBackground(null);
        tabText7.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon8.setBackground(null);
        tabText8.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon9.setBackground(null);
        tabText9.setTextColor(getResources().getColor(R.color.txt_light));
        tabIcon10.setBackground(null);
        tabText10.setTextColor(getResources().getColor(R.color.txt_light));
    }

    private boolean tabFlag10 = true;

    /**
     * Non-static inner adapter that serves the prebuilt pages from viewContainter. Pages are never
     * destroyed, only detached and attached again, so a page keeps its loaded list and does not
     * fetch again when the pager brings it back.
     */
    class PagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            return viewContainter.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container only; the view itself stays in viewContainter so
            // instantiateItem can attach it again later.
            container.removeView(viewContainter.get(position));
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A view can have only one parent. Adding works here because destroyItem removed this
            // same view before the pager asks for it again.
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the page view itself as its key, so a simple identity check
            // is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {

            // The default returns POSITION_UNCHANGED, so the pager keeps its pages in place and
            // does not rebuild them when notified of changes.
            return super.getItemPosition(object);
        }
    }

    /**
     * Focus is claimed on every resume so the root view gets key events; focus may have moved to a
     * list or been lost while another activity was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Without focusableInTouchMode, requestFocus would fail on a touch screen and the key
        // listener would never be called.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the up event of Back is handled; the down event returns false and passes
                // through. Returning true consumes the up event, so the activity's own back
                // handling does not run for it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setAction("live");
                    intent.putExtra("cast", "返回");
                    getActivity().sendBroadcast(intent);
                    return true;
                }
                return false;
            }
        });
    }
}

/*
 * Shows one news article fetched by id, its comment list and an optional banner image, and lets
 * the user share the article, open a comment popup and jump between the article and its comments.
 * onCreate calls initView, which binds the views, caches the launch intent, shows a progress
 * dialog and calls initEvent for listeners. It then fires three independent xUtils GET requests
 * whose callbacks fill the views. A background timer posts message 963 after ten seconds; if the
 * dialog is still showing, the content request has not succeeded, so the handler dismisses it. The
 * banner bitmap is downloaded on a plain thread and handed to the same handler as message 358,
 * while a receiver restores the comment bar when the popup broadcasts "dismiss".
 */
package cn.fentato.fctvw.view.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.ShowNewsListAdapter;
import cn.fentato.fctvw.model.bean.FastNewsBean;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.model.util.URLImageGetter;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;
import cn.fentato.fctvw.view.myview.MyListView;
import cn.fentato.fctvw.view.myview.MyScrollView;
import cn.fentato.fctvw.view.myview.PopMenuWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Swipe-back screen for a single article; its fields are filled by initView and the network
 * callbacks, and are shared by the click listeners and the handler.
 */
public class ShowNewsContentActivity extends BaseSwipeBackActivity {

    private String TAG = "ShowNewsContentActivity";
    private TextView author, addTime, dianji;
    private HtmlTextView textView;
    private ImageView back;
    private ProgressDialog dialog;
    private TextView newsName,btn_ping,counts;
    private ImageView btn_more;
    private MyListView listView;
    private ImageView ping;
    private TextView liebiao;
    private ACache aCache;
    /**
     * Only index 0 is used: the latest scroll Y reported by scrollView, which the comment-jump
     * button scrolls back to.
     */
    private int[] loca;
    private String title;
    private String imgUrl = "";
    private ImageView add_1;
    private TextView no_commit;
    private String nid;
    private ShowNewsListAdapter adapter;
    private MyScrollView scrollView;
    /**
     * True means the next tap on the comment-list button jumps down to the comments; each tap
     * flips it.
     */
    private boolean atNewsTop = true;
    private String newsTitle = "";
    private LinearLayout linearLayout;
    private Myreceiver myreceiver;
    private View kongbai;
    /**
     * Set in initView, so anything reading it in onCreate must run after initView().
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news_content);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();

        // Restores a pending share authorization result from the saved bundle; every callback of
        // this listener is empty.
        UMShareAPI.get(ShowNewsContentActivity.this).fetchAuthResultWithBundle(ShowNewsContentActivity.this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {}

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
        // The "url" extra holds an id, not a full address; it is appended to each endpoint and
        // stored in ACache under "nid".
        nid = intent.getStringExtra("url");//新闻详细页面id
        aCache.put("nid",nid);
        // The three requests run concurrently, so their callbacks can arrive in any order.
        getNewsContent(PortUtils.NEWS_INFO + nid);//获取新闻内容
        setListView(PortUtils.GET_NEWS_COUNTS, nid);//设置评论列表
        setAdd(PortUtils.NEWS_READ_ADD);
        // Timeout watchdog: after ten seconds it posts 963, and handleMessage acts only if the
        // dialog is still showing.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    sleep(10000);
                    handler.sendEmptyMessage(963);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI persist auth state so fetchAuthResultWithBundle in onCreate can recover
        // it after recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    private void initView() {
        aCache = ACache.get(ShowNewsContentActivity.this);
        dianji = (TextView) findViewById(R.id.dianji);
        author = (TextView) findViewById(R.id.tv_Author);
        addTime = (TextView) findViewById(R.id.tv_AddTime);

        linearLayout = (LinearLayout) findViewById(R.id.pinglun);
        btn_ping = (TextView) findViewById(R.id.btn_ping);
        textView = (HtmlTextView) findViewById(R.id.textView);
        back = (ImageView) findViewById(R.id.back);
        newsName = (TextView) findViewById(R.id.newsName);
        btn_more = (ImageView) findViewById(R.id.btn_more);
        listView = (MyListView) findViewById(R.id.listView_Show);
        ping = (ImageView) findViewById(R.id.btn_ping_List);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        liebiao = (TextView) findViewById(R.id.liebiao);
        kongbai = findViewById(R.id.kongbai);
        counts = (TextView) findViewById(R.id.news_counts);
        add_1 = (ImageView) findViewById(R.id.show_add_1);
        no_commit = (TextView) findViewById(R.id.no_commit);
        textView.setScaleX(1);
        loca = new int[2];
        myreceiver = new Myreceiver();
        // Receives only broadcasts with action "dismiss"; onReceive additionally requires a
        // "dismiss" extra.
        IntentFilter filter = new IntentFilter("dismiss");
        registerReceiver(myreceiver, filter);
        intent = getIntent();
        dialog = new ProgressDialog(ShowNewsContentActivity.this);
        dialog.setMessage("加载中，请稍等...");
        // Dismissed by getNewsContent on success, or by the ten-second handler otherwise.
        dialog.show();
        // Called last so every listener it installs refers to views already found above.
        initEvent();

    }

    private void initEvent() {
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Records every scroll offset, including ones caused by the jump button's own
                // scrollTo calls.
                loca[0] = scrollY;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "点击了分享");
                // title stays null until getNewsContent succeeds, so a share tapped earlier
                // carries no title.
                shareText("http://wx.cityportal.example/newsContent.html?id=" + nid, title,"");
            }
        });
        btn_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads a login flag from a file on external storage; a value of "1" skips the
                // login check entirely. If the file is missing or empty, or holds anything else,
                // the ACache "login" key decides: only "1" avoids AppSystemUtil.toLogin. For
                // example, file "0" with cache "1" means no redirect. In every case the popup
                // below is still shown.
                if(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")!=null){
                    if(!new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("")){
                        if (!new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("1")) {
                            //说明本次打开没有登陆,之前也没有登陆,需要转到登陆界面
                            if (aCache.getAsString("login") != null) {
                                if (!aCache.getAsString("login").equals("")) {
                                    if (!aCache.getAsString("login").equals("1")) {

                                        AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                                    }
                                } else {
                                    //说明从来就没登陆过
                                    AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                                }
                            } else {
                                AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                            }
                        }
                    }else{
                        if (aCache.getAsString("login") != null) {
                            if (!aCache.getAsString("login").equals("")) {
                                if (!aCache.getAsString("login").equals("1")) {

                                    AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                                }
                            } else {
                                //说明从来就没登陆过
                                AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                            }
                        } else {
                            AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                        }
                    }
                }else{
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (!aCache.getAsString("login").equals("1")) {

                                AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                            }
                        } else {
                            //说明从来就没登陆过
                            AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                        }
                    } else {
                        AppSystemUtil.toLogin(ShowNewsContentActivity.this);
                    }
                }
                // Hides the comment bar and shows a spacer while the popup is open; Myreceiver
                // reverses both on "dismiss".
                linearLayout.setVisibility(View.GONE);
                kongbai.setVisibility(View.VISIBLE);
                // Popup spans the screen width and a quarter of its height, e.g. 1080x1920 gives
                // 1080x480.
                PopMenuWindow popMenuWindow = new PopMenuWindow(aCache, ShowNewsContentActivity.this, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight() / 4);

                // A y offset equal to the screen height pushes the popup to the bottom edge,
                // centred horizontally.
                popMenuWindow.showAtLocation(btn_ping, Gravity.CENTER_HORIZONTAL, 0, getWindowManager().getDefaultDisplay().getHeight());
            }
        });
        ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views sit inside the same scroll content, so the difference of their window
                // y values is the comment header's distance below the article text regardless of
                // current scroll. For example, liebiao at 1500 and textView at 300 scroll to y
                // 1200.
                if (atNewsTop) {
                    int[] loca_liebiao = new int[2];
                    int[] loca_text = new int[2];
                    liebiao.getLocationInWindow(loca_liebiao);
                    textView.getLocationInWindow(loca_text);
                    scrollView.scrollTo(loca_liebiao[0], loca_liebiao[1] - loca_text[1]);
                    atNewsTop = false;
                } else {
                    // Returns to the offset last stored in loca[0] by the scroll listener.
                    scrollView.scrollTo(0, loca[0]);
                    atNewsTop = true;
                }
            }
        });
    }

    //分享文本
    public void shareText(String url, String title,String description){
        // Thumbnail is always the bundled x1 image; callers control only url, title and
        // description.
        UMImage image = new UMImage(this, R.mipmap.x1);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(description);//描述
        // Offers five platforms in the share panel; success, failure and cancel are reported
        // through umShareListener.
        new ShareAction(this).withText("智慧方城").withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }

    //获取新闻内容
    private void getNewsContent(String url) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Expects an array whose first element holds a "mytest" array, and reads its
                    // first entry. A missing key or a different shape throws, is only logged, and
                    // leaves the dialog for the timeout to dismiss.
                    JSONObject jsonObject = new JSONArray(s).getJSONObject(0).getJSONArray("mytest").getJSONObject(0);
                    // The body is URL-encoded HTML, decoded as UTF-8 before rendering.
                    String content = URLDecoder.decode(jsonObject.getString("content"), "UTF-8");
                    title = jsonObject.getString("title");
                    imgUrl = jsonObject.getString("pic");
                    String time = jsonObject.getString("Time");
                    String zuozhe = jsonObject.getString("author");
                    String click = jsonObject.getString("click");
                    dianji.setText("阅读数：" + click);
                    addTime.setText(time);
                    // An empty title or author leaves the layout's default text in place.
                    if (!title.equals("")) {
                        newsName.setText(title);
                    }
                    if (!zuozhe.equals("")) {
                        author.setText("作者：" + zuozhe);
                    }
                    // Putting a line break before every img tag makes each image start on its own
                    // line; URLImageGetter loads the images into textView.
                    String contentNew = content.replace("<img", "<br/><img");
                    textView.setHtml(contentNew, new URLImageGetter(ShowNewsContentActivity.this, textView));
                    // Dismissing here is what makes the timeout handler's isShowing check fail, so
                    // no network toast appears.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {

            }
        });

    }

    //监听是否到十秒倒计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 963 comes from the timer thread started in onCreate.
            if (msg.what == 963) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    // The toast is skipped when another activity has come to the front.
                    if (isForeground(ShowNewsContentActivity.this, ShowNewsContentActivity.class.getName())) {
                        ToastUtil.ToastWithImage(ShowNewsContentActivity.this, R.mipmap.kulian, "网络似乎有点问题");
                    }
                }
            }
            // 358 comes from the banner thread in setAdd; obj may be null when the download
            // failed.
            if(msg.what == 358){
                Bitmap bmp = (Bitmap) msg.obj;
                add_1.setImageBitmap(bmp);
            }
        }
    };

    /**
     * Compares the top activity of the most recent task with className; it returns false for a
     * null context, an empty name or an empty task list.
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated, and on newer Android versions it reports only the
        // caller's own tasks.
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }


    //获取评论列表
    private void setListView(String url, String nid) {
        RequestParams params = new RequestParams(url + nid);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A reply with a single empty object would otherwise produce a JSONException at
                // getString("name") and leave the count unset, so it is matched as an exact string
                // first.
                if (s.equals("[{\"mytest\":[{}]}]")) {
                    counts.setText("(\t0\t)");
                    no_commit.setVisibility(View.VISIBLE);
                } else {
                    try {
                        List<FastNewsBean.MytestBean> list = new ArrayList<>();
                        JSONArray array = new JSONArray(s).getJSONObject(0).getJSONArray("mytest");
                        // Every comment must carry name, content, Time and pic; one missing key
                        // aborts the whole list via the catch below.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            FastNewsBean.MytestBean bean = new FastNewsBean.MytestBean();
                            bean.setTitle(jsonObject.getString("name"));
                            bean.setDetail(jsonObject.getString("content"));
                            bean.setTime(jsonObject.getString("Time"));
                            bean.setPic(jsonObject.getString("pic"));
                            list.add(bean);
                        }
                        // Reached when the mytest array itself is empty.
                        if (list.size() <= 0) {
                            counts.setText("(\t0\t)");
                            no_commit.setVisibility(View.VISIBLE);
                        } else {
                            no_commit.setVisibility(View.GONE);
                            // Shows the count between tabs in parentheses, e.g. three comments
                            // give "(\t3\t)".
                            counts.setText("(\t" + list.size() + "\t)");
                            // A new adapter is built for each response rather than updating an
                            // existing one.
                            adapter = new ShowNewsListAdapter(ShowNewsContentActivity.this, list);
                            listView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //设置广告
    private void setAdd(String url){
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    List<FastNewsBean.MytestBean> list = new ArrayList<>();
                    JSONArray array = new JSONArray(s).getJSONObject(0).getJSONArray("mytest");
                    // Only the first entry of mytest is used as the banner.
                    JSONObject jsonObject = array.getJSONObject(0);
                    final String pic = jsonObject.getString("pic");
                    final String Url = jsonObject.getString("Url");
                    String show = jsonObject.getString("Show");
                    // Case-sensitive: only the exact string "True" shows the banner.
                    if (show.equals("True")) {
                        // getURLimage blocks on the network, so it runs off the main thread and
                        // hands the bitmap to the handler.
                        new Thread() {
                            @Override
                            public void run() {
                                Bitmap bmp = getURLimage(pic);
                                Message msg = new Message();
                                msg.what = 358;
                                msg.obj = bmp;
                                handler.sendMessage(msg);
                            }
                        }.start();
                        // Made visible at once; the image appears later when message 358 arrives.
                        add_1.setVisibility(View.VISIBLE);

                        // Tapping opens WebViewActivity only when Url is neither empty nor just
                        // "http"; otherwise the banner has no click action.
                        if(!Url.equals("")&&!Url.equals("http")){
                            add_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ShowNewsContentActivity.this,WebViewActivity.class);
                                    intent.putExtra("url",Url);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Clears the "edit_pop" entry whenever the screen leaves the foreground.
        aCache.put("edit_pop", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView.
        unregisterReceiver(myreceiver);
        aCache.put("edit_pop", "");
        // Frees the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }


    //URL——>Bitmap
    public Bitmap getURLimage(String url) {
        // Blocking download that must run off the main thread; it returns null on any exception or
        // on data BitmapFactory cannot decode. The connect timeout is six seconds.
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获取到连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000); // 设置超时时间
            conn.setDoInput(true);
            conn.setUseCaches(false); // 不缓存
            conn.connect();
            InputStream is = conn.getInputStream();// 获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Shows a toast naming the platform for each share outcome; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(ShowNewsContentActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShowNewsContentActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // A failure may come without a throwable, so the message is logged only when one is
            // present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShowNewsContentActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so share and auth callbacks fire after returning from
        // a platform app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Undoes the popup layout changes from the btn_ping click once the popup broadcasts "dismiss".
     */
    class Myreceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Requires the extra "dismiss" to equal "dismiss" as well as the action matching.
            if (intent.getStringExtra("dismiss").equals("dismiss")) {
                kongbai.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                // Hides the soft keyboard the popup may have opened.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

}

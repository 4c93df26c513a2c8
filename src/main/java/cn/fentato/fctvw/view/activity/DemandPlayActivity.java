/*
 * Plays one on-demand video. The id arrives as the "liveID" extra, and a broadcast with action
 * "tuijian" can swap in a new id later. Two requests run per load: setVideoAdd fetches an optional
 * ad image, and getVideoInfo fetches name, description and stream URL, caches them in ACache, then
 * starts a five-tick countdown on a background thread. mhandler receives each tick on the main
 * thread, and at zero hides the ad and calls playVideo with the cached URL. playVideo binds the
 * play/pause, fullscreen, tap-to-show-controls and seek listeners. From onResume a polling thread
 * feeds handler with spinner and progress messages every 500 ms until flag is cleared in onPause
 * or onDestroy. Below the player, two tabs swap the recommendation and comment fragments.
 */
package cn.fentato.fctvw.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.ChangeFragUtil;
import cn.fentato.fctvw.model.util.NetWordUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.fragment.HuDongPingLunFragment;
import cn.fentato.fctvw.view.fragment.ReMenTuiJianFragment;
import cn.fentato.fctvw.view.myview.MarqueeTextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 视频播放(点播)
 */
public class DemandPlayActivity extends BaseActivity {

    private VideoView videoView;

    private ImageView control_play;
    // [start/pause]
    private ImageView control_full;
    // 全屏切换

    private RelativeLayout control;
    // 控制视频播放的布局
    private FrameLayout video;
    // 试听控制的区域

    private ProgressBar progressBar;
    // 网络读取时的进度显示
    private ImageView back;// 返回键
    private ImageView share;// 分享按钮

    private TextView remen;
    private TextView hudong;

    /**
     * Set true for both tabs by initColor, then false for the tab just chosen; nothing in this
     * class reads them back.
     */
    private boolean remenTabDeselected;
    private boolean hudongTabDeselected;
    private SeekBar seekBar;
    private FrameLayout fragment;
    private RelativeLayout title;
    private MarqueeTextView tv_name;

    private boolean isShow;//标记 是否点击了暂停按钮
    private String name;
    /**
     * Starts empty so a share tapped before the info request returns passes "" rather than null as
     * the description.
     */
    private String detail = "";
    private String VideoUrl;
    /**
     * Stays 0 until the player reports prepared; the progress message skips its division while it
     * is 0.
     */
    private int duration;
    private int currentPosition;
    /**
     * Playback position as a percentage of duration, recomputed on every progress poll.
     */
    private int time;
    private String id;
    private ACache aCache;
    private BroadReceiver receiver;
    private ImageView video_add;
    private LinearLayout main;
    private LinearLayout tabLayout;

    private String TAG = "DemandPlayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_play);


        aCache = ACache.get(this);
        Intent intent = getIntent();
        // The id may be null if the extra is absent; initView then skips the info request, though
        // it is still written to the cache.
        id = intent.getStringExtra("liveID");

        //保存 / 推荐/ 分享 要直播的视频id
        aCache.put("videoID",id);

        // initView must run before setVideoAdd, because the ad callback writes into video_add and
        // add_count, which initView binds.
        initView();
        setVideoAdd(PortUtils.NEWS_READ_ADD);
        ChangeFragUtil.changeFrag(this, R.id.fragment_demand, new ReMenTuiJianFragment());
    }

    /**
     * 复用时 重新加载视频内容
     *
     * @param id
     */
    private void beginLoad(String id) {
        // Re-runs both requests for a new id. The info callback starts a new countdown, whose
        // final tick plays the new URL from the cache.
        setVideoAdd(PortUtils.NEWS_READ_ADD);
        getVideoInfo(PortUtils.GET_DIANBO + id);
    }

    /**
     * Resets both tabs to the unselected look so the click handlers only need to paint the chosen
     * tab.
     */
    private void initColor() {
        remenTabDeselected = true;
        hudongTabDeselected = true;
        remen.setBackgroundColor(getResources().getColor(R.color.white));
        hudong.setBackgroundColor(getResources().getColor(R.color.white));
        remen.setTextColor(getResources().getColor(R.color.mach_gray));
        hudong.setTextColor(getResources().getColor(R.color.mach_gray));
    }


    /**
     * Binds every view, registers the "tuijian" receiver and, when an id is present, sends the
     * info request. Views are bound before that request, so its callbacks can rely on tv_name and
     * add_count being bound.
     */
    private void initView() {

        // 底部的菜单
        tabLayout = (LinearLayout) findViewById(R.id.l3);
        // 热门推荐、互动评论按钮
        remen = (TextView) findViewById(R.id.remen);
        hudong = (TextView) findViewById(R.id.hudong);
        // 加载中转的圈圈
        progressBar = (ProgressBar) findViewById(R.id.progr);

        videoView = (VideoView) findViewById(R.id.videoView);

        // 视频切换，播放，暂停控制区
        control = (RelativeLayout) findViewById(R.id.controller_menu);
        control_play = (ImageView) findViewById(R.id.control_play);

        control_full = (ImageView) findViewById(R.id.control_full);

        // 播放区域，控制显示/隐藏
        video = (FrameLayout) findViewById(R.id.video);

        tv_name = (MarqueeTextView) findViewById(R.id.tv_name);
        // 标题框
        title = (RelativeLayout) findViewById(R.id.title2);

        // 碎片位置
        fragment = (FrameLayout) findViewById(R.id.fragment_demand);
        // 返回键
        back = (ImageView) findViewById(R.id.back);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // 广告图片
        video_add = (ImageView) findViewById(R.id.video_add);
        // 广告倒计时
        add_count = (TextView) findViewById(R.id.add_count);
        // 分享按钮
        share = (ImageView) findViewById(R.id.to_Main);

        main = (LinearLayout) findViewById(R.id.main);
        receiver = new BroadReceiver();

        //注册广播 接受 item 点击播放视频
        IntentFilter filter = new IntentFilter();
        filter.addAction("tuijian");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity.
        registerReceiver(receiver,filter);

        // 获取视频ID 并加载
        if (id != null && !id.equals("")) {
            getVideoInfo(PortUtils.GET_DIANBO + id);
        }

        // 按钮监听
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shares whatever VideoUrl, detail and name hold at tap time; before the info request
        // succeeds VideoUrl and name are still null.
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分享 视频地址 标题 内容
                shareText(VideoUrl,detail,name);
            }
        });
        remen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Resets both tabs, then highlights this one and replaces the fragment, so at most
                // one tab is shown as selected.
                initColor();
                remenTabDeselected = false;
                remen.setBackgroundColor(getResources().getColor(R.color.yellow));
                remen.setTextColor(getResources().getColor(R.color.white));

                ChangeFragUtil.changeFrag(DemandPlayActivity.this, R.id.fragment_demand, new ReMenTuiJianFragment());// 热门推荐
            }
        });
        hudong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initColor();
                hudongTabDeselected = false;
                hudong.setBackgroundColor(getResources().getColor(R.color.yellow));
                hudong.setTextColor(getResources().getColor(R.color.white));
                ChangeFragUtil.changeFrag(DemandPlayActivity.this, R.id.fragment_demand, new HuDongPingLunFragment());// 互动评论
            }
        });

    }

    /**
     * Fetches the video record. On success it updates the title and cache, then starts the ad
     * countdown, which is the only path that leads to playVideo. On any failure it shows a toast
     * and playback never starts.
     */
    private void getVideoInfo(String Url) {
        // 获取视频数据
        RequestParams params = new RequestParams(Url);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // 视频信息的绑定

                Log.i(TAG, Url);

                try {
                    // Expects a single JSON object with "name" and "detail" (both URL-encoded,
                    // decoded as UTF-8), the stream URL under "vIosurl", and a "sort" field.
                    JSONObject object = new JSONObject(result);

                    name = URLDecoder.decode(object.getString("name"), "UTF-8");
                    detail = URLDecoder.decode(object.getString("detail"), "UTF-8");
                    VideoUrl = object.getString("vIosurl");
                    String sort_name = object.getString("sort");

                    // 设置视频标题
                    tv_name.setText(name);

                    // 缓存视频名称、简介与地址
                    aCache.put("liveName", name);
                    aCache.put("liveDetail", detail);
                    // mhandler later reads "liveUrl" from this cache rather than from VideoUrl, so
                    // this put must happen before the countdown starts.
                    aCache.put("liveUrl", VideoUrl);

                    Log.i(TAG,"开始计时");

                    // 广告倒计时
                    new Thread() {
                        @Override
                        public void run() {
                            // Sends 4, 3, 2, 1, 0 one second apart, so the ad stays up about four
                            // seconds. Each value is shown in add_count, and 0 triggers playback
                            // in mhandler.
                            for (int i = 4; i >= 0; i--) {
                                try {
                                    mhandler.sendEmptyMessage(i);
                                    Log.i(TAG, String.valueOf(i));
                                    sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    }.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.ToastWithImage(DemandPlayActivity.this, 0, "视频信息加载失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ToastWithImage(DemandPlayActivity.this, 0, "视频信息加载失败");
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
     * Starts playback at once and installs the control listeners. It runs each time a countdown
     * reaches zero, so a later load replaces the earlier listeners with new ones.
     */
    private void playVideo(String VideoUrl) {

        // 播放视频
        videoView.setVideoURI(Uri.parse(VideoUrl));
        // 获取焦点
        videoView.requestFocus();
        // 直接播放
        videoView.start();
        // Marks that playback is wanted; the buffering message uses it to tell loading apart from
        // a pause chosen by the user.
        isShow = true;
        // 准备完成后获取视频长度
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fills in the length only once the stream is prepared; until then the progress
                // updates do nothing.
                duration = videoView.getDuration();
            }
        });

        // 开始播放/暂停
        control_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles on the player's live state rather than on isShow, and keeps isShow and
                // the button icon in step with it.
                if (videoView.isPlaying()) {
                    // 正在播放
                    videoView.pause();
                    Log.i("PLAY", "暂停");
                    isShow = false;
                    control_play.setImageResource(R.mipmap.bofang);
                } else {
                    // 停止了
                    videoView.start();
                    Log.i("PLAY", "播放");
                    isShow = true;
                    control_play.setImageResource(R.mipmap.zanting);
                }

            }
        });

        // 横屏切换
        control_full.setOnClickListener(new View.OnClickListener() {

            // Compares with the orientation this activity requested, not the device's actual
            // rotation. The first tap goes landscape and hides the title, fragment and tabs; the
            // next tap restores portrait and shows them again.
            @Override
            public void onClick(View v) {
                // 切换横竖屏

                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 竖屏切换到横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // 沉浸式显示 隐藏UI显示
                    main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                    title.setVisibility(View.GONE);
                    // 关闭碎片
                    fragment.setVisibility(View.GONE);

                    tabLayout.setVisibility(View.GONE);
                    // 改动切换的按钮图片
                    control_full.setImageResource(R.mipmap.banping);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    // 显示标题
                    title.setVisibility(View.VISIBLE);
                    // 显示碎片
                    fragment.setVisibility(View.VISIBLE);
                    // 显示底部菜单
                    tabLayout.setVisibility(View.VISIBLE);
                    // 改动切换的按钮图片
                    control_full.setImageResource(R.mipmap.quanping);
                }

            }
        });
        // 点击播放框显示和隐藏控制栏
        video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the video area hides a visible control bar at once; showing it schedules
                // an automatic hide.
                if (control.getVisibility() == View.VISIBLE) {
                    // 控制栏可见
                    control.setVisibility(View.GONE);
                } else {
                    // 控制栏不可见
                    control.setVisibility(View.VISIBLE);
                    // 3秒后再影藏
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            try {
                                // The hide message goes through handler so that the view change
                                // happens on the main thread.
                                sleep(3000);
                                handler.sendEmptyMessage(273);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();
                }

            }
        });

        // 进度条的控制
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // 滚动时触发
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            // 开始时触发
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // 结束时触发
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

    }

    /**
     * Created on the main thread, so messages sent from the worker threads are handled there. It
     * handles three codes: 273 hides the controls, 456 updates the buffering spinner, and 2403
     * updates the seek bar.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 隐藏控制UI
            if (msg.what == 273) {
                // The pressed state is checked when the message arrives, so a control held down at
                // the three-second mark keeps the bar visible.
                if (!control_play.isPressed() && !control_full.isPressed()
                        && !seekBar.isPressed()) {

                    control.setVisibility(View.GONE);
                }
            }

            // 缓冲
            if (msg.what == 456) {

                // Not playing with isShow true means the video is loading, so the spinner shows.
                // Not playing after the user paused leaves isShow false, which keeps the spinner
                // hidden.
                if (videoView.isPlaying()) {
                    progressBar.setVisibility(View.GONE);
                } else {

                    // 每次isShow为true的时候自己取消转动的progressBar

                    if (isShow) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {

                        progressBar.setVisibility(View.GONE);

                    }

                }
            }

            // 显示进度
            if (msg.what == 2403) {
                if (duration != 0) {

                    // 过去当前的位置
                    currentPosition = videoView.getCurrentPosition();

                    // Integer math multiplies before dividing to keep precision: 30000 ms into a
                    // 120000 ms video gives 30000*100/120000 = 25. A position beyond about 21
                    // million ms would overflow int in the multiplication.
                    time = currentPosition * 100 / duration;

                    seekBar.setProgress(time);
                }

            }

        }
    };

    /**
     * Receives the countdown ticks posted by the info callback's thread and updates the ad counter
     * on the main thread.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 页面已关闭则不再倒计时和播放
            if (isFinishing()) {
                // Stops a countdown still in flight from updating views or starting playback once
                // the activity is closing.
                return;
            }
            Log.i("JIANTING","------" + msg.what);
            add_count.setText(String.valueOf(msg.what));

            // Playback starts on both branches; on a non-WiFi connection a data-usage toast is
            // shown first.
            if (msg.what == 0) {
                video_add.setVisibility(View.GONE);
                add_count.setVisibility(View.GONE);
                //关闭广告 播放视频

                if (NetWordUtil.isWIFI(DemandPlayActivity.this)) {
                    playVideo(aCache.getAsString("liveUrl"));
                } else {
                    ToastUtil.ToastWithImage(DemandPlayActivity.this, 0, "非WiFi网络，请注意流量消耗");
                    playVideo(aCache.getAsString("liveUrl"));
                }
            }
        }
    };
    /**
     * Loop condition for the polling thread started in onResume; clearing it lets that thread exit
     * after its current sleep.
     */
    private boolean flag;
    /**
     * Time of the last back press that showed the exit-landscape toast; 0 means none yet, so the
     * first press always shows it.
     */
    private long firstTime = 0;
    private boolean autoPlay = true;
    private TextView add_count;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.pause();
        flag = false;
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing flag here ends the polling thread, and onResume starts a fresh one, so paused
        // screens get no spinner or progress updates.
        videoView.pause();
        flag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 视频播放UI控制
        flag = true;
        // 轮询缓冲状态与播放进度（onPause 时停止，回到界面时重新开始）
        new Thread() {
            @Override
            public void run() {
                // Every 500 ms posts a buffering check (456) and a progress update (2403). The
                // thread only posts messages, so all view changes happen in handler.
                while (flag) {
                    try {
                        sleep(500);
                        // 缓冲圈的显示/隐藏
                        handler.sendEmptyMessage(456);

                        // 显示进度方法
                        handler.sendEmptyMessage(2403);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // In landscape, back must be pressed twice within 2000 ms. A press at 10000 ms
                // with firstTime 0 only shows the toast; a second press at 11500 ms differs by
                // 1500 and restores portrait.
                if (System.currentTimeMillis() - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出横屏", Toast.LENGTH_SHORT).show();
                    firstTime = System.currentTimeMillis();
                } else {
                    // Repeats the portrait branch of the fullscreen button so the layout and
                    // button icon match what that button would show.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    title.setVisibility(View.VISIBLE);
                    fragment.setVisibility(View.VISIBLE);
                    control_full.setImageResource(R.mipmap.quanping);
                    tabLayout.setVisibility(View.VISIBLE);
                    main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            } else {

                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Every back press is consumed here; other keys return the default result from the line
        // above.
        return true;
    }


    /**
     * 分享
     *
     * @param VideoUrl
     */
    public void shareText(String VideoUrl,String detail,String name) {

        // Builds a video share card with the stream URL, title, description and a bundled
        // thumbnail, then opens the share panel limited to five platforms. Results are reported
        // through umShareListener.
        UMImage image = new UMImage(this, R.mipmap.x1);//资源文件

        UMVideo video = new UMVideo(VideoUrl);
        video.setTitle(name);//视频的标题
        video.setThumb(image);
        video.setDescription(detail);

        new ShareAction(DemandPlayActivity.this).withText("智慧方城")
                .withMedia(video)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * 分享的回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Each share outcome only shows a toast naming the platform; nothing in the activity's
        // state changes.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(DemandPlayActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DemandPlayActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DemandPlayActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 设置广告信息
     *
     * @param url
     */
    private void setVideoAdd(String url) {
        // Loads the pre-roll ad. The ad and its counter are shown only when the "Show" field is
        // exactly "True"; otherwise both are hidden. Parse errors are printed and leave their
        // visibility unchanged, and a network error does nothing.
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    final JSONArray array = new JSONArray(result);
                    JSONObject object = array.getJSONObject(0);
                    // Expects a JSON array whose first element holds a "mytest" array. Only the
                    // first ad entry's "pic", "Url" and "Show" fields are read.
                    JSONArray mytest = object.getJSONArray("mytest");
                    JSONObject ad = mytest.getJSONObject(0);
                    final String pic = ad.getString("pic");
                    final String jumpUrl = ad.getString("Url");
                    String show = ad.getString("Show");

                    if (show.equals("True")) {
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setUseMemCache(true)                      //是否使用内存缓存
                                .setConfig(Bitmap.Config.RGB_565)          //编码//RGB_565更省内存
                                .setIgnoreGif(false)                       // 是否忽略GIF格式的图片
                                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                .build();
                        x.image().bind(video_add, pic, imageOptions);
                        video_add.setVisibility(View.VISIBLE);
                        add_count.setVisibility(View.VISIBLE);

                        // A click handler is attached only when the link is neither empty nor
                        // exactly "http". Otherwise tapping the ad does nothing.
                        if (!jumpUrl.equals("") && !jumpUrl.equals("http")) {
                            video_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DemandPlayActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", jumpUrl);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        video_add.setVisibility(View.GONE);
                        add_count.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享结果回调需要交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 广播接收器
     * <p/>
     * 接收到tuijian 启动播放指定视频
     */
    class BroadReceiver extends BroadcastReceiver {

        /**
         * Pauses the current video and reloads using the id in the "videoID" extra. The same id is
         * cached under "videoID", so the cache tracks the video now shown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            videoView.pause();
            //获取视频id
            String videoID = intent.getStringExtra("videoID");
            Log.i(TAG,"liveID=====" + videoID);

            //加载视频
            beginLoad(videoID);

            //保存
            aCache.put("videoID", videoID);
        }
    }
}

/*
 * Plays one live channel: it loads the channel's details, shows an ad image with a countdown, then
 * streams the channel's phone URL in a VideoView with tabbed fragments below. initView reads the
 * "liveID" and "top" extras and starts getVideoInfo, whose success caches name, detail and URL in
 * ACache and starts a thread that posts 4 down to 0 to mhandler once a second; at 0, mhandler
 * hides the ad and calls playVideo with the cached URL. playVideo starts playback and wires the
 * play, fullscreen and tap-to-show-controls listeners. While resumed, a background loop posts 456
 * to handler every 500 ms so the spinner tracks isShow and the player state; the back key, share
 * button and UMeng result forwarding complete the screen.
 */
package cn.fentato.fctvw.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import cn.fentato.fctvw.view.fragment.VideoInfoFragment;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VideoPlayActivity extends BaseActivity {
    private LinearLayout bottomBar;
    private TextView info, hudong;
    private ProgressBar progressBar;
    private RelativeLayout title;
    private FrameLayout fragment,video;
    private RelativeLayout control;
    private VideoView videoView;
    private ImageView control_play, control_full, back, share,video_add ;
   private  TextView add_count;
    private ACache aCache;
    /**
     * Set only by getVideoInfo; until that succeeds it is null, and the share button passes it to
     * UMVideo as it stands.
     */
    private  String VideoUrl;
    /**
     * Stays empty until getVideoInfo reads the channel's detail.
     */
    private String detail = "";
    private String name;
    private LinearLayout main;
    private TextView tv_name;

    /**
     * True once the player is prepared or play is pressed, false after pause; with the 456 refresh
     * it decides whether a stalled player shows the spinner.
     */
    private boolean isShow;
    /**
     * Time of the last back press in landscape, used to require a second press within 2000 ms
     * before leaving fullscreen.
     */
    private long firstTime = 0;
    private String liveID;
    private String top;
    /**
     * Shared with the refresh thread started in onResume; that loop runs only while this stays
     * true.
     */
    private boolean flag = true;
    private boolean autoPlay = true;
    private boolean infoTabDeselected; // true while the 热门 tab is not selected

    private boolean hudongTabDeselected; // true while the 互动 tab is not selected

    /**
     * Built on the main thread, so messages posted from the timer threads are handled where the
     * views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 273: hide the controller menu
            if (msg.what == 273) {
                control.setVisibility(View.GONE);
            }
            // 456: periodic refresh of the loading indicator
            if (msg.what == 456) {
                // Example: playing gives no spinner; not playing with isShow true (prepared or
                // play pressed, e.g. buffering) gives a spinner; paused by the button (isShow
                // false) gives none.
                if (videoView.isPlaying() == true) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (isShow == true) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    // Counts down the ad seconds, then starts playback
    Handler mhandler =new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A closed screen neither counts down nor plays
            if (isFinishing()) {
                return;
            }
            // msg.what is the remaining seconds sent by getVideoInfo's countdown thread, shown
            // as-is on the ad.
            add_count.setText(String.valueOf(msg.what));
            if (msg.what == 0){
                add_count.setVisibility(View.GONE);
                video_add.setVisibility(View.GONE);
                // Both branches start the same stream; off WiFi the only difference is the warning
                // toast shown first.
                if (NetWordUtil.isWIFI(VideoPlayActivity.this)){
                    // Reads the URL from ACache, which getVideoInfo filled before starting the
                    // countdown, so it is set by the time 0 arrives.
                    playVideo(aCache.getAsString("liveUrl"));
                }
                else {
                    ToastUtil.ToastWithImage(VideoPlayActivity.this,0,"非WiFi网络，请注意流量消耗");
                    playVideo(aCache.getAsString("liveUrl"));
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        // Must run before initColor and the tab setup, which use the info and hudong views it
        // looks up.
        initView();
        // initColor marks both tabs deselected; the next lines then select info as the opening
        // tab.
        initColor();
        // Requests the ad image while the channel request from initView is still in flight; the
        // two finish independently.
        setVideoAdd(PortUtils.NEWS_READ_ADD);
        infoTabDeselected = false;
        info.setBackgroundColor(getResources().getColor(R.color.yellow));
        info.setTextColor(getResources().getColor(R.color.white));
        // The info fragment is the default content of fragment_video.
        ChangeFragUtil.changeFrag(this,R.id.fragment_video,new VideoInfoFragment());




        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the tab already selected does nothing, so the fragment is not
                // rebuilt.
                if (infoTabDeselected) {
                    initColor();
                    infoTabDeselected = false;
                    info.setBackgroundColor(getResources().getColor(R.color.yellow));
                    info.setTextColor(getResources().getColor(R.color.white));

                    ChangeFragUtil.changeFrag(VideoPlayActivity.this, R.id.fragment_video, new VideoInfoFragment());
                }
            }
        });
        hudong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the info tab: reset both, select this one, swap the fragment
                // only if it was not already showing.
                if (hudongTabDeselected) {
                    initColor();
                    hudongTabDeselected = false;
                    hudong.setBackgroundColor(getResources().getColor(R.color.yellow));
                    hudong.setTextColor(getResources().getColor(R.color.white));

                    ChangeFragUtil.changeFrag(VideoPlayActivity.this, R.id.fragment_video, new HuDongPingLunFragment());
                }
            }
        });
    }

    /**
     * Expects [ { "mytest": [ { "pic", "Url", "Show" } ] } ]; the ad image is bound and shown only
     * when Show is exactly "True", and any parse error leaves the ad view as the layout set it.
     */
    private void setVideoAdd(String url){
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject=new JSONArray(s).getJSONObject(0).getJSONArray("mytest").getJSONObject(0);
                    String pic=jsonObject.getString("pic");
                    String  jumpUrl=jsonObject.getString("Url");
                    String show=jsonObject.getString("Show");
                    if (show.equals("True")) {
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setUseMemCache(true)
                                .setConfig(Bitmap.Config.RGB_565)
                                .setIgnoreGif(false)//是否忽略GIF,false会显示第一帧
                                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                .build();
                        x.image().bind(video_add,pic,imageOptions);
                        video_add.setVisibility(View.VISIBLE);
                        // A click handler is attached only for a real target: an empty Url or the
                        // bare "http" leaves the image unclickable.
                        if (!jumpUrl.equals("")&&!jumpUrl.equals("http")) {
                            video_add.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(VideoPlayActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", jumpUrl);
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
    /**
     * Paints both tabs unselected and sets both deselected flags, so a click on either will
     * switch; each caller then re-selects one tab.
     */
    private void initColor() {
        infoTabDeselected = true;
        hudongTabDeselected = true;

        info.setBackgroundColor(getResources().getColor(R.color.white));
        hudong.setBackgroundColor(getResources().getColor(R.color.white));
        info.setTextColor(getResources().getColor(R.color.mach_gray));
        hudong.setTextColor(getResources().getColor(R.color.mach_gray));
    }

    /**
     * Binds every view, reads the launch extras and fires the channel request, then wires back and
     * share.
     */
    private void initView() {
        bottomBar = (LinearLayout) findViewById(R.id.l3);
        info = (TextView) findViewById(R.id.remen);
        hudong = (TextView) findViewById(R.id.hudong);

        progressBar = (ProgressBar) findViewById(R.id.pro);
        videoView = (VideoView) findViewById(R.id.videoView);
        control = (RelativeLayout) findViewById(R.id.controller_menu);
        control_play = (ImageView) findViewById(R.id.control_play);
        control_full = (ImageView) findViewById(R.id.control_full);
        video = (FrameLayout) findViewById(R.id.video);
        tv_name = (TextView) findViewById(R.id.tv_name);
        title = (RelativeLayout) findViewById(R.id.title2);
        fragment = (FrameLayout) findViewById(R.id.fragment_video);
        back = (ImageView) findViewById(R.id.back);
        video_add = (ImageView) findViewById(R.id.video_add);
        add_count = (TextView) findViewById(R.id.add_count);
        main=(LinearLayout) findViewById(R.id.main);
        share = (ImageView) findViewById(R.id.to_Main);
        Intent intent = getIntent();
        liveID = intent.getStringExtra("liveID");
        top = intent.getStringExtra("top");
        aCache = ACache.get(this);
        // liveID is appended directly to the LIVE_INFO base URL.
        getVideoInfo(PortUtils.LIVE_INFO + liveID);
        // Stores the current channel id in ACache under "videoID".
        aCache.put("videoID", liveID);
        // A "top" extra of "2" gives the video area a background drawable; the extra must be
        // present, since equals is called on it directly.
        if (top.equals("2")) {
            videoView.setBackground(getResources().getDrawable(R.mipmap.do_cast));
        }


        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the values getVideoInfo filled in; pressed before that, the share carries
                // null URL and name and an empty detail.
                shareText(VideoUrl, detail, name);
            }
        });
    }

    /**
     * Builds a UMeng video share with a fixed thumbnail and text and opens the platform picker;
     * results go to umShareListener.
     */
    private void shareText(String videoUrl, String detail, String name) {
        UMImage thumb =  new UMImage(this, R.mipmap.x1);
        UMVideo video = new UMVideo(videoUrl);
        video.setTitle(name);
        video.setThumb(thumb);
        video.setDescription(detail);
        new ShareAction(this).withText("智慧方城").withMedia(video)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).open();
    }

    /**
     * Expects [ { "channel": [ { "name", "detail", "phoneurl" } ] } ]. The countdown, and so
     * playback, starts only on success; on any failure the ad stays up, nothing plays and a
     * message is shown.
     */
    private void getVideoInfo(String url) {

        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try {
                    JSONArray jsonArray = new JSONArray(s);

                    JSONObject o = jsonArray.getJSONObject(0);
                    JSONArray array = o.getJSONArray("channel");
                    JSONObject object = array.getJSONObject(0);
                    // Only the first channel entry of the first object is read; a missing key
                    // throws and lands in the catch below.
                    name = object.getString("name");
                    detail = object.getString("detail");
                    VideoUrl = object.getString("phoneurl");
                    Log.i("NAME", name + "--------" + detail);
                    tv_name.setText(name);
                    aCache.put("liveName",name);
                    aCache.put("liveDetail",detail);
                    aCache.put("liveUrl",VideoUrl);
                    // Sends 4, 3, 2, 1, 0 one second apart: 4 at once and 0 after about 4 s, which
                    // is when mhandler starts playback.
                    new Thread() {
                        @Override
                        public void run() {
                                int i = 4;
                            while (i >= 0) {
                                try {
                                    mhandler.sendEmptyMessage(i);
                                    sleep(1000);
                                    i--;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An interrupted sleep stops the countdown early, so 0 is
                                    // never sent and playback does not start.
                                    break;
                                }
                            }


                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure shows the same message as a network error; no countdown
                    // starts.
                    ToastUtil.ToastWithImage(VideoPlayActivity.this, 0, "频道信息加载失败");
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.ToastWithImage(VideoPlayActivity.this, 0, "频道信息加载失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Starts the stream immediately, then installs the controls; the play, fullscreen and tap
     * handlers exist only after this has run.
     */
    private void playVideo(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Marks playback as wanted, so the 456 refresh shows the spinner whenever the
                // prepared player is not playing.
                isShow = true;
            }
        });
        control_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the player's actual state and swaps the icon; isShow follows so the
                // spinner stays hidden while paused by the user.
                if (videoView.isPlaying() == true) {
                    videoView.pause();
                    Log.i("PLAY", "暂停");
                    isShow = false;
                    control_play.setImageResource(R.mipmap.bofang);

                } else {
                    videoView.start();
                    Log.i("PLAY", "播放");
                    isShow = true;
                    control_play.setImageResource(R.mipmap.zanting);
                }

            }
        });
        control_full.setOnClickListener(new OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Uses the requested orientation as the fullscreen state: landscape hides the
                // title, tab fragment, bottom bar and status bar, and the other branch restores
                // all four.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    title.setVisibility(View.GONE);
                    fragment.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    control_full.setImageResource(R.mipmap.banping);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    fragment.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    control_full.setImageResource(R.mipmap.quanping);

                }
            }
        });


        // Tapping the video area toggles the control overlay; showing it starts a thread that
        // posts 273 after 3000 ms to hide it again.
        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (control.getVisibility() == View.VISIBLE) {
                    control.setVisibility(View.GONE);
                } else {
                    control.setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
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
    }

    /**
     * Pauses the player and clears flag so the spinner refresh loop ends with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.pause();
        flag = false;
    }

    /**
     * Clearing flag ends the 500 ms loop started in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses so the stream does not keep playing while the screen is hidden.
        videoView.pause();
        flag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts 456 every 500 ms until onPause or onDestroy clears flag; each resume starts it again.
        flag = true;
        // Each loop iteration posts 456 and sleeps 500 ms; an interrupt is logged and the loop
        // continues while flag holds.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (flag) {
                    try {
                        handler.sendEmptyMessage(456);
                        sleep(500);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }

    /**
     * Back in landscape needs two presses within 2000 ms: e.g. presses at 10000 ms and 11500 ms
     * differ by 1500, so the second restores portrait; in portrait back finishes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (System.currentTimeMillis() - firstTime > 2000) {
                        ToastUtil.ToastWithImage(VideoPlayActivity.this,0,"再按一次退出横屏");
                        firstTime = System.currentTimeMillis();
                    } else {

                        // Restores the same views and icons as the fullscreen button's portrait
                        // branch.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        title.setVisibility(View.VISIBLE);
                        fragment.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
                        control_full.setImageResource(R.mipmap.quanping);
                        main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                } else {
                    finish();
                }
            }
            // Back is always consumed here (ret stays true); other keys fall through to the
            // default handling.
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Reports each share outcome with a toast naming the platform; errors also log the throwable's
     * message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);

            Toast.makeText(VideoPlayActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoPlayActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoPlayActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results from the platform apps back to UMeng so umShareListener receives its
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

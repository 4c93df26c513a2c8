/*
 * Hosts a bottom bar of five tabs and swaps the fragment shown in R.id.main_fragment to match the
 * selected tab. Each tab's enabled flag is true while that tab is not shown. Every selection path
 * first calls initSets to reset all tabs, then clears its own flag, highlights its icon and label,
 * and installs a fresh fragment through ChangeFragUtil. The tab listeners react to taps, and the
 * inner Receiver reacts to "live" broadcasts from other screens; both run on the main thread and
 * share the same flags and views. onCreate looks up the views before wiring listeners and
 * selecting the home tab, because those steps dereference the views.
 */
package cn.fentato.fctvw.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.ChangeFragUtil;
import cn.fentato.fctvw.model.util.NetWordUtil;
import cn.fentato.fctvw.view.fragment.AllFragment;
import cn.fentato.fctvw.view.fragment.LiveFragment;
import cn.fentato.fctvw.view.fragment.MainFragment;
import cn.fentato.fctvw.view.fragment.MineFragment;
import cn.fentato.fctvw.view.fragment.NewsFragment;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.tencent.tauth.Tencent;

public class MainActivity extends BaseActivity {

    private LinearLayout main, live, all, news, mine;
    private ImageView main_img, live_img, all_img, news_img, mine_img;
    private TextView main_text, live_text, all_text, news_text, mine_text;
    private ACache aCache;
    /**
     * The listener of the tab now on screen finds its flag false and ignores the tap, so the
     * current fragment is not rebuilt. Because every selection runs initSets first, at most one
     * flag is false at a time.
     */
    private boolean mainTabEnabled;
    private boolean liveTabEnabled;
    private boolean allTabEnabled;
    private boolean newsTabEnabled;
    /**
     * This initializer, and the false defaults of the other flags, only last until onCreate calls
     * initSets. Clicks and broadcasts are delivered on the main thread after onCreate returns, so
     * they always see the state onCreate left.
     */
    private boolean mineTabEnabled = true;
    private Tencent mTencent;
    private IntentFilter intentFilter;
    /**
     * Registered in initView and unregistered in onDestroy, so broadcasts switch tabs only while
     * this activity exists.
     */
    private Receiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById searches the layout set here.
        setContentView(R.layout.activity_main);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        mTencent = Tencent.createInstance("appid", getApplicationContext());

        // Order matters: initEvents and initSets both dereference the views that initView looks
        // up, and initView also registers the receiver.
        initView();
        initEvents();

        //动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime requests are needed only from API 23 on, where dangerous permissions are no
            // longer granted at install. The whole list goes in one request, and code 123
            // identifies that request in the permission result.
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS
            };
            ActivityCompat.requestPermissions(MainActivity.this, mPermissionList,
                    123);
        }

        //升级
        upDate();

        //网络判断
        if (NetWordUtil.IsWangluo(this)) {
            // Wi-Fi shows nothing, a mobile connection gets a data-usage warning, and no
            // connection gets a separate toast.
            if (!NetWordUtil.isWIFI(MainActivity.this)) {
                Toast.makeText(this, "当前为移动网络，请注意流量消耗", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
        }

        //默认首页
        initSets();
        // These are the same steps as the body of mainListener, run without its flag check. The
        // home tab therefore starts selected, and a tap on it is ignored until another tab is
        // chosen.
        mainTabEnabled = false;
        main_text.setTextColor(getResources().getColor(R.color.yellow));
        main_img.setImageResource(R.mipmap.shouye_press);
        ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new MainFragment());
    }

    //提供升级
    private void upDate() {
        // Registers with the update manager under the app's provider authority. When an update is
        // reported, the result string becomes an AppBean whose release note fills a dialog. The
        // dialog's single button starts a download from the bean's download URL. When no update is
        // available, nothing happens.
        PgyUpdateManager.register(MainActivity.this, "cn.fentato.fctvw.provider", new UpdateManagerListener() {

            @Override
            public void onUpdateAvailable(final String result) {

                final AppBean appBean = getAppBeanFromString(result);
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("更新")
                        .setMessage(appBean.getReleaseNote())
                        .setNegativeButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UpdateManagerListener.startDownloadTask(MainActivity.this, appBean.getDownloadURL());
                                    }
                                }).show();

            }


            @Override
            public void onNoUpdateAvailable() {
            }
        });
    }

    private void initView() {
        aCache = ACache.get(this);

        // Each tab is a clickable LinearLayout that holds an icon and a label. The container
        // receives the listener, while the icon and label are restyled whenever the selection
        // changes.
        main = (LinearLayout) findViewById(R.id.main);
        live = (LinearLayout) findViewById(R.id.live);
        all = (LinearLayout) findViewById(R.id.all);
        news = (LinearLayout) findViewById(R.id.news);
        mine = (LinearLayout) findViewById(R.id.mine);

        main_img = (ImageView) findViewById(R.id.main_img);
        live_img = (ImageView) findViewById(R.id.live_img);
        all_img = (ImageView) findViewById(R.id.all_img);
        news_img = (ImageView) findViewById(R.id.news_img);
        mine_img = (ImageView) findViewById(R.id.mine_img);

        main_text = (TextView) findViewById(R.id.main_text);
        live_text = (TextView) findViewById(R.id.live_text);
        all_text = (TextView) findViewById(R.id.all_text);
        news_text = (TextView) findViewById(R.id.news_text);
        mine_text = (TextView) findViewById(R.id.mine_text);
        //接收更换Fragment广播
        receiver = new Receiver();
        // Only broadcasts with action "live" reach Receiver; the tab it opens depends on the
        // intent's "cast" extra.
        intentFilter = new IntentFilter("live");
        registerReceiver(receiver, intentFilter);
    }

    private void initEvents() {
        main.setOnClickListener(mainListener);
        live.setOnClickListener(liveListener);
        all.setOnClickListener(allListener);
        news.setOnClickListener(newsListener);
        mine.setOnClickListener(mineListener);

    }


    /**
     * Switches to the home tab only when it is not already shown. initSets resets every tab, then
     * this tab's flag is cleared, its label turns yellow, its icon gets the pressed image, and a
     * new MainFragment replaces whatever main_fragment held.
     */
    private View.OnClickListener mainListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mainTabEnabled == true) {
                initSets();
                mainTabEnabled = false;
                main_text.setTextColor(getResources().getColor(R.color.yellow));
                main_img.setImageResource(R.mipmap.shouye_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new MainFragment());
            }
        }
    };

    /**
     * Same pattern for the live tab; every switch builds a new LiveFragment, so that tab's earlier
     * fragment state is not reused.
     */
    private View.OnClickListener liveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (liveTabEnabled == true) {
                initSets();
                liveTabEnabled = false;
                live_text.setTextColor(getResources().getColor(R.color.yellow));
                live_img.setImageResource(R.mipmap.zhibo_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new LiveFragment());
            }
        }
    };

    /**
     * Same pattern for the all tab, with a new AllFragment.
     */
    private View.OnClickListener allListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (allTabEnabled == true) {
                initSets();
                allTabEnabled = false;
                all_text.setTextColor(getResources().getColor(R.color.yellow));
                all_img.setImageResource(R.mipmap.zonghe_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new AllFragment());
            }
        }
    };

    /**
     * Same pattern for the news tab, with a new NewsFragment.
     */
    private View.OnClickListener newsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (newsTabEnabled == true) {
                initSets();
                newsTabEnabled = false;
                news_text.setTextColor(getResources().getColor(R.color.yellow));
                news_img.setImageResource(R.mipmap.xinwen_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new NewsFragment());
            }
        }
    };

    /**
     * Same pattern for the mine tab, with a new MineFragment.
     */
    private View.OnClickListener mineListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mineTabEnabled == true) {
                initSets();
                mineTabEnabled = false;
                mine_text.setTextColor(getResources().getColor(R.color.yellow));
                mine_img.setImageResource(R.mipmap.wode_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new MineFragment());
            }
        }
    };

    /**
     * Puts every tab back into the unselected state: all five flags true, black labels and plain
     * icons. Callers then mark one tab. Without this reset, the previous tab would keep its
     * highlight and its false flag, and taps on it would be ignored.
     */
    private void initSets() {
        mainTabEnabled = true;
        liveTabEnabled = true;
        allTabEnabled = true;
        newsTabEnabled = true;
        mineTabEnabled = true;

        main_text.setTextColor(getResources().getColor(R.color.black));
        live_text.setTextColor(getResources().getColor(R.color.black));
        all_text.setTextColor(getResources().getColor(R.color.black));
        news_text.setTextColor(getResources().getColor(R.color.black));
        mine_text.setTextColor(getResources().getColor(R.color.black));

        main_img.setImageResource(R.mipmap.shouye);
        news_img.setImageResource(R.mipmap.xinwen);
        all_img.setImageResource(R.mipmap.zonghe);
        live_img.setImageResource(R.mipmap.zhibo);
        mine_img.setImageResource(R.mipmap.wode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView; without it the registration would outlive this
        // activity.
        unregisterReceiver(receiver);
    }

    /**
     * Lets other screens switch tabs by broadcasting "live" with a "cast" extra. Two values open
     * the live tab, three open the news tab, one opens the all tab and one returns to the home
     * tab. Unlike the tab listeners it ignores the enabled flags, so a broadcast for the tab
     * already shown still builds a new fragment. Each value is tested in its own if, but the
     * values differ, so at most one branch runs; any other value changes nothing.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("cast").equals("直播")) {
                initSets();
                liveTabEnabled = false;
                live_text.setTextColor(getResources().getColor(R.color.yellow));
                live_img.setImageResource(R.mipmap.zhibo_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new LiveFragment());
            }
            if (intent.getStringExtra("cast").equals("更多")) {
                initSets();
                allTabEnabled = false;
                all_text.setTextColor(getResources().getColor(R.color.yellow));
                all_img.setImageResource(R.mipmap.zonghe_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new AllFragment());
            }
            if (intent.getStringExtra("cast").equals("商家会展")) {
                initSets();
                newsTabEnabled = false;
                news_text.setTextColor(getResources().getColor(R.color.yellow));
                news_img.setImageResource(R.mipmap.xinwen_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new NewsFragment());
            }
            if (intent.getStringExtra("cast").equals("阳光政务")) {
                initSets();
                newsTabEnabled = false;
                news_text.setTextColor(getResources().getColor(R.color.yellow));
                news_img.setImageResource(R.mipmap.xinwen_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new NewsFragment());
            }
            if (intent.getStringExtra("cast").equals("图说")) {
                initSets();
                newsTabEnabled = false;
                news_text.setTextColor(getResources().getColor(R.color.yellow));
                news_img.setImageResource(R.mipmap.xinwen_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new NewsFragment());
            }
            if (intent.getStringExtra("cast").equals("广播")) {
                initSets();
                liveTabEnabled = false;
                live_text.setTextColor(getResources().getColor(R.color.yellow));
                live_img.setImageResource(R.mipmap.zhibo_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new LiveFragment());
            }
            if (intent.getStringExtra("cast").equals("返回")) {
                initSets();
                mainTabEnabled = false;
                main_text.setTextColor(getResources().getColor(R.color.yellow));
                main_img.setImageResource(R.mipmap.shouye_press);
                ChangeFragUtil.changeFrag(MainActivity.this, R.id.main_fragment, new MainFragment());
            }
        }
    }


}

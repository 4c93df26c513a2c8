/*
 * Splash screen that shows a remote image and then routes on: cached "isLogin" equal to "yes"
 * opens MainActivity, anything else or no value opens ExampleGuideActivity. Routing happens either
 * when the enter button is clicked or from a thread that waits 1000 ms; the shared flag is cleared
 * by the button, the timer and onDestroy, and the timer navigates only while it is still set. It
 * also seeds the cached "login" entry when absent and loads the image from LOAD_IMG.
 */
package cn.fentato.fctvw.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.PortUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelComeActivity extends BaseActivity {
    private TextView btn_enter;
    private ImageView wel_img;
    private ACache aCache;
    /**
     * True until the button, the timer or onDestroy clears it; the timer thread reads it to decide
     * whether to navigate.
     */
    private boolean flag =true;
    @TargetApi(19)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_come);
        // Lets the layout draw behind a translucent navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        aCache=ACache.get(this);
        // Seeds "login" with a fixed value only when nothing is cached, so an existing value is
        // kept.
        if (aCache.getAsString("login") == null) {
            aCache.put("login", "123");
        }
        wel_img= (ImageView) findViewById(R.id.loading_img);
        btn_enter= (TextView) findViewById(R.id.btn_enter);

        // Fetches the splash image asynchronously; navigation does not wait for it.
        setImage(PortUtils.LOAD_IMG);
        btn_enter.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Cleared before navigating so the 1000 ms timer finds it false and does not open
                // a second screen.
                flag=false;

                // Null or any value other than "yes" leads to the guide screen; only "yes" goes to
                // MainActivity.
                if (aCache.getAsString("isLogin")!=null) {
                    if (aCache.getAsString("isLogin").equals("yes")) {
                        Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(WelComeActivity.this, ExampleGuideActivity.class);
                        startActivity(intent);
                        finish();

                    }
                }else {
                    Intent intent = new Intent(WelComeActivity.this, ExampleGuideActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
        });
        // Swaps the button background on press and release; returning false lets the click
        // listener still receive the tap.
        btn_enter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btn_enter.setBackground(getResources().getDrawable(R.drawable.round_enter_text_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_enter.setBackground(getResources().getDrawable(R.drawable.round_enter_text));
                        break;
                }
                return false;
            }
        });

        // Leaves the splash screen automatically unless the button was pressed or the screen was left first
        new Thread() {
            @Override
            public void run() {
                super.run();
                Log.i("WELCOME", String.valueOf(flag));
                try {
                    // After 1000 ms, navigates only if the button or onDestroy has not already cleared flag; it
                    // uses the same routing as the button.
                    sleep(1000);
                    if (flag) {
                        flag = false;
                        if (aCache.getAsString("isLogin")!=null) {
                            if (aCache.getAsString("isLogin").equals("yes")) {
                                Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(WelComeActivity.this, ExampleGuideActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }else {
                            Intent intent = new Intent(WelComeActivity.this, ExampleGuideActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();


    }
    /**
     * Expects [ { "mytest": [ { "pic", "id" } ] } ] and binds pic to the splash image; a JSON
     * error is only logged and network errors are ignored, leaving the layout's image.
     */
    private void setImage(final String loadImg){
        x.http().get(new RequestParams(loadImg), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONArray(s).getJSONObject(0).getJSONArray("mytest").getJSONObject(0);
                    String adpic = jsonObject.getString("pic");
                    String adid = jsonObject.getString("id");
                    x.image().bind(wel_img,adpic);
                } catch (JSONException e) {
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
    protected void onDestroy() {
        super.onDestroy();
        //离开欢迎页后，计时线程不再打开下一屏
        flag = false;
    }
}

/*
 * Logs the user in by account, QQ or WeChat and records success in both a file and a cache.
 * Account login sends name and password as a GET request; a "code" of "1" writes "1" to
 * loginStatic.txt, caches the name, password and login "1", and closes the screen. QQ login runs
 * through the Tencent SDK: onActivityResult hands the result to BaseUiListener, which sets the
 * token, fetches the nickname and passes it to postRegInfo, which registers or falls back to
 * postLogin. WeChat login sends an auth request, and a "WX" broadcast closes the screen.
 */
package cn.fentato.fctvw.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.application.MyApp;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录
 */
public class LoginActivity extends BaseSwipeBackActivity {
    public static String TAG = "LoginActivity";
    private Tencent mTencent;
    public static String mAppid;
    private ACache aCache;
    private EditText edt_Name;
    private EditText edt_Psd;
    private TextView btn_login;
    private TextView to_register;
    /**
     * Registered in initView and unregistered in onDestroy; the two calls must stay paired.
     */
    private LoginReceiver receiver;
    private IntentFilter filter;
    private ImageView qq_login;
    private ImageView weixin_login;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initView must run first, because initEvent sets listeners on the views it finds.
        initView();
        initEvent();
    }

    /**
     * 事件监听
     */
    private void initEvent() {
        to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent register = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(register);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // stopped here.
                String name = edt_Name.getText().toString().trim();
                String psd = edt_Psd.getText().toString().trim();
                if(name.equals("") || psd.equals("")){
                    ToastUtil.ToastWithImage(LoginActivity.this,0,"请输入账号和密码");
                }
                else {
                    Log.i("LOGIN", "提交");
                    // PortUtils.LOGIN is used as a prefix: postLogin appends the encoded name
                    // right after it and then "&pwd=" and the encoded password.
                    postLogin(name, psd, PortUtils.LOGIN);
                }
            }
        });
        // Only DOWN and UP change the drawable; returning false lets the click listener still run.
        btn_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        btn_login.setBackground(getResources().getDrawable(R.drawable.btn_login_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_login.setBackground(getResources().getDrawable(R.drawable.btn_login));
                        break;
                }
                return false;
            }
        });

        qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginQQ();
            }
        });

        weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth request is sent only when the WeChat app is installed; otherwise a
                // toast is shown and nothing is sent.
                if (MyApp.api.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // The state string is returned with the auth response so the reply can be
                    // matched to this request.
                    req.state = "fctvw_wx_login";
                    MyApp.api.sendReq(req);
                } else {
                    Toast.makeText(LoginActivity.this, "没有安装微信,请先安装微信!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 用QQ登录
     */
    public void LoginQQ() {
        mAppid = "YOUR_QQ_APP_ID";
        // A new Tencent instance is made on each click and kept in mTencent, which BaseUiListener
        // later uses to set the token and log out.
        mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
        // The result comes back through onActivityResult, which forwards it to a BaseUiListener.
        mTencent.login(this, "all", new BaseUiListener());
    }

    /**
     * 实例化
     */
    private void initView() {
        aCache = ACache.get(this);
        edt_Name = (EditText) findViewById(R.id.login_Name);
        edt_Psd = (EditText) findViewById(R.id.login_Psd);
        btn_login = (TextView) findViewById(R.id.btn_login);
        to_register = (TextView) findViewById(R.id.to_register);
        qq_login = (ImageView) findViewById(R.id.qq_login);
        weixin_login = (ImageView) findViewById(R.id.weixin_login);
        back = (ImageView) findViewById(R.id.back);
        receiver = new LoginReceiver();
        // Registered for the whole life of the screen, not just while it is visible, so a
        // broadcast sent while another activity is in front still closes it.
        filter = new IntentFilter("WX");
        registerReceiver(receiver,filter);
    }

    /**
     * 登录信息提交
     */
    private void postLogin(final String name, final String psd, String url) {
        // For a url ending in "name=", name "a b" and password "x&y" give
        // "...name=a%20b&pwd=x%26y"; Uri.encode keeps a "&" inside a value from splitting the
        // query.
        RequestParams params = new RequestParams(url + Uri.encode(name) + "&pwd=" + Uri.encode(psd));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // getString throws JSONException when "code" is missing, which lands in the
                    // catch below and shows the failure toast.
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        //登录成功
                        SDUtil.saveDataIntoSD("1".getBytes(), "\u667a\u6167\u65b9\u57ce", "loginStatic.txt");
                        SDUtil.saveDataIntoSD(name.getBytes(), "\u667a\u6167\u65b9\u57ce", "UserName.txt");
                        aCache.put("userName", name);
                        aCache.put("userPsd",psd);
                        aCache.put("login", "1");
                        finish();
                    } else {
                        // Any code other than "1" is shown to the user after the failure text.
                        ToastUtil.ToastWithImage(LoginActivity.this, 0, "登录失败" + code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.ToastWithImage(LoginActivity.this, 0, "登录失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.ToastWithImage(LoginActivity.this, 0, "登录失败");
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
     * QQ登录回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IUiListener myListener = new BaseUiListener();
        // Only a result with request code 11101 and RESULT_OK goes to the SDK; super is called for
        // every result.
        if (requestCode == 11101) {
            if (resultCode == Activity.RESULT_OK) {
                String action = data.getStringExtra("key_action");
                Log.i(TAG, "key_action--------" + action);
                // handleResultData parses the intent and reports the outcome to myListener, a
                // fresh BaseUiListener.
                Tencent.handleResultData(data, myListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * QQ登录监听
     */

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // The success toast appears before the response is parsed, so it shows even if the
            // fields below are missing.
            ToastUtil.ToastWithImage(LoginActivity.this, 0, "登录成功");
            try {
                //得到token、expires、openId三个令牌、
                String token = ((JSONObject) response).getString("access_token");
                String expires = ((JSONObject) response).getString("expires_in");
                String openId = ((JSONObject) response).getString("openid");
                // The token and open id are set on mTencent before getQQToken, since the UserInfo
                // request is built from that token.
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                QQToken qqToken = mTencent.getQQToken();
                UserInfo info = new UserInfo(getApplicationContext(), qqToken);
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(final Object response) {
                        Log.i(TAG, "response----" + response.toString());
                        try {
                            JSONObject object = (JSONObject) response;
                            String ret = object.getString("ret");//是否登录成功
                            // ret "0" means the profile call succeeded; only then is the nickname
                            // sent to postRegInfo, with phone null and the fixed password.
                            if (ret.equals("0")) {
                                //登陆成功
                                String nickname = object.getString("nickname");
                                postRegInfo(PortUtils.REGISTER , nickname , null ,"123456");
                            }
                            // Logs out of the SDK session after the profile reply unless an
                            // exception was thrown above.
                            mTencent.logout(LoginActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "--------------onCancel");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.e(TAG, "----onError:" + uiError);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }
    }
    /**
     * 注册信息提交
     */
    private void postRegInfo(String url, final String uname, String phone, final String psd) {
        // phone is appended without encoding, so a null phone is written into the query as the
        // text "null".
        RequestParams params = new RequestParams(url + "uname=" + Uri.encode(uname) + "&phone=" + phone + "&pwd=" + Uri.encode(psd));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("code");
                    // code "1" means a new account and stores the same login state as postLogin;
                    // "-2" and "-1" both fall back to postLogin with the same name and password,
                    // and any other code does nothing.
                    if (code.equals("1")) {
                        //注册成功
                        ToastUtil.ToastWithImage(LoginActivity.this, 0, "登录成功");
                        SDUtil.saveDataIntoSD("1".getBytes(), "\u667a\u6167\u65b9\u57ce", "loginStatic.txt");
                        SDUtil.saveDataIntoSD(uname.getBytes(), "\u667a\u6167\u65b9\u57ce", "UserName.txt");
                        aCache.put("userName", uname);
                        aCache.put("userPsd",psd);
                        aCache.put("login", "1");
                        finish();
                    }
                    else if(code.equals("-2")){
                        postLogin(uname, psd, PortUtils.LOGIN);
                    }
                    else if(code.equals("-1")){
                        postLogin(uname, psd, PortUtils.LOGIN);
                    }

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
    /**
     * 微信登录广播
     */
    private class LoginReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen only when the "wx" extra equals "wxLogin"; other values are
            // ignored.
            if(intent.getStringExtra("wx").equals("wxLogin")){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerReceiver in initView, so the receiver lives exactly as long as this
        // activity.
        unregisterReceiver(receiver);
    }
}

/*
 * Creates an account and logs the new user straight in. The register button requires name, phone
 * and password to be non-empty after trimming, and postRegInfo sends them as a GET query. The
 * "code" field of the reply decides the result. "1" writes the login state to both the SD files
 * and ACache and closes the screen, "-2" reports the name as taken, and anything else reports
 * failure. AccountTest's assertLoggedIn checks exactly the login values written here.
 */
package cn.fentato.fctvw.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册
 */
public class RegisterActivity extends BaseSwipeBackActivity {
    /**
     * Set in initView. On success the callback writes the userName, userPsd and login keys into
     * it.
     */
    private ACache aCache;
    private EditText edt_Name;
    private EditText edt_Phone;
    private EditText edt_Psd;
    private TextView btn_register;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initEvent();
    }

    /**
     * 实例化
     */
    private void initView() {
        aCache = ACache.get(this);
        edt_Name = (EditText) findViewById(R.id.register_Name);
        edt_Phone = (EditText) findViewById(R.id.register_Phone);
        edt_Psd = (EditText) findViewById(R.id.register_Psd);
        btn_register = (TextView) findViewById(R.id.btn_register);
        back = (ImageView) findViewById(R.id.back);
    }

    /**
     * 事件监听
     */
    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edt_Name.getText().toString().trim();
                String phone = edt_Phone.getText().toString().trim();
                String psd = edt_Psd.getText().toString().trim();
                // Any blank field stops here with one toast, and nothing is sent.
                if (name.equals("") || phone.equals("") || psd.equals("")) {
                    ToastUtil.ToastWithImage(RegisterActivity.this, 0, "请填写用户名、手机号和密码");
                } else {
                    postRegInfo(PortUtils.REGISTER, name, phone, psd);
                }
            }
        });
    }

    /**
     * 注册信息提交
     */
    private void postRegInfo(String url, final String uname, String phone, final String psd) {
        // Unlike the password screen, this method adds the "uname=" key itself, so REGISTER must
        // end with "?" or "&". Each value is percent-encoded: a name "a b&c" goes out as
        // "a%20b%26c".
        RequestParams params = new RequestParams(url + "uname=" + Uri.encode(uname) + "&phone=" + Uri.encode(phone) + "&pwd=" + Uri.encode(psd));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // A reply without "code" throws. The error is only logged, and the screen
                    // stays open with the form still filled.
                    String code = new JSONObject(s).getString("code");
                    if (code.equals("1")) {
                        //注册成功，即为登录
                        ToastUtil.ToastWithImage(RegisterActivity.this, 0, "注册成功");
                        // Marks the login on external storage. loginStatic.txt holds "1" and
                        // UserName.txt holds the raw name bytes, both in the same SD folder.
                        SDUtil.saveDataIntoSD("1".getBytes(), "智慧方城", "loginStatic.txt");
                        SDUtil.saveDataIntoSD(uname.getBytes(), "智慧方城", "UserName.txt");
                        // The same login facts go into ACache. AccountTest shows that the Mine
                        // screen can work from these keys alone once the SD files are deleted.
                        aCache.put("userName", uname);
                        aCache.put("userPsd", psd);
                        aCache.put("login", "1");
                        finish();
                    } else if (code.equals("-2")) {
                        ToastUtil.ToastWithImage(RegisterActivity.this, 0, "用户名已存在");
                    } else {
                        ToastUtil.ToastWithImage(RegisterActivity.this, 0, "注册失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors and cancellation are ignored, and the form keeps its input for another try.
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
}

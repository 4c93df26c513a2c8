/*
 * Lets a logged-in user change the password. The commit button checks that both fields are
 * non-empty after trimming, then rePsd sends the current user name, the old password and the new
 * password as one GET query. The "result" field of the JSON reply picks the outcome. Only on
 * success is the new password written to ACache under "userPsd" and the screen closed. The back
 * icon or an edge swipe closes the screen without a request.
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
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改密码
 */
public class RePsdActivity extends BaseSwipeBackActivity {
    /**
     * Opened in initView. The success callback in rePsd writes the new password here, so initView
     * must run before any commit.
     */
    private ACache aCache;
    private EditText edt_OldPsd;
    private EditText edt_NewPsd;
    private TextView btn_commit;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_psd);
        initView();
        initEvent();
    }

    /**
     * 实例化
     */
    private void initView() {
        aCache = ACache.get(this);
        edt_OldPsd = (EditText) findViewById(R.id.old_Psd);
        edt_NewPsd = (EditText) findViewById(R.id.new_Psd);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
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
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before the empty check and before sending, so a password
                // typed as " pw " goes out as "pw".
                String oldPsd = edt_OldPsd.getText().toString().trim();
                String newPsd = edt_NewPsd.getText().toString().trim();
                if (oldPsd.equals("") || newPsd.equals("")) {
                    ToastUtil.ToastWithImage(RePsdActivity.this, 0, "请输入原密码和新密码");
                } else {
                    // The user name comes from AppSystemUtil, not from a field on this screen.
                    rePsd(PortUtils.RE_USER_PSD, AppSystemUtil.getUserName(RePsdActivity.this), oldPsd, newPsd);
                }
            }
        });
    }

    /**
     * 修改密码提交
     */
    private void rePsd(String url, String uname, String oldPsd, final String newPsd) {
        // The user name is appended straight after the base URL with no key of its own, so
        // RE_USER_PSD must already end with that key. Uri.encode percent-encodes each value, so an
        // old password "a&b" travels as "a%26b" and cannot split off an extra query parameter.
        RequestParams params = new RequestParams(url + Uri.encode(uname) + "&oldpwd=" + Uri.encode(oldPsd) + "&pwd=" + Uri.encode(newPsd));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // If "result" is missing, getString throws JSONException, which lands in the
                    // catch: no toast is shown and the screen stays open.
                    String result = new JSONObject(s).getString("result");
                    if (result.equals("1")) {
                        // Keeps the cached password in step with the server before the screen
                        // closes.
                        aCache.put("userPsd", newPsd);
                        ToastUtil.ToastWithImage(RePsdActivity.this, 0, "修改成功");
                        finish();
                    } else if (result.equals("0")) {
                        ToastUtil.ToastWithImage(RePsdActivity.this, 0, "原密码错误");
                    } else {
                        ToastUtil.ToastWithImage(RePsdActivity.this, 0, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure, cancellation and completion do nothing. A failed request shows no message,
            // and the user can tap commit again.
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

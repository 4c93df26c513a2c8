/*
 * Backs the account tab: it decides whether the user counts as logged in, shows either a login
 * entry or a profile panel, and wires the logout, rename, password, cache-clearing and about rows.
 * Login state is read first from a file on external storage and then from the ACache store, and
 * "1" means logged in. The same nested check is written out in setUserInfo and in each guarded
 * click handler. Profile data comes from an HTTP GET through xUtils in setInfo, whose callback
 * fills the name, phone and avatar views and writes the returned name back to the cache. initView
 * must run before any cache read, and onResume refreshes the panel and installs the back-key
 * handler each time the fragment comes back.
 */
package cn.fentato.fctvw.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.activity.AboutUsActivity;
import cn.fentato.fctvw.view.activity.LoginActivity;
import cn.fentato.fctvw.view.activity.RePsdActivity;
import cn.fentato.fctvw.view.myview.CircleImageView;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineFragment extends Fragment {
    /**
     * userName, userPhone and head are filled only by the setInfo success callback. Until then
     * they keep whatever the layout declares.
     */
    private TextView userName;
    private TextView userPhone;
    private RelativeLayout btn_exit;
    private String TAG = "MineFragment";
    private CircleImageView head;
    /**
     * Created in initView and shared by every listener and callback. It must exist before
     * onCreateView reads from it.
     */
    private ACache aCache;
    /**
     * btn_to_login and userInfo are always set in opposite states, one VISIBLE and the other GONE.
     * Both setUserInfo and the logout confirm action keep them that way.
     */
    private RelativeLayout btn_to_login, userInfo, clear, about,reInfo, rePsd;
    private String name;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. That is how the delay thread in deleteFilesByDirectory gets its
     * toast onto that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message contents are ignored: any message, whatever its what value, produces the
            // cache-cleared toast.
            ToastUtil.ToastWithImage(getActivity(), 0, "缓存清除完成");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must come first. It creates aCache, and the next line would throw
        // NullPointerException on a null field.
        initView(view);
        name = aCache.getAsString("userName");
        // Needs the views bound by initView, since it toggles btn_to_login and userInfo.
        setUserInfo();
        return view;
    }

    /**
     * Chooses between the login entry and the profile panel. The SD file wins whenever the read
     * returns non-null, and the cache is then not consulted at all. So a file holding "0" or ""
     * shows the login entry even if the cache says "1". Only a null read falls back to the cache
     * key "login". Example: file absent, cache login="1" and userName="a" → setInfo is called with
     * "a" and the profile panel is shown.
     */
    private void setUserInfo() {
        if (SDUtil.getDataFromSD("智慧方城", "loginStatic.txt") != null) {
            if (!new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("")) {
                if (new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("1")) {
                    // The name for the profile request comes from AppSystemUtil here, while the
                    // cache branch below uses the cached userName.
                    setInfo(PortUtils.GET_USER_INFO, AppSystemUtil.getUserName(getActivity()));
                    btn_to_login.setVisibility(View.GONE);
                    userInfo.setVisibility(View.VISIBLE);
                } else {
                    btn_to_login.setVisibility(View.VISIBLE);
                    userInfo.setVisibility(View.GONE);
                }
            } else {
                btn_to_login.setVisibility(View.VISIBLE);
                userInfo.setVisibility(View.GONE);
            }
        } else {
            // Reached only when the SD read returned null. A missing, empty or non-"1" cache value
            // shows the login entry.
            if (aCache.getAsString("login") != null) {
                if (!aCache.getAsString("login").equals("")) {
                    if (aCache.getAsString("login").equals("1")) {
                        setInfo(PortUtils.GET_USER_INFO, aCache.getAsString("userName"));
                        btn_to_login.setVisibility(View.GONE);
                        userInfo.setVisibility(View.VISIBLE);
                    } else {
                        btn_to_login.setVisibility(View.VISIBLE);
                        userInfo.setVisibility(View.GONE);
                    }
                } else {
                    btn_to_login.setVisibility(View.VISIBLE);
                    userInfo.setVisibility(View.GONE);
                }
            } else {
                btn_to_login.setVisibility(View.VISIBLE);
                userInfo.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Binds every view and creates aCache before initEvent attaches listeners, so the listeners
     * can rely on these fields being set.
     */
    private void initView(final View view) {
        aCache = ACache.get(getActivity());
        userName = (TextView) view.findViewById(R.id.userName);
        userPhone = (TextView) view.findViewById(R.id.userPhone);
        reInfo = (RelativeLayout) view.findViewById(R.id.btn_replace_info);
        rePsd = (RelativeLayout) view.findViewById(R.id.btn_replace_psd);
        btn_exit = (RelativeLayout) view.findViewById(R.id.btn_exit);
        head = (CircleImageView) view.findViewById(R.id.user_Head);
        userInfo = (RelativeLayout) view.findViewById(R.id.userInfo);
        btn_to_login = (RelativeLayout) view.findViewById(R.id.btn_to_login);
        clear = (RelativeLayout) view.findViewById(R.id.clear);
        about = (RelativeLayout) view.findViewById(R.id.about);
        // The back row broadcasts an Intent with action "live" and extra "cast" set to "返回". The
        // fragment does not navigate itself; that is left to whatever receiver is registered for
        // that action. The back-key handler in onResume sends the same broadcast.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent init=new Intent();
                init.setAction("live");
                init.putExtra("cast", "返回");
                getActivity().sendBroadcast(init);
            }
        });
        initEvent();
    }

    /**
     * Three rows (exit, password, rename) share one login check, written out in full inside each
     * listener. Unlike setUserInfo, these fall back to the cache whenever the SD file is null,
     * empty or anything other than "1", so either source holding "1" is enough. Example: file
     * holds "0" and cache login="1" → the action proceeds.
     */
    private void initEvent() {
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SDUtil.getDataFromSD("智慧方城", "loginStatic.txt") != null) {
                    if (!new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("")) {
                        if (new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("1")) {
                            // Confirm sits on the negative button and cancel on the neutral
                            // button. Passing null as the cancel listener still closes the dialog,
                            // because AlertDialog buttons dismiss it on click.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("确定退出？");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Logout clears both stores. The three cache keys become empty
                                    // strings and both SD files are overwritten with zero bytes.
                                    // Whichever branch a later check takes, it then finds no "1"
                                    // and treats the user as logged out.
                                    aCache.put("login", "");
                                    aCache.put("userName", "");
                                    aCache.put("userPsd", "");
                                    SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "loginStatic.txt");
                                    SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "UserName.txt");
                                    // The views are switched directly instead of through
                                    // setUserInfo, so nothing is re-read here.
                                    userInfo.setVisibility(View.GONE);
                                    btn_to_login.setVisibility(View.VISIBLE);
                                }
                            });
                            builder.setNeutralButton("取消", null);
                            builder.show();
                        } else {
                            // The SD file held something other than "1", so the cache decides. The
                            // confirm action below matches the one above.
                            if (aCache.getAsString("login") != null) {
                                if (!aCache.getAsString("login").equals("")) {
                                    if (aCache.getAsString("login").equals("1")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("确定退出？");
                                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                aCache.put("login", "");
                                                aCache.put("userName", "");
                                                aCache.put("userPsd", "");
                                                SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "loginStatic.txt");
                                                SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "UserName.txt");
                                                userInfo.setVisibility(View.GONE);
                                                btn_to_login.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        builder.setNeutralButton("取消", null);
                                        builder.show();
                                    } else {
                                        ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                    }
                                } else {
                                    ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                }
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        }
                    } else {
                        // SD file empty: the same cache fallback decides.
                        if (aCache.getAsString("login") != null) {
                            if (!aCache.getAsString("login").equals("")) {
                                if (aCache.getAsString("login").equals("1")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("确定退出？");
                                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            aCache.put("login", "");
                                            aCache.put("userName", "");
                                            aCache.put("userPsd", "");
                                            SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "loginStatic.txt");
                                            SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "UserName.txt");
                                            userInfo.setVisibility(View.GONE);
                                            btn_to_login.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    builder.setNeutralButton("取消", null);
                                    builder.show();
                                } else {
                                    ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                }
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        } else {
                            ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                        }
                    }
                } else {
                    // SD read returned null: the same cache fallback as the branches above.
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("确定退出？");
                                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        aCache.put("login", "");
                                        aCache.put("userName", "");
                                        aCache.put("userPsd", "");
                                        SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "loginStatic.txt");
                                        SDUtil.saveDataIntoSD("".getBytes(), "智慧方城", "UserName.txt");
                                        userInfo.setVisibility(View.GONE);
                                        btn_to_login.setVisibility(View.VISIBLE);
                                    }
                                });
                                builder.setNeutralButton("取消", null);
                                builder.show();
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        } else {
                            ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                        }
                    } else {
                        ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                    }
                }
            }
        });

        rePsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-source login check as the exit row. When logged in it only opens
                // RePsdActivity, and every not-logged-in path shows the same toast.
                if (SDUtil.getDataFromSD("智慧方城", "loginStatic.txt") != null) {
                    if (!new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("")) {
                        if (new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("1")) {
                            startActivity(new Intent(getActivity(), RePsdActivity.class));
                        } else {
                            if (aCache.getAsString("login") != null) {
                                if (!aCache.getAsString("login").equals("")) {
                                    if (aCache.getAsString("login").equals("1")) {
                                        startActivity(new Intent(getActivity(), RePsdActivity.class));
                                    } else {
                                        ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                    }
                                } else {
                                    ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                }
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        }
                    } else {
                        if (aCache.getAsString("login") != null) {
                            if (!aCache.getAsString("login").equals("")) {
                                if (aCache.getAsString("login").equals("1")) {
                                    startActivity(new Intent(getActivity(), RePsdActivity.class));
                                } else {
                                    ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                }
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        } else {
                            ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                        }
                    }
                } else {
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                startActivity(new Intent(getActivity(), RePsdActivity.class));
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        } else {
                            ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                        }
                    } else {
                        ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                    }
                }
            }
        });

        reInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SDUtil.getDataFromSD("智慧方城", "loginStatic.txt") != null) {
                    if (!new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("")) {
                        if (new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // The input field is built in code and handed to the builder. It is
                            // final so the confirm callback can read its text after the user
                            // types.
                            final EditText editText = new EditText(getActivity());
                            editText.setFocusable(true);
                            builder.setView(editText);
                            builder.setTitle("新用户名");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Input is trimmed before both the empty test and the request.
                                    // A name of only spaces counts as empty, and "  bob " is sent
                                    // as "bob".
                                    if(!editText.getText().toString().trim().equals("")){
                                        setReInfo(PortUtils.RE_USER_INFO,editText.getText().toString().trim());
                                    }else{
                                        ToastUtil.ToastWithImage(getActivity(), 0, "请输入新的用户名");
                                    }
                                }
                            });
                            builder.setNeutralButton("取消", null);
                            builder.show();
                        } else {
                            if (aCache.getAsString("login") != null) {
                                if (!aCache.getAsString("login").equals("")) {
                                    if (aCache.getAsString("login").equals("1")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        final EditText editText = new EditText(getActivity());
                                        editText.setFocusable(true);
                                        builder.setView(editText);
                                        builder.setTitle("新用户名");
                                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if(!editText.getText().toString().trim().equals("")){
                                                    setReInfo(PortUtils.RE_USER_INFO,editText.getText().toString().trim());
                                                }else{
                                                    ToastUtil.ToastWithImage(getActivity(), 0, "请输入新的用户名");
                                                }
                                            }
                                        });
                                        builder.setNeutralButton("取消", null);
                                        builder.show();
                                    } else {
                                        ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                    }
                                } else {
                                    ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                }
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        }
                    } else {
                        if (aCache.getAsString("login") != null) {
                            if (!aCache.getAsString("login").equals("")) {
                                if (aCache.getAsString("login").equals("1")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    final EditText editText = new EditText(getActivity());
                                    editText.setFocusable(true);
                                    builder.setView(editText);
                                    builder.setTitle("新用户名");
                                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if(!editText.getText().toString().trim().equals("")){
                                                setReInfo(PortUtils.RE_USER_INFO,editText.getText().toString().trim());
                                            }else{
                                                ToastUtil.ToastWithImage(getActivity(), 0, "请输入新的用户名");
                                            }
                                        }
                                    });
                                    builder.setNeutralButton("取消", null);
                                    builder.show();
                                } else {
                                    ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                                }
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        } else {
                            ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                        }
                    }
                } else {
                    if (aCache.getAsString("login") != null) {
                        if (!aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                final EditText editText = new EditText(getActivity());
                                editText.setFocusable(true);
                                builder.setView(editText);
                                builder.setTitle("新用户名");
                                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if(!editText.getText().toString().trim().equals("")){
                                            setReInfo(PortUtils.RE_USER_INFO,editText.getText().toString().trim());
                                        }else{
                                            ToastUtil.ToastWithImage(getActivity(), 0, "请输入新的用户名");
                                        }
                                    }
                                });
                                builder.setNeutralButton("取消", null);
                                builder.show();
                            } else {
                                ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                            }
                        } else {
                            ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                        }
                    } else {
                        ToastUtil.ToastWithImage(getActivity(), 0, "尚未登录");
                    }
                }
            }
        });

        btn_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here: the row is visible only while the user is treated as logged
                // out.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens, not even a toast, unless external storage reports
                // MEDIA_MOUNTED. getExternalCacheDir can return null when storage is unavailable;
                // deleteFilesByDirectory skips that case.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    deleteFilesByDirectory(getActivity().getExternalCacheDir());
                }
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });
    }

    /**
     * 删除文件操作
     */
    private void deleteFilesByDirectory(File directory) {
        // Removes only the directory's direct entries. File.delete does not recurse, so a
        // subfolder that still has contents stays in place.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
            // The toast waits one second on a separate thread and is then routed through handler.
            // Toast needs a looper thread, which this worker lacks.
            new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                        handler.sendEmptyMessage(275);
                    } catch (InterruptedException e) {
                        // If the sleep is interrupted, the message is never sent and no toast
                        // appears.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Loads the profile for name; called by setUserInfo and after a successful rename. The GET
     * goes to url followed by the percent-encoded name, e.g. Uri.encode turns "a b" into "a%20b".
     * The reply must be a JSON array whose first element has a "mytest" array, and that array's
     * first object carries id, UserName, phone and pic. All four are read before any view or cache
     * write, so a parse failure leaves everything unchanged.
     */
    private void setInfo(String url,String name){
        RequestParams params=new RequestParams(url+Uri.encode(name));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s){
                try {
                    JSONObject jsonObject=new JSONArray(s).getJSONObject(0).getJSONArray("mytest").getJSONObject(0);
                    // The value is discarded, but getString throws JSONException when the key is
                    // missing. So a reply without id updates nothing.
                    jsonObject.getString("id");
                    String UserName=jsonObject.getString("UserName");
                    String phone=jsonObject.getString("phone");
                    String pic=jsonObject.getString("pic");
                    // The server's form of the name replaces the cached one, so later cache-based
                    // requests use it.
                    aCache.put("userName", UserName);
                    userName.setText(UserName);
                    userPhone.setText(phone);
                    // pic is treated as a path appended to PortUtils.HOST, and the xUtils image
                    // loader binds it to the avatar view.
                    x.image().bind(head, PortUtils.HOST + pic);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Network errors and cancellation leave the last shown profile in place without any
            // message.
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
     * Asks the server to rename the current user to name. The request is url + encoded new name +
     * "&oldname=" + encoded old name, with the old name taken from AppSystemUtil. So url must end
     * just before the new-name value. Example: new name "b c", old name "a" → url +
     * "b%20c&oldname=a".
     */
    private void setReInfo(String url,String name){
        RequestParams params=new RequestParams(url+Uri.encode(name)+"&oldname="+Uri.encode(AppSystemUtil.getUserName(getActivity())));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
            try {
                // The reply is a single JSON object whose "result" string decides the outcome: "1"
                // success, "-2" name taken, anything else failure. A reply that cannot be parsed,
                // or has no result, is caught below and shows no toast.
                JSONObject jsonObject=new JSONObject(s);
                String result=jsonObject.getString("result");
                if(result.equals("1")){
                    ToastUtil.ToastWithImage(getActivity(), 0, "修改成功");
                    // On success the new name goes to both name stores, UserName.txt and the
                    // cache. The profile is then reloaded with it, so the panel ends up showing
                    // the server's stored record.
                    SDUtil.saveDataIntoSD(name.getBytes(), "智慧方城", "UserName.txt");
                    aCache.put("userName", name);
                    setInfo(PortUtils.GET_USER_INFO, name);
                }else if(result.equals("-2")){
                    ToastUtil.ToastWithImage(getActivity(), 0, "用户名已存在");
                }else{
                    ToastUtil.ToastWithImage(getActivity(), 0, "修改失败");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            }

            // Transport errors show the generic failure toast, unlike setInfo, which stays silent.
            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.ToastWithImage(getActivity(), 0, "修改失败");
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
    public void onResume() {
        super.onResume();
        // onResume also runs after returning from LoginActivity, RePsdActivity or AboutUsActivity,
        // so calling setUserInfo here picks up a login made there.
        setUserInfo();
        // The root view must be focusable in touch mode and hold focus, or key events never reach
        // its OnKeyListener. If a child view takes focus, this listener is bypassed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // setOnKeyListener replaces any earlier listener, so repeated resumes leave only one
        // active.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is consumed. The key-down returns false, and other keys
                // pass through untouched.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent init=new Intent();
                    init.setAction("live");
                    init.putExtra("cast", "返回");
                    getActivity().sendBroadcast(init);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Asks the FIR SDK to check for a newer build with the given token. Start and finish show
     * short toasts on the application context. Success logs the returned version JSON and failure
     * logs the exception message under the "fir" tag; neither prompts the user.
     */
    private void update(String FIR_TOKEN) {
        FIR.checkForUpdateInFIR(FIR_TOKEN, new VersionCheckCallback() {
            public void onSuccess(String versionJson) {
                Log.i("fir", "check from fir.im success! \n" + versionJson);
            }

            public void onFail(Exception exception) {
                Log.i("fir", "check fir.im fail! \n" + exception.getMessage());
            }

            public void onStart() {
                Toast.makeText(getActivity().getApplicationContext(), "正在获取", Toast.LENGTH_SHORT).show();
            }

            public void onFinish() {
                Toast.makeText(getActivity().getApplicationContext(), "获取完成", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

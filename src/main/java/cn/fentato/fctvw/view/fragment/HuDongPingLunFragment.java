/*
 * Shows the comment list for one video and lets the user post a new comment to it. onCreateView
 * inflates the layout, then initView binds the widgets and reads the video ID from ACache. After
 * that, initEvent wires the commit button and setListView fetches the existing comments for that
 * ID, so initView has to run before both. A click checks the text and works out the login state,
 * first from a file read through SDUtil and then from the cached "login" value, and either calls
 * CommitContent or hands off to AppSystemUtil.toLogin. Both network calls are xUtils GET requests
 * whose results are handled only in onSuccess.
 */
package cn.fentato.fctvw.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.ShowNewsListAdapter;
import cn.fentato.fctvw.model.bean.FastNewsBean;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.SDUtil;
import cn.fentato.fctvw.model.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 互动评论
 * 1.获取用户信息，提交评论
 */

public class HuDongPingLunFragment extends Fragment {
    private String TAG = "HuDongPingLunFragment";
    private TextView btn_commit;
    private EditText editText;
    private ListView listView;
    /**
     * Read once in initView and shared by the initial list request and every comment post made
     * from this view.
     */
    private String videoID;
    /**
     * Shared cache that supplies the video ID, the login flag, the user name and the password used
     * when posting.
     */
    private ACache aCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hu_dong_ping_lun, container, false);
        initView(view);
        initEvent();
        // The comment list is loaded once per view creation; a successful post in CommitContent
        // does not reload it.
        setListView(PortUtils.GET_VIDEO_PING, videoID);
        Log.i(TAG, PortUtils.GET_VIDEO_PING + videoID);


        return view;
    }

    private void initView(View view) {
        editText = (EditText) view.findViewById(R.id.edt_pinglun);
        btn_commit = (TextView) view.findViewById(R.id.btn_commit);
        listView = (ListView) view.findViewById(R.id.hudong_listView);
        aCache = ACache.get(getActivity());
        // The ID is taken from the cache key "videoID" rather than from fragment arguments, so
        // whatever value is cached when the view is built is used.
        videoID = aCache.getAsString("videoID");
        Log.i("videoID", videoID);
    }

    private void initEvent() {
        //提交评论
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input such as "   " shows the
                // empty-content toast instead of being posted.
                if (!editText.getText().toString().trim().equals("")) {
                    //判断评论是否为空之后，判断用户是否登陆了
                    //1.检查用户的登陆文档是否存在
                    String login;
                    // A file whose content is exactly "1" counts as logged in; any other non-empty
                    // content falls through to the cache check below, and a missing or empty file
                    // goes to the outer else.
                    if (SDUtil.getDataFromSD("智慧方城", "loginStatic.txt") != null && !new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt")).equals("")) {
                        login = new String(SDUtil.getDataFromSD("智慧方城", "loginStatic.txt"));
                        if (login.equals("1")) {
                            //直接评论
                            CommitContent(PortUtils.PINGLUN_VIDEO, AppSystemUtil.getUserName(getActivity()), videoID, aCache.getAsString("userPsd"), editText.getText().toString().trim());
                        } else {
                            // In the cache fallback only the exact string "1" counts as logged in;
                            // null, empty or any other value opens the login screen.
                            if (aCache.getAsString("login") != null && !aCache.getAsString("login").equals("")) {
                                if (aCache.getAsString("login").equals("1")) {
                                    //直接评论
                                    CommitContent(PortUtils.PINGLUN_VIDEO, aCache.getAsString("userName"), videoID, aCache.getAsString("userPsd"), editText.getText().toString().trim());
                                } else {
                                    AppSystemUtil.toLogin(getActivity());
                                }
                            } else {
                                AppSystemUtil.toLogin(getActivity());
                            }
                        }


                    } else {
                        // Same cache fallback as above, reached when the login file is missing or
                        // empty.
                        if (aCache.getAsString("login") != null && !aCache.getAsString("login").equals("")) {
                            if (aCache.getAsString("login").equals("1")) {
                                //直接评论
                                CommitContent(PortUtils.PINGLUN_VIDEO, aCache.getAsString("userName"), videoID, aCache.getAsString("userPsd"), editText.getText().toString().trim());
                            } else {
                                AppSystemUtil.toLogin(getActivity());
                            }
                        } else {
                            AppSystemUtil.toLogin(getActivity());
                        }
                    }

                } else {
                    ToastUtil.ToastWithImage(getActivity(), 0, "评论内容不能为空");
                }
            }
        });

        // Swaps the background on press and release; returning false leaves the event unconsumed,
        // so the click listener above still fires.
        btn_commit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_commit.setBackground(getResources().getDrawable(R.drawable.round_commit_btn_press));
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_commit.setBackground(getResources().getDrawable(R.drawable.roung_commit_btn));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The encoded user name is appended straight after port with no parameter name of its own, so
     * port has to end with that parameter.
     */
    private void CommitContent(String port, String userName, String vid, String psd, String content) {
        // Each value is URL-encoded so spaces, '&' or non-ASCII text cannot split the query; for
        // example "a b&c" becomes "a+b%26c".
        RequestParams params = new RequestParams(port + encodeQueryValue(userName) + "&content=" + encodeQueryValue(content) + "&vid=" + encodeQueryValue(vid) + "&pwd=" + encodeQueryValue(psd));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析result
                try {
                    JSONObject object = new JSONObject(result);
                    // "1" clears the input, "0" shows a failure toast, and any other value shows a
                    // generic error toast. A missing "result" key or a non-JSON body throws
                    // JSONException, which is only printed, so the user sees no message.
                    String res = object.getString("result");
                    if (res.equals("1")) {
                        //评论成功
                        ToastUtil.ToastWithImage(getActivity(), 0, "评论成功");
                        editText.setText("");
                    } else if (res.equals("0")) {
                        ToastUtil.ToastWithImage(getActivity(), 0, "评论失败");
                    } else {
                        ToastUtil.ToastWithImage(getActivity(), 0, "服务器开小差啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors, cancellations and completion are all ignored, so a failed post gives
            // the user no feedback.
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
     * String.valueOf turns null into the text "null", so a missing cached password is sent as
     * "null" rather than failing. UTF-8 support is required on every Java platform, so the catch
     * only wraps the checked exception.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setListView(String Url, String videoID) {
        // Unlike CommitContent, the video ID is appended here without URL encoding.
        RequestParams params = new RequestParams(Url + videoID);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    List<FastNewsBean.MytestBean> pinglun = new ArrayList<FastNewsBean.MytestBean>();
                    // The body has to be a JSON array whose first element holds an array "mytest",
                    // and each entry needs "name", "content", "Time" and "pic". An empty outer
                    // array or a missing key throws, the catch only prints it, and the list stays
                    // empty.
                    JSONArray array = new JSONArray(result);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray comments = object.getJSONArray("mytest");
                    for (int i = 0; i < comments.length(); i++) {
                        JSONObject comment = comments.getJSONObject(i);
                        FastNewsBean.MytestBean mytestBean = new FastNewsBean.MytestBean();
                        // The commenter name is stored in the bean's title and the comment text in
                        // its detail, so the news-list adapter can display them.
                        mytestBean.setTitle(comment.getString("name"));
                        mytestBean.setDetail(comment.getString("content"));
                        mytestBean.setTime(comment.getString("Time"));
                        mytestBean.setPic(comment.getString("pic"));
                        pinglun.add(mytestBean);
                    }
                    // A new adapter replaces any previous one rather than adding rows to it.
                    listView.setAdapter(new ShowNewsListAdapter(getActivity(), pinglun));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Request failures leave the list unset with no message shown.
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
}

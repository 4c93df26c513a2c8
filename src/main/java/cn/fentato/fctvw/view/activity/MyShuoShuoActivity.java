/*
 * Lists the signed-in user's posts, fetched once on creation from PortUtils.MY_SHUOSHUO. An exact
 * empty-result body, or a parsed list with no posts, shows the text view as the empty state.
 * Otherwise each JSON item becomes a ShuoShuoBean.MytestBean. When filetype is "1", its filepath
 * is split into picture paths. The list is handed to ShuoShuoListAdapter. Parse errors and request
 * failures show neither posts nor the empty-state text.
 */
package cn.fentato.fctvw.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.ShuoShuoListAdapter;
import cn.fentato.fctvw.model.bean.ShuoShuoBean;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyShuoShuoActivity extends BaseSwipeBackActivity {

    private ListView listView;
    private TextView textView;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shuo_shuo);

        listView = (ListView) findViewById(R.id.listView);
        textView = (TextView) findViewById(R.id.text);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aCache = ACache.get(this);



//        listView
        setListView(PortUtils.MY_SHUOSHUO, AppSystemUtil.getUserName(this), textView, listView);
    }

    /**
     * uname is the signed-in user's name from AppSystemUtil.getUserName: the SD name file, or the
     * cached user name when that file can't be read. It is URL-encoded and
     * appended right after url, so PortUtils.MY_SHUOSHUO must end where the name value goes.
     * Only page 1, with at most 100 posts, is fetched.
     */
    private void setListView(String url, String uname, final TextView textview, final ListView listView) {
        // Worked example: for a uname of "a b", Uri.encode gives "a%20b", so the request ends in
        // "a%20b&wx=&PageSize=100&page=1".
        RequestParams params = new RequestParams(url + Uri.encode(uname) + "&wx=&PageSize=100&page=1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // This exact text, after trimming, is the server's no-posts body; it is not valid
                // JSON, so it is caught here before parsing. A body with any other spacing or form
                // goes to the parser instead.
                if (s.toString().trim().equals("[{\"mytest\":]}]")) {
                    textview.setVisibility(View.VISIBLE);
                } else {
                    try {
                        List<ShuoShuoBean.MytestBean> list = new ArrayList<ShuoShuoBean.MytestBean>();
                        JSONArray jsonArray = new JSONArray(s).getJSONObject(0).getJSONArray("mytest");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each post gets a new list, so posts never share picture paths.
                            List<String> pics = new ArrayList<String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ShuoShuoBean.MytestBean item = new ShuoShuoBean.MytestBean();
                            item.setHeadimg(jsonObject.getString("headimg"));
                            item.setUsername(jsonObject.getString("username"));
                            item.setAddTime(jsonObject.getString("addTime"));
                            item.setLikes(jsonObject.getString("likes"));
                            item.setExamine(jsonObject.getString("examine"));

                            // Every key is read with getString, which throws when the key is
                            // absent. One bad post therefore drops the whole list into the catch
                            // below, not just that post.
                            String feilpath = jsonObject.getString("filepath");
                            item.setUid(jsonObject.getString("uid"));
                            item.setItid(jsonObject.getString("itid"));
                            item.setId(jsonObject.getString("id"));
                            item.setContent(jsonObject.getString("content"));
                            item.setTypename(jsonObject.getString("typename"));
                            item.setFiletype(jsonObject.getString("filetype"));
                            // Only filetype "1" fills pics, by splitting filepath on commas.
                            // "a.jpg,b.jpg" gives two entries, a path without commas gives one,
                            // and an empty filepath gives one empty string. Any other type keeps
                            // an empty list.
                            if (jsonObject.getString("filetype").equals("1")) {  //1 图片
                                String[] paths = feilpath.split(",");
                                for (int k = 0; k < paths.length; k++) {
                                    pics.add(paths[k]);
                                }
                            }
                            item.setList(pics);

                            list.add(item);
                        }

                        // Covers a well-formed reply with no posts, which the exact-text check
                        // misses. The adapter is still set below, with the empty list.
                        if (list.size() <= 0) {
                            textview.setVisibility(View.VISIBLE);
                        }

                        listView.setAdapter(new ShuoShuoListAdapter(MyShuoShuoActivity.this, list));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }
                        });

                    } catch (Exception e) {
                        // Any parse failure is only printed. The list gets no adapter, and the
                        // empty-state text stays hidden.
                        e.printStackTrace();
                    }
                }
            }

            // Network errors run no code here, so neither posts nor the empty-state text appear.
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

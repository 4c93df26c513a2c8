/*
 * Shows a grid of videos for one category. The category id and display name arrive as Intent
 * extras, the name becomes the header text, and one HTTP GET built from PortUtils.ZONGYI plus the
 * id fetches the list. The xUtils callback parses the reply into VideoBean.Table1Bean items,
 * installs a MainShowVideoAdapter over them and wires item clicks. Until that request succeeds the
 * grid has no adapter and no click handler. Tapping an item opens DemandPlayActivity with the
 * video id and also stores that id in the ACache under "sort".
 */
package cn.fentato.fctvw.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.MainShowVideoAdapter;
import cn.fentato.fctvw.model.bean.VideoBean;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点播详情列表
 */
public class DemandInfoActivity extends BaseSwipeBackActivity {

    private TextView title;
    private ImageView back;
    private GridView gridView;
    private String name;
    /**
     * Category id from the launching Intent; it is appended to the list URL, so a missing extra
     * yields the literal text "null" in the request.
     */
    private String id;
    /**
     * Disk/memory cache shared with other screens; this activity only writes the "sort" key into
     * it.
     */
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_info);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        title.setText(name);
        // The request is sent only after initView has bound gridView, because the success callback
        // writes into it.
        setGridView(PortUtils.ZONGYI, id);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        title = (TextView) findViewById(R.id.demand_info_title);
        back = (ImageView) findViewById(R.id.back);
        gridView = (GridView) findViewById(R.id.demand_info_grid);
        aCache = ACache.get(this);
    }

    private void setGridView(String Url, String id) {

        // The id is appended directly after the base URL, then paging parameters ask for page 1
        // with a page size of 100000 in a single request.
        RequestParams params = new RequestParams(Url + id + "&PageSize=100000&page=1");
        x.http().get(params, new Callback.CommonCallback<String>() {

            // Held by the callback so the item click listener can map a grid position back to the
            // bean that was shown there.
            private List<VideoBean.Table1Bean> list;

            @Override
            public void onSuccess(String result) {
                try {
                    list = new ArrayList<>();
                    // Expected shape: a JSON array whose first element holds a "Table1" array of
                    // objects with "name", "pic" and "id". Any missing key or bad JSON jumps to
                    // the catch, which shows the same failure toast as a network error.
                    JSONArray array = new JSONArray(result);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray videos = object.getJSONArray("Table1");
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject video = videos.getJSONObject(i);
                        VideoBean.Table1Bean bean = new VideoBean.Table1Bean();
                        // Names arrive URL-encoded, so "%E6%96%B0" style text is decoded as UTF-8
                        // before display; pic and id are used as received.
                        bean.setName(URLDecoder.decode(video.getString("name"), "UTF-8"));
                        bean.setPic(video.getString("pic"));
                        bean.setId(video.getString("id"));
                        list.add(bean);
                    }
                    gridView.setAdapter(new MainShowVideoAdapter(DemandInfoActivity.this, list));

                    // 网格布局adapter点击监听
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intent = new Intent(DemandInfoActivity.this, DemandPlayActivity.class);
                            // The position indexes the same list the adapter was built from, so
                            // position 3 sends the fourth parsed entry's id as "liveID".
                            intent.putExtra("liveID", list.get(position).getId());
                            aCache.put("sort",list.get(position).getId());
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.ToastWithImage(DemandInfoActivity.this, 0, "视频列表加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ToastWithImage(DemandInfoActivity.this, 0, "视频列表加载失败");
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

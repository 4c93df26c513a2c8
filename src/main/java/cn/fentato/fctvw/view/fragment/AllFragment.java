/*
 * Fills the category grid from the FENLEI endpoint. onCreateView inflates the layout, finds the
 * grid and then starts an asynchronous GET. The reply is read as an array whose first object holds
 * a "Table1" list. Each entry becomes a VideoBean.Table1Bean with a URL-decoded name, a picture
 * and an id. The adapter and click listener are installed only after every entry has parsed. A
 * click opens DemandInfoActivity for that category with a slide-in transition.
 */
package cn.fentato.fctvw.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.MainShowVideoAdapter;
import cn.fentato.fctvw.model.bean.VideoBean;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.view.activity.DemandInfoActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 综合：点播分类
 */
public class AllFragment extends Fragment {

    /**
     * Assigned in initView before the request starts, then used from the network callback.
     */
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        initView(view);
        setGridView(PortUtils.FENLEI);
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.all_grid);
    }

    private void setGridView(String url) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Final so the click listener can index it. The adapter receives the same
                    // list, so a grid position maps straight to an entry.
                    final List<VideoBean.Table1Bean> list = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(s).getJSONObject(0).getJSONArray("Table1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        VideoBean.Table1Bean bean = new VideoBean.Table1Bean();
                        // Names arrive URL-encoded and are decoded as UTF-8. For example,
                        // "Drama+A" or "Drama%20A" both show as "Drama A".
                        bean.setName(URLDecoder.decode(object.getString("name"), "UTF-8"));
                        bean.setPic(object.getString("pic"));
                        bean.setId(object.getString("id"));
                        list.add(bean);
                    }
                    // A bad entry throws before this line, so the grid stays empty instead of
                    // showing a partial list.
                    gridView.setAdapter(new MainShowVideoAdapter(getActivity(), list));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), DemandInfoActivity.class);
                            // The detail screen receives the id under "id" and the decoded name
                            // under "name".
                            intent.putExtra("id", list.get(position).getId());
                            intent.putExtra("name", list.get(position).getName());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request failures leave the grid empty and show no message.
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

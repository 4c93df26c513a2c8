/*
 * Lists the live TV and radio channels. The ZHIBO endpoint returns an array whose first object
 * holds a "channel" list. Each entry yields a grid item plus its "top" value. Both lists are
 * filled in the same loop iteration, so index i in one matches index i in the other and position i
 * in the grid. Tapping a channel opens VideoPlayActivity with that channel's id and top value.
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
import cn.fentato.fctvw.view.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播：电视、广播频道列表
 */
public class LiveFragment extends Fragment {

    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        initView(view);
        setGridView(PortUtils.ZHIBO);
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.live_grid);
    }

    private void setGridView(String url) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Shared by the adapter and the click listener, which reads the id by grid
                // position.
                final List<VideoBean.Table1Bean> list = new ArrayList<>();
                //top为"2"是广播
                final List<String> tops = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(s).getJSONObject(0).getJSONArray("channel");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        VideoBean.Table1Bean bean = new VideoBean.Table1Bean();
                        // Names are used as sent. Unlike in AllFragment, nothing is URL-decoded
                        // here.
                        bean.setName(object.getString("name"));
                        bean.setPic(object.getString("pic"));
                        bean.setId(object.getString("id"));
                        list.add(bean);
                        // If "top" is missing, getString throws after list.add has already run.
                        // The exception skips setAdapter, so the mismatched lists never reach the
                        // screen.
                        tops.add(object.getString("top"));
                    }
                    gridView.setAdapter(new MainShowVideoAdapter(getActivity(), list));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                            intent.putExtra("liveID", list.get(position).getId());
                            // VideoPlayActivity receives the raw top string, for example "2" for a
                            // radio channel.
                            intent.putExtra("top", tops.get(position));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors leave the grid empty.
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

/*
 * Builds the home menu grid from the SHOUYE endpoint. Its reply is an array whose first object
 * holds a "mytest" list of title, picture and id. Clicks are routed by the exact title text. Six
 * titles are sent out as a "live" broadcast that carries the title under "cast", two titles open
 * their own screens, and any other title does nothing. The grid is a MyGridView, so it takes its
 * full height instead of scrolling on its own.
 */
package cn.fentato.fctvw.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.BaseGridAdapter;
import cn.fentato.fctvw.model.bean.MenuBean;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.view.activity.MoreActivity;
import cn.fentato.fctvw.view.activity.ShuoShuoActivity;
import cn.fentato.fctvw.view.myview.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页：菜单宫格
 */
public class MainFragment extends Fragment {

    private MyGridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        setMenu(PortUtils.SHOUYE);
        return view;
    }

    private void initView(View view) {
        gridView = (MyGridView) view.findViewById(R.id.shouye_grid);
    }

    private void setMenu(String url) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Shared with the click listener. A position in the grid is the index into this
                // list.
                final List<MenuBean.MytestBean> list = new ArrayList<MenuBean.MytestBean>();
                try {
                    JSONArray jsonArray = new JSONArray(s).getJSONObject(0).getJSONArray("mytest");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        MenuBean.MytestBean bean = new MenuBean.MytestBean();
                        bean.setTitle(object.getString("Title"));
                        bean.setPic(object.getString("pic"));
                        bean.setId(object.getString("id"));
                        list.add(bean);
                    }
                    gridView.setAdapter(new BaseGridAdapter(getActivity(), list, null));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Routing depends on the title strings the server sends. If the
                            // backend renames an entry, for example "直播" to some other text,
                            // tapping it falls through the switch without any effect.
                            String title = list.get(position).getTitle();
                            // A switch on a String compares with equals, so a title matches only
                            // on exactly the same characters.
                            switch (title) {
                                case "直播":
                                case "广播":
                                case "更多":
                                case "商家会展":
                                case "阳光政务":
                                case "图说":
                                    //通知MainActivity切换标签
                                    Intent intent = new Intent("live");
                                    intent.putExtra("cast", title);
                                    getActivity().sendBroadcast(intent);
                                    break;
                                case "说说":
                                    // "说说" and "生活服务" open their screens directly, using the same
                                    // slide-in transition as the other fragments.
                                    startActivity(new Intent(getActivity(), ShuoShuoActivity.class));
                                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                                case "生活服务":
                                    startActivity(new Intent(getActivity(), MoreActivity.class));
                                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored as well.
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

/*
 * Shows one featured item (name, detail text, picture) above a grid of videos loaded from the
 * network. On creation it takes the id cached under "sort" and makes two chained requests:
 * GET_DIANBO plus that id returns a sort value, and GET_VIDEO_TYPE plus that value returns the
 * data for the header views. At the same time the grid is filled from TUIJIAN. Tapping a grid item
 * caches its id under "sort", broadcasts it, and runs the same header lookup for it. initView must
 * run first, because every request callback writes to the views and the cache that it sets up.
 */
package cn.fentato.fctvw.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.MainShowVideoAdapter;
import cn.fentato.fctvw.model.bean.VideoBean;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.view.myview.MyGridView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A simple {@link Fragment} subclass.
 */
public class ReMenTuiJianFragment extends Fragment {


    /**
     * Views are filled from network callbacks, so they are kept as fields rather than locals.
     */
    private TextView tuijianJianjie;
    private TextView tuijianName;
    private ImageView tuijianImg;
    private MyGridView gridView;
    /**
     * Holds the "sort" id that is read on creation and rewritten on each grid tap.
     */
    private ACache aCache;

    public ReMenTuiJianFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_re_men_tui_jian, container, false);
        //初始化view
        initView(view);

        // aCache is only usable after initView has run above. The id read here is the last one
        // stored by a grid tap.
        getVideoSortId(PortUtils.GET_DIANBO,aCache.getAsString("sort"));


        // This request is independent of the header chain, so the two can finish in either order.
        setGridView(PortUtils.TUIJIAN);


        return view;
    }

    /**
     * Only the first step of the header lookup: the "sort" value from this response is passed to
     * setInfo as the second step. A response without "sort" throws inside the try, so the header
     * keeps its current content.
     */
    private void getVideoSortId(String url,String VideoId) {
        RequestParams params = new RequestParams(url + VideoId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String sort = jsonObject.getString("sort");
                    setInfo(sort);
                } catch (Exception e) {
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

    private void initView(View view) {
        aCache = ACache.get(getActivity());
        tuijianJianjie = (TextView) view.findViewById(R.id.tuijian_jianjie);
        tuijianName = (TextView) view.findViewById(R.id.tuijian_name);
        tuijianImg = (ImageView) view.findViewById(R.id.tuijian_img);
        gridView = (MyGridView) view.findViewById(R.id.tuijian_grid);
    }

    /**
     * Expects an array whose first element holds a "sort" array, and uses only that array's first
     * entry. An empty array throws JSONException, which is caught, so the header is left
     * unchanged.
     */
    private void setInfo(String sortID) {

        RequestParams params = new RequestParams(PortUtils.GET_VIDEO_TYPE+sortID);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject first = jsonArray.getJSONObject(0);
                    JSONArray sort = first.getJSONArray("sort");
                    JSONObject jsonObject = sort.getJSONObject(0);
                    tuijianName.setText(jsonObject.getString("name"));
                    tuijianJianjie.setText(jsonObject.getString("detail"));
                    // The picture is loaded into the ImageView asynchronously by xUtils after the
                    // text is already set.
                    x.image().bind(tuijianImg,jsonObject.getString("pic"));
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
     * Builds one Table1Bean per entry of the first element's "Table1" array, then attaches the
     * adapter and the tap handler.
     */
    private void setGridView(String url) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Final so the click listener can index it; positions match the adapter
                    // because both use the same list.
                    final List<VideoBean.Table1Bean> list = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject first = jsonArray.getJSONObject(0);
                    JSONArray videos = first.getJSONArray("Table1");
                    for (int i = 0;i<videos.length();i++) {
                        JSONObject jsonObject = videos.getJSONObject(i);
                        VideoBean.Table1Bean bean = new VideoBean.Table1Bean();
                        // Names arrive URL-encoded and are decoded as UTF-8; for example "a+b%21"
                        // becomes "a b!".
                        bean.setName(URLDecoder.decode(jsonObject.getString("name"),"UTF-8"));
                        bean.setPic(jsonObject.getString("pic"));
                        bean.setId(jsonObject.getString("id"));
                        list.add(bean);
                    }
                    // Any entry that fails to parse throws before this line, so the grid gets no
                    // adapter at all rather than a partial list.
                    gridView.setAdapter(new MainShowVideoAdapter(getActivity(),list));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setAction("tuijian");
                            intent.putExtra("videoID",list.get(position).getId());
                            // The id is stored before the header reload, so the next onCreateView
                            // starts from the item chosen here.
                            aCache.put("sort",list.get(position).getId());
                            getActivity().sendBroadcast(intent);
                            getVideoSortId(PortUtils.GET_DIANBO,list.get(position).getId());
                        }
                    });
                } catch (Exception e) {
                    // Exception rather than JSONException because URLDecoder.decode also declares
                    // UnsupportedEncodingException.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored and the views keep whatever they showed before.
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

/*
 * Shows the name and description of the live channel whose id VideoPlayActivity left in ACache
 * under "videoID". The id is appended to LIVE_INFO, and the first entry of the reply's "channel"
 * list fills the two text views.
 */
package cn.fentato.fctvw.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.util.ACache;
import cn.fentato.fctvw.model.util.PortUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播频道简介
 */
public class VideoInfoFragment extends Fragment {

    private TextView name;
    private TextView detail;
    private ACache aCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_info, container, false);
        // initView must come first, because it opens aCache, which the next line reads.
        initView(view);
        //VideoPlayActivity缓存的频道id
        setInfo(PortUtils.LIVE_INFO + aCache.getAsString("videoID"));
        return view;
    }

    private void initView(View view) {
        aCache = ACache.get(getActivity());
        name = (TextView) view.findViewById(R.id.video_info_name);
        detail = (TextView) view.findViewById(R.id.video_info_detail);
    }

    private void setInfo(String url) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The reply is an array whose first object has a "channel" array, and only the
                    // first element of that array is used. An empty array throws into the catch
                    // and leaves both views unchanged.
                    JSONObject object = new JSONArray(s).getJSONObject(0).getJSONArray("channel").getJSONObject(0);
                    name.setText(object.getString("name"));
                    detail.setText(object.getString("detail"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures leave both views as they were inflated.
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

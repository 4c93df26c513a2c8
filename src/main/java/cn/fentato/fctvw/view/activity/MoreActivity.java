/*
 * Shows a grid of service entries loaded from the server, with a back button that closes the
 * screen. On creation one GET to PortUtils.SHENGHUO is sent, and the JSON reply becomes a list of
 * MenuBean.MytestBean items. Once parsing succeeds, that list feeds BaseGridAdapter and the grid's
 * click listener. A tap is dispatched on the item's title: one title only shows a toast, five
 * others open WebViewActivity on a fixed page, and unknown titles do nothing. Request failures and
 * parse errors leave the grid without items.
 */
package cn.fentato.fctvw.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.BaseGridAdapter;
import cn.fentato.fctvw.model.bean.MenuBean;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;
import cn.fentato.fctvw.view.myview.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MoreActivity extends BaseSwipeBackActivity {

    /**
     * Receives its adapter only after the menu request succeeds; until then the grid shows no
     * items.
     */
    private MyGridView shenghuo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        shenghuo = (MyGridView) findViewById(R.id.shenghuo);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

//        生活服务
        setShenghuo(PortUtils.SHENGHUO);

    }

    /**
     * The response is expected as an array whose first object holds a "mytest" array. For example,
     * [{"mytest":[{"Title":"T","pic":"P","id":"1"}]}] yields one bean with those three fields.
     */
    private void setShenghuo(String url) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Declared final so the click listener reads the same list the adapter displays;
                // the grid position is the index into it.
                final List<MenuBean.MytestBean> list = new ArrayList<MenuBean.MytestBean>();
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(s).getJSONObject(0).getJSONArray("mytest");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        MenuBean.MytestBean bean = new MenuBean.MytestBean();
                        bean.setTitle(object.getString("Title"));
                        bean.setPic(object.getString("pic"));
                        bean.setId(object.getString("id"));
                        list.add(bean);
                    }
                    // Reached only after every item parsed. A missing key in any item throws
                    // JSONException first, so neither the adapter nor the listener is set.
                    shenghuo.setAdapter(new BaseGridAdapter(MoreActivity.this, list, null));
                    shenghuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Matching is exact on the server-supplied Title, so renaming an entry
                            // on the server makes its tap do nothing.
                            switch (list.get(position).getTitle()) {
                                case "二手交易":
                                    ToastUtil.ToastWithImage(MoreActivity.this, 0, "尚未开通，敬请期待");
                                    break;
                                case "天气查询":
                                    // Each web branch passes its page in the "url" extra, then
                                    // slides the new screen in from the right while this one
                                    // leaves to the left.
                                    Intent intent_tianqi = new Intent(MoreActivity.this, WebViewActivity.class);
                                    intent_tianqi.putExtra("url", "http://e.weather.com.cn/d/index/101180703.shtml");
                                    startActivity(intent_tianqi);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                                case "常用电话":
                                    Intent intent_phone = new Intent(MoreActivity.this, WebViewActivity.class);
                                    intent_phone.putExtra("url", "http://www.00cha.com/tel.htm");
                                    startActivity(intent_phone);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                                case "快递查询":
                                    Intent intent_kuaidi = new Intent(MoreActivity.this, WebViewActivity.class);
                                    intent_kuaidi.putExtra("url", "https://m.kuaidi100.com/index_all.html");
                                    startActivity(intent_kuaidi);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                                case "铁路航班":
                                    Intent intent_plane = new Intent(MoreActivity.this, WebViewActivity.class);
                                    intent_plane.putExtra("url", "http://www.114piaowu.com/");
                                    startActivity(intent_plane);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                                case "违章查询":
                                    Intent intent_violations = new Intent(MoreActivity.this, WebViewActivity.class);
                                    intent_violations.putExtra("url", "http://m.weizhangwang.com/");
                                    startActivity(intent_violations);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request runs no code here, so the grid stays empty with no message.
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

/*
 * Shows the page whose address arrives in the intent's "url" extra, inside this screen's WebView
 * with JavaScript turned on. The back icon or an edge swipe closes it.
 */
package cn.fentato.fctvw.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

/**
 * 网页：显示intent中url指向的页面
 */
public class WebViewActivity extends BaseSwipeBackActivity {

    private ImageView back;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        //页面内的链接仍在本页打开
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // initView has to run before this point, because webView and back stay null until it does.
        webView.loadUrl(getIntent().getStringExtra("url"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.web_view);
    }
}

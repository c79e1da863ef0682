package com.zenvanix.marry.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseWhiteActivity;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.http.HttpUtil;
import com.zenvanix.marry.view.BaseTitleView;

/**web 容器   title 标题  url 链接*/
public class WebActivity extends BaseWhiteActivity {
    private BaseTitleView baseTitleView;

    @Override
    public void initView() {
        baseTitleView = ViewUtil.find(this, R.id.title_view);
        baseTitleView.setTitleText(getIntent().getStringExtra("title"));
        baseTitleView.setOnBackClickMethod((v) -> {
            finish();
        });
        WebView webView = ViewUtil.find(this, R.id.web_view);
        // The page comes from the "url" extra, pointed at the marry.api server like every request;
        // the client below keeps later navigation inside this WebView.
        webView.loadUrl(HttpUtil.url(getIntent().getStringExtra("url")));
        webView.setWebViewClient(new WebViewClient() {
            //设置在当前WebView跳转页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_web;
    }
}

// Stand-in for the ad SDK's com.xiang.yun.major.adcore.web.XYWebActivity (not served), written from
// its callers (PressureFragment, SugarFragment): shows the "htmlUrl" extra in a DWebView. The
// extras withHead, showTitle and isFullScreen are ignored.
package com.xiang.yun.major.adcore.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import wendu.dsbridge.DWebView;

public class XYWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DWebView webView = new DWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("htmlUrl");
        if (url != null) webView.loadUrl(url);
    }
}

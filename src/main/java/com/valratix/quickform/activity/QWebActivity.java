/*
 * Builds a WebView as the whole screen, titles the action bar from the element, and loads either
 * the element's address or its markup depending on its open type.
 */
package com.valratix.quickform.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valratix.quickform.element.QWebElement;
import com.valratix.quickform.model.WebOpenType;

/**
 * Shows the page of a QWebElement: its address opened, or its markup rendered.
 */
public class QWebActivity extends QBaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry a QWebElement under "element"; without it the next line
        // has nothing to take a title from.
        QWebElement element = (QWebElement) getIntent().getSerializableExtra("element");
        getSupportActionBar().setTitle(element.getTitle());

        webView = new WebView(this);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (element.getWebOpentype() == WebOpenType.Html) {
            // For the Html type getUrl holds the markup itself; with a null base URL, relative
            // links in it have no base to resolve against.
            webView.loadDataWithBaseURL(null, element.getUrl(), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(element.getUrl());
        }
    }
}

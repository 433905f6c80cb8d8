/*
 * Builds a WebView in code, with no layout resource, makes it the whole screen and loads the
 * string the starting intent carries.
 */
package com.privilio.agtpro;

import android.os.Bundle;
import android.webkit.WebView;

/** Shows the address passed in extra_data_webstring. */
public class BrowserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = new WebView(this);
        setContentView(webview);
        webview.loadUrl(getIntent().getStringExtra("extra_data_webstring"));
    }
}

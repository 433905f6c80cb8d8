/*
 * Shows an about screen. Three text links open pages through openwebclass.openweb, and an embedded
 * WebView loads a thanks page. The pro or standard URL for each is chosen by the ispro flag set in
 * onCreate. The lifecycle overrides pass pause and resume on to the WebView, then detach and
 * destroy it when the activity ends.
 */
package com.privilio.agtpro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {
    WebView webview;
    /**
     * Set in onCreate before any listener or load reads it, so the click handlers see its final
     * value.
     */
    boolean ispro = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ispro = false;
        // ispro holds only when the two name strings compare equal, so the build's app_name
        // resource decides which URLs are used.
        if (getString(R.string.app_name_pro).equals(getString(R.string.app_name))) {
            ispro = true;
        }

        TextView textView6 = (TextView) this.findViewById(R.id.textView_web);
        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openwebclass.openweb(v.getContext(), getString(R.string.web_index));
            }
        });

        TextView textView7 = (TextView) this.findViewById(R.id.textView_web2);
        textView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openwebclass.openweb(v.getContext(),getString(R.string.web_xg));
            }
        });

        TextView textView8 = (TextView) this.findViewById(R.id.textView_web3);
        textView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ispro == false) {
                    openwebclass.openweb(v.getContext(),getString(R.string.web_yszcnohttp));
                } else {
                    openwebclass.openweb(v.getContext(), getString(R.string.web_yszcnohttp_pro));
                }
            }
        });

        webview = (WebView) this.findViewById(R.id.about_webview);
        // Passing true also clears cached files on disk, so each opening fetches the page afresh.
        webview.clearCache(true);
        if (ispro == false) {
            webview.loadUrl(getString(R.string.web_ganxie));
        } else {
            webview.loadUrl(getString(R.string.web_ganxie_pro));
        }



    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume follow the activity's, so the page's scripts and timers stop while the
        // screen is hidden.
        webview.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webview.getParent()).removeView(webview);
        webview.destroy();
    }
}

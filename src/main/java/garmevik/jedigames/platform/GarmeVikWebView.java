/*
 * Full-screen WebView activity. A plain WebViewClient keeps link navigation inside this view
 * instead of passing it to a browser, and JavaScript is turned on for the page.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page named by the extra "url", such as a web pay page.
 */
public class GarmeVikWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

/*
 * In-app browser on the browser layout. The address field loads its trimmed text into the WebView,
 * a plain WebViewClient keeps followed links inside it, and any download a page starts becomes an
 * explicit ACTION_VIEW intent for MainActivity carrying the URL.
 */
package adm.downloadmanager.pro.android.ui.web;

import adm.downloadmanager.pro.android.R;
import adm.downloadmanager.pro.android.common.ToolbarActivity;
import adm.downloadmanager.pro.android.ui.main.MainActivity;
import adm.downloadmanager.pro.android.util.ViewFinder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A browser that loads the typed address and follows links inside itself. A download that a page
 * starts goes to MainActivity, which opens the add dialog with its URL.
 */
public class MainBrowserActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.browser);
        final WebView web = (WebView) ViewFinder.findView(this, R.id.web);
        // Without a WebViewClient, the WebView hands clicked links to another app; the default
        // client loads them here instead.
        web.setWebViewClient(new WebViewClient());
        web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setClass makes the intent explicit, so it reaches MainActivity rather than any
                // app able to view the URL. The page's file name, MIME type and length are not
                // passed on.
                intent.setClass(MainBrowserActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        EditText address = (EditText) ViewFinder.findView(this, R.id.address);
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The text is loaded as typed, with no scheme added. Every editor action, not only
                // the enter key, triggers the load.
                web.loadUrl(view.getText().toString().trim());
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser;
    }
}

/*
 * Hands WebView download requests to the activity's external opener, but only for URLs that
 * URLUtil counts as network URLs; any other URL is ignored.
 */
package app.ui;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.lanvabex.app.MainActivity;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

        MainActivity activity = this.activity;

        if (URLUtil.isNetworkUrl(url)) {
            activity.openExternalUrl(url);
        }
    }
}

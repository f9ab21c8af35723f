package app.ui;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.lanvabex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

        MainActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Only http and https URLs go to an external app; any other download link is ignored.
        if (URLUtil.isNetworkUrl(url)) {
            Intrinsics.checkNotNull(url);
            activity.openExternalUrl(url);
        }
    }
}

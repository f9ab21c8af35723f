/*
 * Chrome client that shows page progress in the top progress bar and serves file inputs from the
 * page. A file request stores the WebView's callback in activity.filePathCallback and launches a
 * chooser through fileChooserLauncher. MainWindowCallbacks.onActivityResult later passes the
 * picked URIs to that callback and clears the field.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;
import com.lanvabex.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        MainActivity activity = this.activity;
        // Values 1 to 99 show the bar at that value. Any other value falls through and hides it;
        // for example, 100 hides the bar when loading ends.
        if (1 <= newProgress && newProgress < 100) {
            ActivityMainBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            View progressBar = binding.topProgress;

            Intrinsics.checkNotNullExpressionValue(progressBar, "topProgress");
            progressBar.setVisibility(View.VISIBLE);
            ActivityMainBinding binding2 = activity.binding;

            if (binding2 != null) {
                binding2.topProgress.setProgress(newProgress);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }

        ActivityMainBinding binding3 = activity.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        View progressBar2 = binding3.topProgress;

        Intrinsics.checkNotNullExpressionValue(progressBar2, "topProgress");
        progressBar2.setVisibility(View.GONE);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        MainActivity activity = this.activity;

        ValueCallback<Uri[]> previousCallback = activity.filePathCallback;
        if (previousCallback != null) {
            // An earlier request that is still open is answered with null before the new one is
            // stored, so only one callback is pending at a time and none is left unanswered.
            previousCallback.onReceiveValue(null);
        }

        activity.filePathCallback = valueCallback;
        Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;

        if (intent == null) {

            // The fallback asks for any openable content of any type.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }

        boolean launched = false;

        try {
            Intent chooser = Intent.createChooser(intent, activity.getString(R.string.file_chooser_title));
            Intrinsics.checkNotNullExpressionValue(chooser, "createChooser(...)");
            activity.fileChooserLauncher.launch(chooser);
            launched = true;
        } catch (ActivityNotFoundException e) {
            // If no activity can take the chooser, the stored callback is dropped and false is
            // returned, so the WebView handles the request as unhandled.
            activity.filePathCallback = null;
        }
        return launched;
    }
}

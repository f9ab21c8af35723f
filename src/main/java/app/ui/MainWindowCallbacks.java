package app.ui;

import C0.p_2;
import C0.v_2;

import J.Y_2;
import J.Z_2;
import J.a0_2;
import J.b0_2;
import J.h0_2;
import J.j0;
import J.q_2;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;

import e0.j_2;

/**
 * One object serves several interfaces: a() takes the file chooser result and l() applies window
 * insets.
 */
public final class MainWindowCallbacks implements j_2, b.b_2, v_2, p_2, q_2 {
    public final MainActivity activity;

    public MainWindowCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object obj) {
        b.a_2 result = (b.a_2) obj;

        int DEFAULT_STATE = MainActivity.DEFAULT_STATE;

        MainActivity activity = this.activity;
        U0.c.e(activity, "this$0");
        U0.c.e(result, "result");
        // parseResult yields null for a cancelled or failed pick, and that null still goes to the
        // page callback.
        Uri[] uris = WebChromeClient.FileChooserParams.parseResult(result.a, result.b);
        ValueCallback callback = activity.filePathCallback;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }

        // Cleared after every result so the same callback is never answered twice.
        activity.filePathCallback = null;
    }

    @Override
    public j0 l(View view, j0 insets) {

        int DEFAULT_STATE = MainActivity.DEFAULT_STATE;
        MainActivity activity = this.activity;
        U0.c.e(activity, "this$0");
        U0.c.e(view, "<anonymous parameter 0>");

        h0_2 impl = insets.a;
        B.d_2 systemInsets = impl.f(129);
        U0.c.d(systemInsets, "getInsets(...)");
        B.d_2 navigationInsets = impl.g(2);
        U0.c.d(navigationInsets, "getInsetsIgnoringVisibility(...)");

        int topInset = systemInsets.b;

        // Fall back to the status bar dimension, then to 32dp, when no top inset is reported.
        if (topInset <= 0) {
            int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Example: with no status bar dimen and density 2.75, the top inset becomes 32 × 2.75
            // = 88 px.
            topInset = identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : (int) (activity.getResources().getDisplayMetrics().density * 32.0f);
        }
        activity.pendingCount = topInset;
        activity.scrollOffset = navigationInsets.d;
        ActivityMainBinding binding = activity.binding;

        if (binding == null) {
            U0.c.g("binding");
            throw null;
        }
        View topBar = binding.topBar;
        int paddingLeft = topBar.getPaddingLeft();
        int paddingTop = activity.pendingCount;
        ActivityMainBinding binding2 = activity.binding;

        if (binding2 == null) {
            U0.c.g("binding");
            throw null;
        }
        int paddingRight = binding2.topBar.getPaddingRight();
        ActivityMainBinding binding3 = activity.binding;

        if (binding3 == null) {
            U0.c.g("binding");
            throw null;
        }
        // Only the top padding changes; left, right and bottom keep their current values.
        topBar.setPadding(paddingLeft, paddingTop, paddingRight, binding3.topBar.getPaddingBottom());
        ActivityMainBinding binding4 = activity.binding;
        if (binding4 == null) {
            U0.c.g("binding");
            throw null;
        }

        ViewGroup.LayoutParams layoutParams = binding4.bottomInsetSpacer.getLayoutParams();

        // The spacer's height follows the bottom of navigationInsets, which ignores visibility, so
        // it holds even when the bar is hidden.
        layoutParams.height = activity.scrollOffset;
        ActivityMainBinding binding5 = activity.binding;

        if (binding5 == null) {
            U0.c.g("binding");
            throw null;
        }
        binding5.bottomInsetSpacer.setLayoutParams(layoutParams);
        ActivityMainBinding binding6 = activity.binding;
        if (binding6 == null) {
            U0.c.g("binding");
            throw null;
        }

        // Insets can be dispatched many times; the count check keeps the header from being
        // inflated again on every pass.
        if (binding6.navigationView.getHeaderCount() == 0) {
            ActivityMainBinding binding7 = activity.binding;
            if (binding7 == null) {
                U0.c.g("binding");
                throw null;
            }
            binding7.navigationView.g(2131427373);
        }
        ActivityMainBinding binding8 = activity.binding;
        if (binding8 != null) {
            // This script must match the one in onPageFinished; running it here re-applies it
            // after each insets change.
            binding8.webView.evaluateJavascript("(function(){\n  var r=document.documentElement, b=document.body;\n  r.classList.add('sajek-app');\n  if(b) b.classList.add('sajek-app');\n  r.style.setProperty('--sajek-safe-top','0px');\n  r.style.setProperty('--sajek-safe-bottom','0px');\n  document.querySelectorAll('.header,.notice-bar,.drawer,.drawer-mask,.bottom-nav').forEach(function(el){\n    el.style.setProperty('display','none','important');\n  });\n  var chat=document.querySelector('.live-chat');\n  if(chat) chat.style.bottom='12px';\n})();", null);
        }
        boolean imeVisible = impl.p(8);
        ActivityMainBinding binding9 = activity.binding;
        if (binding9 == null) {
            U0.c.g("binding");
            throw null;
        }
        // Pull-to-refresh stays off while imeVisible is true.
        binding9.swipeRefresh.setEnabled(!imeVisible);
        int sdkInt = Build.VERSION.SDK_INT;
        // The builder class depends on SDK level: below 29, exactly 29, or 30 and above.
        b0_2 builder = sdkInt < 30 ? sdkInt < 29 ? new Y_2(insets) : new Z_2(insets) : new a0_2(insets);
        // Types in mask 135 are set to B.d_2.e on the returned insets, so child views receive the
        // changed values instead of the originals.
        builder.c(135, B.d_2.e);

        return builder.b();
    }
}

/*
 * Callback object wired into the main activity's views and result launcher, working through the
 * activity's shared fields. It completes the file request that MainWebChromeClient left in
 * filePathCallback. It skips page loads while MainWebViewClient has syncingSelection set. It keeps
 * the computed topInset and bottomInset on the activity. Its insets pass pads the top bar and
 * sizes the bottom spacer, then consumes the system-bar and cutout insets before passing them on.
 */
package app.ui;

import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.ActivityMainBinding;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.lanvabex.app.MainActivity;
import com.lanvabex.app.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * One object serves several interfaces: onActivityResult() takes the file chooser result,
 * onApplyWindowInsets() applies window insets, onRefresh() serves pull-to-refresh and
 * onNavigationItemSelected() serves both the drawer and the bottom navigation.
 */
public final class MainWindowCallbacks implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult>,
        NavigationView.OnNavigationItemSelectedListener, NavigationBarView.OnItemSelectedListener, OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public MainWindowCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {

        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(result, "result");
        // The callback is answered even for a cancelled pick, so the WebView's request always gets
        // a reply.
        Uri[] uris = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData());
        ValueCallback<Uri[]> callback = activity.filePathCallback;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }

        // The field is cleared after delivery, so a later chooser request in MainWebChromeClient
        // does not answer this used callback again with null.
        activity.filePathCallback = null;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the activity, the same path as the refresh button in
        // NavClickListener.
        activity.refreshPage();
    }

    // Serves the drawer (log in, log out) and the bottom navigation (one page each).
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Log in loads the page at once. Log out only opens a confirmation dialog;
        // LogoutClickListener does the reset if the user confirms.
        if (id == R.id.nav_login) {
            activity.loadPath("/login.php");
        } else if (id == R.id.nav_logout) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.logout_message)
                    .setPositiveButton(R.string.nav_logout, new LogoutClickListener(activity))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            // A bottom item loads its page, unless onPageFinished is only syncing the selection.
            if (!activity.syncingSelection) {
                // For example, nav_orders loads "/orders.php", and any other id, including
                // nav_home, loads "/".
                activity.loadPath(id == R.id.nav_shop ? "/shop.php" : id == R.id.nav_orders ? "/orders.php"
                        : id == R.id.nav_support ? "/support.php" : "/");
            }
            // Bottom items return here without touching the drawer; returning true keeps the
            // tapped item shown as selected.
            return true;
        }
        // A chosen drawer item closes the drawer.
        activity.binding.drawerLayout.closeDrawers();
        return true;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {

        MainActivity activity = this.activity;

        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
        Intrinsics.checkNotNullExpressionValue(systemInsets, "getInsets(...)");
        // Navigation bar insets are read ignoring visibility, so the spacer keeps its height even
        // while the bar is hidden.
        Insets navigationInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars());
        Intrinsics.checkNotNullExpressionValue(navigationInsets, "getInsetsIgnoringVisibility(...)");

        int topInset = systemInsets.top;

        // Fall back to the status bar dimension, then to 32dp, when no top inset is reported.
        if (topInset <= 0) {
            int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // For example, with no status_bar_height resource and a density of 2.75, the fallback
            // is (int)(2.75 × 32) = 88 px.
            topInset = identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : (int) (activity.getResources().getDisplayMetrics().density * 32.0f);
        }
        activity.topInset = topInset;
        activity.bottomInset = navigationInsets.bottom;
        ActivityMainBinding binding = activity.binding;

        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View topBar = binding.topBar;
        int paddingLeft = topBar.getPaddingLeft();
        int paddingTop = activity.topInset;
        ActivityMainBinding binding2 = activity.binding;

        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int paddingRight = binding2.topBar.getPaddingRight();
        ActivityMainBinding binding3 = activity.binding;

        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Only the top padding changes; the left, right and bottom padding are read back and kept.
        topBar.setPadding(paddingLeft, paddingTop, paddingRight, binding3.topBar.getPaddingBottom());
        ActivityMainBinding binding4 = activity.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        ViewGroup.LayoutParams layoutParams = binding4.bottomInsetSpacer.getLayoutParams();

        // The spacer height in pixels equals the navigation bar's bottom inset, so it is 0 when
        // that inset is 0.
        layoutParams.height = activity.bottomInset;
        ActivityMainBinding binding5 = activity.binding;

        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.bottomInsetSpacer.setLayoutParams(layoutParams);
        ActivityMainBinding binding6 = activity.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // The header is inflated only when none exists, so repeated insets passes do not stack
        // extra headers.
        if (binding6.navigationView.getHeaderCount() == 0) {
            ActivityMainBinding binding7 = activity.binding;
            if (binding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding7.navigationView.inflateHeaderView(R.layout.nav_header);
        }
        ActivityMainBinding binding8 = activity.binding;
        if (binding8 != null) {
            // The page-setup script runs again on every insets pass, with its result discarded.
            binding8.webView.evaluateJavascript("(function(){\n  var r=document.documentElement, b=document.body;\n  r.classList.add('sajek-app');\n  if(b) b.classList.add('sajek-app');\n  r.style.setProperty('--sajek-safe-top','0px');\n  r.style.setProperty('--sajek-safe-bottom','0px');\n  document.querySelectorAll('.header,.notice-bar,.drawer,.drawer-mask,.bottom-nav').forEach(function(el){\n    el.style.setProperty('display','none','important');\n  });\n  var chat=document.querySelector('.live-chat');\n  if(chat) chat.style.bottom='12px';\n})();", null);
        }
        boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
        ActivityMainBinding binding9 = activity.binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Pull-to-refresh is off while the keyboard is visible and is turned back on by the first
        // pass after it hides.
        binding9.swipeRefresh.setEnabled(!imeVisible);
        // The builder picks its form for the SDK level itself.
        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(insets);
        // The system bars and the cutout are set to Insets.NONE on the returned insets, so child
        // views receive the changed values instead of the originals.
        builder.setInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout(), Insets.NONE);

        // Children receive these changed insets instead of the originals.
        return builder.build();
    }
}

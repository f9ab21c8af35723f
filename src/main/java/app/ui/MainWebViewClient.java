/*
 * Drives the activity's UI from page loading in the WebView. Starting a page hides the offline
 * panel. Finishing a page stops the refresh spinner and progress bar, hides the splash, sets
 * pageLoaded, runs scripts that hide site elements, syncs the bottom navigation to the URL path,
 * and sends a state script's result to JsonResultCallback. A main-frame error shows the offline
 * panel. Link taps send listed app schemes to external apps, keep http and https in the WebView
 * and block everything else.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;
import com.lanvabex.app.R;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {

        MainActivity activity = this.activity;
        ActivityMainBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Stops the pull-to-refresh spinner once the page is done.
        binding.swipeRefresh.setRefreshing(false);
        ActivityMainBinding binding2 = activity.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        View progressBar = binding2.topProgress;

        Intrinsics.checkNotNullExpressionValue(progressBar, "topProgress");
        progressBar.setVisibility(View.GONE);
        // The splash is hidden before pageLoaded is set.
        activity.hideSplash();
        activity.pageLoaded = true;
        ActivityMainBinding binding3 = activity.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Hides app download badges and links on the page; no callback is given, so the result is
        // discarded.
        binding3.webView.evaluateJavascript("(function(){\n  document.querySelectorAll('.app-store-badge,a[href*=\"download-app\"],a[download=\"LanvaBex.apk\"]').forEach(function(el){el.style.display='none';});\n})();", null);
        ActivityMainBinding binding4 = activity.binding;
        if (binding4 != null) {
            // This script must match the one in MainWindowCallbacks.onApplyWindowInsets, which
            // runs it again on each insets pass.
            binding4.webView.evaluateJavascript("(function(){\n  var r=document.documentElement, b=document.body;\n  r.classList.add('sajek-app');\n  if(b) b.classList.add('sajek-app');\n  r.style.setProperty('--sajek-safe-top','0px');\n  r.style.setProperty('--sajek-safe-bottom','0px');\n  document.querySelectorAll('.header,.notice-bar,.drawer,.drawer-mask,.bottom-nav').forEach(function(el){\n    el.style.setProperty('display','none','important');\n  });\n  var chat=document.querySelector('.live-chat');\n  if(chat) chat.style.bottom='12px';\n})();", null);
        }
        if (url != null) {
            String path = Uri.parse(url).getPath();
            if (path != null) {

                // Select the bottom navigation item that matches the loaded page.
                int itemId = R.id.nav_home;
                // Example: the path "/Orders.php" lowers to "/orders.php", has no "shop" but has
                // "order", and gives nav_orders. A path holding both words, such as
                // "/shop-orders", gives nav_shop.
                String lowerPath = path.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerPath, "toLowerCase(...)");
                // Checks run in this order and the first contains hit wins; with no hit, the item
                // stays nav_home.
                if (StringsKt.contains(lowerPath, "shop", false)) {
                    itemId = R.id.nav_shop;
                } else if (StringsKt.contains(lowerPath, "order", false)) {
                    itemId = R.id.nav_orders;
                } else if (StringsKt.contains(lowerPath, "contact", false) || StringsKt.contains(lowerPath, "support", false)) {
                    itemId = R.id.nav_support;
                }

                // syncingSelection is true only while setSelectedItemId runs, which marks the
                // selection as coming from this sync.
                activity.syncingSelection = true;
                ActivityMainBinding binding5 = activity.binding;

                if (binding5 != null) {
                    // Selecting the item reaches MainWindowCallbacks.onNavigationItemSelected,
                    // which sees syncingSelection set and skips loading the page again.
                    binding5.bottomNavigation.setSelectedItemId(itemId);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activity.syncingSelection = false;
            }
        }
        ActivityMainBinding binding6 = activity.binding;

        if (binding6 != null) {
            // The script gathers the login flag, user name and balance from body data attributes,
            // a balance text element, a chat config object and any logout link. It returns them as
            // a JSON string with the keys ok, name and bal. An error inside the script keeps the
            // defaults of false and empty strings.
            binding6.webView.evaluateJavascript("(function(){\n  var name='', logged=false, bal='';\n  try {\n    var b=document.body;\n    if(b){\n      logged = b.getAttribute('data-logged-in')==='1';\n      name = b.getAttribute('data-user-name')||'';\n      bal = b.getAttribute('data-wallet-balance')||'';\n    }\n    var t=document.querySelector('[data-wallet-balance-text]');\n    if(t && t.textContent) bal = t.textContent.trim();\n    var c=window.topupbdLiveChatConfig;\n    if(c){\n      if(c.loggedIn) logged=true;\n      if(c.user && c.user.name) name=c.user.name;\n    }\n    if(!logged && document.querySelector('a[href*=\"logout.php\"]')) logged=true;\n  } catch(e) {}\n  return JSON.stringify({ok:!!logged, name:name||'', bal:bal||''});\n})();", new JsonResultCallback(activity));
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {

        MainActivity activity = this.activity;
        // Each new load clears the offline panel, so a retry after an error hides it again.
        activity.setOfflinePanelVisible(false);
        ActivityMainBinding binding = activity.binding;

        if (binding != null) {
            binding.swipeRefresh.setRefreshing(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // Errors from subresources such as images or scripts are ignored; only a failed main
        // document shows the offline panel.
        if (request.isForMainFrame()) {
            MainActivity activity = this.activity;

            ActivityMainBinding binding = activity.binding;
            if (binding != null) {
                binding.swipeRefresh.setRefreshing(false);
                activity.hideSplash();
                activity.setOfflinePanelVisible(true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        String urlString = url.toString();
        Intrinsics.checkNotNullExpressionValue(urlString, "toString(...)");

        MainActivity activity = this.activity;
        Locale locale = Locale.ROOT;
        // The scheme checks run on this lowered text, so "TEL:123" matches "tel:" and goes to an
        // external app.
        String lowerUrl = urlString.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerUrl, "toLowerCase(...)");

        // App-specific schemes go to external apps; other non-web schemes are blocked in the WebView.
        if (!lowerUrl.startsWith("tel:") && !lowerUrl.startsWith("mailto:") && !lowerUrl.startsWith("whatsapp:") && !lowerUrl.startsWith("sms:") && !lowerUrl.startsWith("fb://") && !lowerUrl.startsWith("intent://") && !lowerUrl.startsWith("market:") && !lowerUrl.startsWith("geo:")) {

            String scheme = url.getScheme();
            String lowerScheme;
            if (scheme != null) {
                lowerScheme = scheme.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerScheme, "toLowerCase(...)");
            } else {
                lowerScheme = null;
            }
            return !Intrinsics.areEqual(lowerScheme, "https") && !Intrinsics.areEqual(lowerScheme, "http");
        }
        // Returning true keeps the WebView from also trying to load the URL.
        activity.openExternalUrl(urlString);
        return true;
    }
}

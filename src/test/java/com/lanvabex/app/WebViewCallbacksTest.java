/*
 * Robolectric tests of the WebView clients, download listener, back handling and window-insets
 * listener that MainActivity installs, each reached through the shadow WebView or the view tree
 * after start. Helpers from MainActivityTest launch the activity and advance the looper; request
 * builds the WebResourceRequest the client methods take, and installWebViewEngine puts a proxy
 * provider into WebViewFactory so the file chooser's result parsing can run. installWebViewEngine
 * must be called before start in the test that needs it.
 */
package com.lanvabex.app;

import static com.lanvabex.app.MainActivityTest.drawerOpen;
import static com.lanvabex.app.MainActivityTest.idle;
import static com.lanvabex.app.MainActivityTest.start;
import static com.lanvabex.app.MainActivityTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The WebView's and the window's callbacks, as MainActivity sets them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCallbacksTest {

    /**
     * Builds a request for a URL, marked as main-frame or not; the method, headers, redirect and
     * gesture fields are fixed values.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Robolectric has no WebView engine, which parses a chooser's result on a device: this
     * stand-in takes the picked URI of a successful result, else null.
     */
    static void installWebViewEngine() throws Exception {
        // The inner proxy answers every Statics method alike: on RESULT_OK it returns the result
        // intent's data URI in a one-element array, otherwise null; args[0] is the result code and
        // args[1] the intent.
        Object statics = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
                new Class<?>[] {WebViewFactoryProvider.Statics.class}, (proxy, method, args) ->
                        (int) args[0] == Activity.RESULT_OK ? new Uri[] {((Intent) args[1]).getData()} : null);
        // The outer proxy returns the Statics object from every provider method, so a call to
        // getStatics yields it.
        Object engine = Proxy.newProxyInstance(WebViewFactoryProvider.class.getClassLoader(),
                new Class<?>[] {WebViewFactoryProvider.class}, (proxy, method, args) -> statics);
        // Sets WebViewFactory's cached provider by reflection, so later WebView static calls reach
        // the proxy instead of loading an engine.
        Field instance = WebViewFactory.class.getDeclaredField("sProviderInstance");
        instance.setAccessible(true);
        instance.set(null, engine);
    }

    @Test
    public void progressShowsBarOnlyBetweenOneAnd99() {
        MainActivity a = start();
        WebView webView = a.binding.webView;
        // 45 lies within 1 to 99, so the bar shows with that progress; 100 hides it.
        web(a).getWebChromeClient().onProgressChanged(webView, 45);
        assertEquals(View.VISIBLE, a.binding.topProgress.getVisibility());
        assertEquals(45, a.binding.topProgress.getProgress());
        web(a).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, a.binding.topProgress.getVisibility());
        web(a).getWebChromeClient().onProgressChanged(webView, 45);
        // A progress of 0 after 45 also hides the bar, so only values from 1 to 99 keep it shown.
        web(a).getWebChromeClient().onProgressChanged(webView, 0);
        assertEquals(View.GONE, a.binding.topProgress.getVisibility());
    }

    @Test
    public void fileChooserHandsPickedFilesOnceOrNull() throws Exception {
        installWebViewEngine();
        MainActivity a = start();
        List<Object> answers = new ArrayList<>();
        ValueCallback<Uri[]> first = answers::add;
        ValueCallback<Uri[]> second = uris -> answers.add(uris == null ? "cancel" : uris);
        // A second request while one is pending is still accepted, but the first callback is
        // answered with null at once so the earlier request does not stay open.
        assertTrue(web(a).getWebChromeClient().onShowFileChooser(a.binding.webView, first, null));
        assertTrue(web(a).getWebChromeClient().onShowFileChooser(a.binding.webView, second, null));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        ShadowActivity shadow = shadowOf(a);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(a.getString(R.string.file_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri file = Uri.parse("content://files/1");
        // RESULT_OK with a data URI delivers that URI to the pending callback as a one-element
        // array and clears filePathCallback, so it cannot be answered twice.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, (Uri[]) answers.get(1));
        assertNull(a.filePathCallback);

        web(a).getWebChromeClient().onShowFileChooser(a.binding.webView, second, null);
        // A cancelled pick answers null, recorded as cancel; the size check confirms one answer
        // per request.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", answers.get(2));
        assertEquals(3, answers.size());

        // checkActivities makes a launch with no resolving activity throw, so the chooser cannot
        // start; the client then returns false and keeps no pending callback.
        shadowOf(a.getApplication()).checkActivities(true);
        assertFalse(web(a).getWebChromeClient().onShowFileChooser(a.binding.webView, second, null));
        assertNull(a.filePathCallback);
        assertEquals(3, answers.size());
    }

    @Test
    public void downloadsOpenOnlyWebLinksOutside() {
        MainActivity a = start();
        // An ftp download starts no activity, while an https one is opened with a VIEW intent on
        // its URL.
        web(a).getDownloadListener().onDownloadStart("ftp://tripapp.example/a.pdf", "", "", "application/pdf", 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        web(a).getDownloadListener().onDownloadStart("https://tripapp.example/a.pdf", "", "", "application/pdf", 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://tripapp.example/a.pdf", view.getDataString());
    }

    @Test
    public void linksOpenOutsideLoadInPlaceOrAreBlocked() {
        MainActivity a = start();
        WebViewClient client = web(a).getWebViewClient();
        // Each of these schemes, matched regardless of case as TEL shows, is handed to an outside
        // app by an intent whose data is the URL unchanged, and the client returns true so the
        // WebView does not load it.
        for (String url : new String[] {"TEL:123", "mailto:a@b.c", "whatsapp://send", "sms:1", "fb://page",
                "intent://x#Intent;end", "market://details?id=x", "geo:0,0"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(a.binding.webView, request(url, true)));
            assertEquals(url, shadowOf(a).getNextStartedActivity().getDataString());
        }
        // http and https links stay in the WebView, on the site's host or another.
        assertFalse(client.shouldOverrideUrlLoading(a.binding.webView, request("https://tripapp.example/x", true)));
        assertFalse(client.shouldOverrideUrlLoading(a.binding.webView, request("http://other.example/", true)));
        // file and javascript links are stopped, and no activity is started for them.
        assertTrue(client.shouldOverrideUrlLoading(a.binding.webView, request("file:///etc/passwd", true)));
        assertTrue(client.shouldOverrideUrlLoading(a.binding.webView, request("javascript:alert(1)", true)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void onlyMainFrameErrorsShowOfflinePanel() {
        MainActivity a = start();
        a.binding.swipeRefresh.setRefreshing(true);
        // A failed subresource request leaves the panel hidden, the splash showing and the spinner
        // running; a null error argument is accepted.
        web(a).getWebViewClient().onReceivedError(a.binding.webView, request("https://tripapp.example/a.png", false), null);
        idle(300);
        assertEquals(View.GONE, a.binding.offlinePanel.getVisibility());
        assertEquals(View.VISIBLE, a.binding.splashOverlay.getVisibility());
        assertTrue(a.binding.swipeRefresh.isRefreshing());

        // A main-frame failure shows the offline panel, hides the splash and stops the spinner.
        web(a).getWebViewClient().onReceivedError(a.binding.webView, request("https://tripapp.example/", true), null);
        idle(300);
        assertEquals(View.VISIBLE, a.binding.offlinePanel.getVisibility());
        assertEquals(View.GONE, a.binding.splashOverlay.getVisibility());
        assertFalse(a.binding.swipeRefresh.isRefreshing());
    }

    @Test
    public void backClosesDrawerThenGoesBackThenFinishes() {
        MainActivity a = start();
        web(a).setCanGoBack(true);
        a.binding.drawerLayout.openDrawer(GravityCompat.START);
        assertTrue(drawerOpen(a));
        // The first press only closes the open drawer; the WebView's history is not touched.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(drawerOpen(a));
        assertEquals(0, web(a).getGoBackInvocations());

        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());

        web(a).setCanGoBack(false);
        // With no history left, the press finishes the activity and goBack is not called again.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(1, web(a).getGoBackInvocations());
    }

    @Test
    public void insetsPadTopBarSizeSpacerAndAreConsumed() {
        MainActivity a = start();
        // A 40 px status bar on top, a 24 px navigation bar at the bottom counted regardless of
        // visibility, and the keyboard marked visible.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 40, 0, 0))
                .setInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 24))
                .setVisible(WindowInsetsCompat.Type.ime(), true)
                .build();
        WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(a.binding.root, insets);
        // The top bar takes the status inset as padding, the spacer the navigation inset as
        // height, and refresh is off while the keyboard shows; system-bar insets are consumed, and
        // the header count stays at one.
        assertEquals(40, a.binding.topBar.getPaddingTop());
        assertEquals(24, a.binding.bottomInsetSpacer.getLayoutParams().height);
        assertFalse(a.binding.swipeRefresh.isEnabled());
        assertEquals(Insets.NONE, result.getInsets(WindowInsetsCompat.Type.systemBars()));
        assertEquals(1, a.binding.navigationView.getHeaderCount());

        // With empty insets, the top bar falls back to the platform's status_bar_height dimension,
        // and refresh is enabled again once the keyboard is gone.
        ViewCompat.dispatchApplyWindowInsets(a.binding.root, new WindowInsetsCompat.Builder().build());
        int statusBar = a.getResources().getDimensionPixelSize(
                a.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar, a.binding.topBar.getPaddingTop());
        assertTrue(a.binding.swipeRefresh.isEnabled());
    }
}

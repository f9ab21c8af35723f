/*
 * Robolectric tests that drive MainActivity end to end through its bound views. Shared static
 * helpers set network state on the shadow ConnectivityManager, launch the activity from the
 * launcher intent or a VIEW link, advance the main looper, and feed page loads and JavaScript
 * results through the shadow WebView; WebViewCallbacksTest and LibraryClassesTest reuse them.
 * Within a test the order of calls matters: setOnline must come before launch, and pageState
 * answers whichever JavaScript callback the activity registered last.
 */
package com.lanvabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import app.databinding.ActivityMainBinding;
import app.ui.JsonResultCallback;
import app.ui.MainWindowCallbacks;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The screen, page state, drawer and navigation, through MainActivity as the app joins its classes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Home page address the tests expect the activity to load at start; other page addresses are
     * built by appending paths such as /login.php.
     */
    static final String HOME = "https://tripapp.example";

    /**
     * Replaces the active network's capabilities with a fresh set that has the internet capability
     * only when online is true, so a check of the active network reads as connected or not.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // launch calls this before setup so the first load sees the chosen state; tests also call
        // it mid-test so later refreshes see offline.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Starts MainActivity from the manifest's launcher intent, or from the given link. */
    static ActivityController<MainActivity> launch(String link, boolean online) {
        setOnline(online);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest carries the same component a home-screen tap would
        // use.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            // Turning the launcher intent into a VIEW intent with data keeps its component, so the
            // link is delivered to MainActivity and not resolved anew.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        // setup runs create, start, post-create, resume and visible, so the first load has been
        // requested when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity start() {
        return launch(null, true).get();
    }

    static ShadowWebView web(MainActivity a) {
        return shadowOf(a.binding.webView);
    }

    /**
     * Advances the paused main looper's clock by millis, running every task and delayed message
     * that falls due within that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the drawer's slide to its end, which Robolectric draws no frames for. */
    static boolean drawerOpen(MainActivity a) {
        idle(500);
        // computeScroll advances the drawer's settling scroller after the elapsed time; without it
        // the drawer stays mid-slide and isDrawerOpen reports the old state.
        a.binding.drawerLayout.computeScroll();
        idle(10);
        return a.binding.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    static String headerText(MainActivity a, int id) {
        // Header 0 is the drawer's header, from which title, subtitle and balance text are read.
        return ((TextView) a.binding.navigationView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /** Loads a page through the WebView client's callbacks, as a real page load would. */
    static void finishLoad(MainActivity a, String url) {
        // Puts the shadow in a mode where each later loadUrl fires the client's page-started and
        // page-finished callbacks, so the activity's finished-load handling runs; the idle lets
        // work it posts complete.
        web(a).performSuccessfulPageLoadClientCallbacks();
        a.binding.webView.loadUrl(url);
        idle(300);
    }

    static void pageState(MainActivity a, String result) {
        // The page-state callback is the one passed to the last evaluateJavascript call; the
        // result strings given to it mimic what the engine returns, a JSON-quoted string or the
        // text null.
        ValueCallback<String> callback = web(a).getLastEvaluatedJavascriptCallback();
        assertTrue(callback instanceof JsonResultCallback);
        callback.onReceiveValue(result);
    }

    @Test
    public void startShowsMainScreenAndLoadsHomeOrSiteLink() {
        MainActivity a = start();
        ActivityMainBinding b = a.binding;
        assertSame(b.root, a.findViewById(R.id.drawer_layout));
        assertTrue(b.topBar.isShown() && b.menuButton.isShown() && b.bottomNavigation.isShown());
        // The WebView is the direct child of the SwipeRefreshLayout, so a pull on the page
        // triggers refresh.
        assertSame(b.swipeRefresh, b.webView.getParent());
        assertEquals(a.getString(R.string.guest_title), headerText(a, R.id.drawer_title));
        assertEquals(View.GONE, b.walletPill.getVisibility());
        assertTrue(b.webView.getSettings().getJavaScriptEnabled());
        // The user agent keeps the default string and appends the app token, so only its end is
        // checked.
        assertTrue(b.webView.getSettings().getUserAgentString().endsWith(" TripApp/1.6.2"));
        assertEquals(HOME, web(a).getLastLoadedUrl());

        String shop = "https://www.tripapp.example/shop.php";
        // A link on the site's www host is loaded as given, while a link to another host falls
        // back to HOME.
        assertEquals(shop, web(launch(shop, true).get()).getLastLoadedUrl());
        assertEquals(HOME, web(launch("https://other.example/shop.php", true).get()).getLastLoadedUrl());
    }

    @Test
    public void offlineStartShowsOfflinePanelAndDropsSplash() {
        MainActivity a = launch(null, false).get();
        idle(300);
        // Offline, nothing is loaded: the offline panel shows and the splash is hidden within the
        // 300 ms idle instead of waiting for a page.
        assertNull(web(a).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.binding.offlinePanel.getVisibility());
        assertEquals(View.GONE, a.binding.splashOverlay.getVisibility());
    }

    @Test
    public void newIntentLoadsOnlySiteLinks() {
        ActivityController<MainActivity> c = launch(null, true);
        // A VIEW intent reaching the running activity loads its link only for the site's host; the
        // foreign link that follows leaves the last loaded URL unchanged.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://tripapp.example/orders.php")));
        assertEquals("https://tripapp.example/orders.php", web(c.get()).getLastLoadedUrl());
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/")));
        assertEquals("https://tripapp.example/orders.php", web(c.get()).getLastLoadedUrl());
    }

    @Test
    public void finishedLoadUpdatesScreenAndSyncsBottomItemWithoutLoading() {
        MainActivity a = start();
        // Sets the offline, refreshing and progress states first so the assertions show that a
        // finished load clears each of them.
        a.setOfflinePanelVisible(true);
        a.binding.swipeRefresh.setRefreshing(true);
        a.binding.topProgress.setVisibility(View.VISIBLE);
        finishLoad(a, "https://tripapp.example/contact.php");
        assertEquals(View.GONE, a.binding.offlinePanel.getVisibility());
        assertFalse(a.binding.swipeRefresh.isRefreshing());
        assertEquals(View.GONE, a.binding.topProgress.getVisibility());
        assertEquals(View.GONE, a.binding.splashOverlay.getVisibility());
        assertEquals(1f, a.binding.splashOverlay.getAlpha(), 0f);
        assertTrue(a.pageLoaded);
        // The contact page selects the support item, and the unchanged last URL shows that this
        // selection does not start a load of its own.
        assertEquals(R.id.nav_support, a.binding.bottomNavigation.getSelectedItemId());
        assertEquals("https://tripapp.example/contact.php", web(a).getLastLoadedUrl());
        // After the load, the activity evaluates a script that reads the page's logged-in marker;
        // that script's callback is what pageState answers.
        assertTrue(web(a).getLastEvaluatedJavascript().contains("data-logged-in"));
    }

    @Test
    public void pageStateSignsInOrShowsGuest() {
        MainActivity a = start();
        finishLoad(a, HOME);
        // JSONObject.quote wraps the JSON text as a string literal, as evaluateJavascript returns
        // a string value, so the callback must unquote it before parsing.
        pageState(a, JSONObject.quote("{\"ok\":true,\"name\":\"user42\",\"bal\":\"120 BDT\"}"));
        assertEquals(a.getString(R.string.greeting_format, "user42"), headerText(a, R.id.drawer_title));
        assertEquals("120 BDT", headerText(a, R.id.drawer_balance));
        assertEquals("120 BDT", a.binding.walletPill.getText().toString());
        assertEquals(View.VISIBLE, a.binding.walletPill.getVisibility());
        assertTrue(a.binding.navigationView.getMenu().findItem(R.id.nav_logout).isVisible());
        assertFalse(a.binding.navigationView.getMenu().findItem(R.id.nav_login).isVisible());

        // Signed in with an empty name and balance, the title falls back to the welcome-back text
        // and the pill to the balance placeholder.
        pageState(a, JSONObject.quote("{\"ok\":true,\"name\":\"\",\"bal\":\"\"}"));
        assertEquals(a.getString(R.string.welcome_back), headerText(a, R.id.drawer_title));
        assertEquals(a.getString(R.string.wallet_balance_placeholder), a.binding.walletPill.getText().toString());

        // Each case first signs in so the guest result visibly resets it: ok false, the JSON null
        // literal, a null result and unparseable text all end in the guest state.
        for (String guest : new String[] {JSONObject.quote("{\"ok\":false}"), "null", null, "{oops"}) {
            pageState(a, JSONObject.quote("{\"ok\":true}"));
            pageState(a, guest);
            assertFalse(guest, a.walletConnected);
            assertEquals(a.getString(R.string.guest_title), headerText(a, R.id.drawer_title));
            assertEquals(a.getString(R.string.guest_subtitle), headerText(a, R.id.drawer_subtitle));
            assertEquals(View.GONE, a.binding.walletPill.getVisibility());
        }
    }

    @Test
    public void drawerLogsInAndConfirmsLogOut() {
        MainActivity a = start();
        a.binding.menuButton.performClick();
        assertTrue(drawerOpen(a));
        // The null result puts the drawer into guest state, showing log-in and hiding log-out.
        pageState(a, "null");
        assertFalse(a.binding.navigationView.getMenu().findItem(R.id.nav_logout).isVisible());
        // Choosing log-in loads the login page and closes the drawer.
        a.binding.navigationView.getMenu().performIdentifierAction(R.id.nav_login, 0);
        assertEquals(HOME + "/login.php", web(a).getLastLoadedUrl());
        assertFalse(drawerOpen(a));

        pageState(a, JSONObject.quote("{\"ok\":true,\"name\":\"user42\",\"bal\":\"5\"}"));
        a.binding.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the log-out dialog keeps the session and loads nothing, so the last URL is
        // still the login page; idle(0) runs the posted click handling.
        idle(0);
        assertTrue(a.walletConnected);
        assertEquals(HOME + "/login.php", web(a).getLastLoadedUrl());

        a.binding.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears the wallet fields, switches the header to guest and loads the logout
        // page.
        idle(0);
        assertFalse(a.walletConnected);
        assertEquals("", a.userName + a.walletBalance);
        assertEquals(a.getString(R.string.guest_title), headerText(a, R.id.drawer_title));
        assertEquals(HOME + "/logout.php", web(a).getLastLoadedUrl());
    }

    @Test
    public void walletPillOpensWalletOrLogin() {
        MainActivity a = start();
        a.binding.walletPill.performClick();
        assertEquals(HOME + "/login.php", web(a).getLastLoadedUrl());
        // walletConnected is read at click time, so setting it directly switches the pill's target
        // from login to the wallet page.
        a.walletConnected = true;
        a.binding.walletPill.performClick();
        assertEquals(HOME + "/wallet.php", web(a).getLastLoadedUrl());
    }

    @Test
    public void bottomItemsLoadPagesThatMapBackToThem() {
        MainActivity a = start();
        // Parallel arrays: item i maps to page i, and the home item maps to the root path.
        int[] items = {R.id.nav_shop, R.id.nav_orders, R.id.nav_support, R.id.nav_home};
        String[] pages = {"/shop.php", "/orders.php", "/support.php", "/"};
        for (int i = 0; i < items.length; i++) {
            a.binding.bottomNavigation.setSelectedItemId(items[i]);
            assertEquals(HOME + pages[i], web(a).getLastLoadedUrl());
        }
        // The reverse direction: a finished load of each page reselects its item without starting
        // another load.
        for (int i = 0; i < items.length; i++) {
            finishLoad(a, HOME + pages[i]);
            assertEquals(items[i], a.binding.bottomNavigation.getSelectedItemId());
            assertEquals(HOME + pages[i], web(a).getLastLoadedUrl());
        }
    }

    @Test
    public void refreshAndRetryReloadOrLoadHomeOrShowOffline() {
        MainActivity a = start();
        a.binding.webView.loadUrl(HOME + "/shop.php");
        // With pageLoaded still false, a refresh loads HOME instead of reloading the shop page.
        new MainWindowCallbacks(a).onRefresh();
        assertEquals(HOME, web(a).getLastLoadedUrl());

        a.pageLoaded = true;
        // Once pageLoaded is true, retry reloads the current page, counted by the shadow.
        a.binding.retryButton.performClick();
        assertEquals(1, web(a).getReloadInvocations());

        setOnline(false);
        a.binding.swipeRefresh.setRefreshing(true);
        // Offline, a refresh shows the offline panel and stops the spinner without reloading, so
        // the reload count stays at one.
        new MainWindowCallbacks(a).onRefresh();
        assertEquals(View.VISIBLE, a.binding.offlinePanel.getVisibility());
        assertFalse(a.binding.swipeRefresh.isRefreshing());
        assertEquals(1, web(a).getReloadInvocations());
    }
}

/*
 * Hosts the site in a full-screen WebView that draws behind transparent system bars, surrounded by
 * a drawer, bottom navigation, pull-to-refresh, a splash overlay and an offline panel. onCreate
 * wires the listeners, configures the WebView, then loads a filtered deep link or the home page,
 * or shows the offline panel when no internet-capable network is active. The public fields carry
 * state such as wallet status, insets and whether a page has loaded, and other objects can read
 * and write them. updateNavigationState reads the wallet fields, and refreshPage reads pageLoaded.
 */
package com.lanvabex.app

import app.databinding.ActivityMainBinding
import app.ui.BackPressController
import app.ui.DeferredActionRunnable
import app.ui.DownloadStartListener
import app.ui.MainWebChromeClient
import app.ui.MainWebViewClient
import app.ui.MainWindowCallbacks
import app.ui.NavClickListener
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

class MainActivity : AppCompatActivity() {
    companion object {
        private const val HOME_URL = "https://tripapp.example"
        private const val HOME_HOST = "tripapp.example"

        // Only deep links to the site's own host are opened in the WebView.
        @JvmStatic
        fun getUrlFromIntent(intent: Intent?): String? {
            // Returns null for a null intent, an intent without data, or a URI without a host. The
            // host is lowercased, so differences in letter case still match.
            val uri = intent?.data ?: return null
            val host = uri.host?.lowercase() ?: return null
            // The host must equal the bare host or its www form exactly, so other subdomains and
            // look-alike hosts are rejected. On a match the whole URI string, path and query
            // included, is returned.
            return if (host == HOME_HOST || host == "www.$HOME_HOST") uri.toString() else null
        }
    }

    lateinit var binding: ActivityMainBinding
    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Starts false, so onCreate draws the guest state until something else sets it.
     */
    @JvmField var walletConnected = false
    @JvmField var userName = ""
    @JvmField var walletBalance = ""
    @JvmField var topInset = 0
    /**
     * refreshPage reads this to choose between reloading and loading the home page. Because it
     * starts false, a refresh before it is set goes to the home URL.
     */
    @JvmField var pageLoaded = false
    @JvmField var syncingSelection = false
    @JvmField var bottomInset = 0

    /**
     * Registered as a field initializer so the registration happens before the activity starts, as
     * the activity result API requires.
     */
    @JvmField val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainWindowCallbacks(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Content draws under the status and navigation bars, so the insets must be handled by the
        // listener set below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // False requests light status-bar icons, suited to a dark background behind the
        // transparent bar.
        controller.isAppearanceLightStatusBars = false
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MainWindowCallbacks(this))
        // Queued to run on a later main-thread pass rather than inside onCreate.
        binding.root.post(DeferredActionRunnable(this, 0))

        // Inflating only when no header exists keeps a single header at index 0, which
        // updateNavigationState reads.
        if (binding.navigationView.headerCount == 0) {
            binding.navigationView.inflateHeaderView(R.layout.nav_header)
        }

        binding.menuButton.setOnClickListener(NavClickListener(this, 1))
        binding.walletPill.setOnClickListener(NavClickListener(this, 2))

        binding.navigationView.setNavigationItemSelectedListener(MainWindowCallbacks(this))
        // Runs while walletConnected is false, so the guest group shows and the wallet pill is
        // hidden.
        updateNavigationState()

        binding.swipeRefresh.setColorSchemeResources(
            R.color.secondary,
            R.color.help_text,
            R.color.primary
        )
        binding.swipeRefresh.setOnRefreshListener(MainWindowCallbacks(this))

        binding.retryButton.setOnClickListener(NavClickListener(this, 0))

        binding.bottomNavigation.setOnItemSelectedListener(MainWindowCallbacks(this))

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
            displayZoomControls = false
            // Blocks HTTP subresources on HTTPS pages.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = false
            allowContentAccess = true
            mediaPlaybackRequiresUserGesture = true
            // Appends an app token to the default user agent string rather than replacing it.
            userAgentString = "$userAgentString TripApp/1.6.2"
        }
        // safeBrowsingEnabled exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.webView.settings.safeBrowsingEnabled = true
        }

        binding.webView.setDownloadListener(DownloadStartListener(this))

        // Third-party cookie acceptance is set per WebView instance, so it needs the created view.
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)

        binding.webView.webChromeClient = MainWebChromeClient(this)

        binding.webView.webViewClient = MainWebViewClient(this)

        onBackPressedDispatcher.addCallback(this, BackPressController(this))

        // With no network nothing is loaded, and the splash is hidden at once so the offline panel
        // can be seen.
        if (isNetworkAvailable()) {
            binding.webView.loadUrl(getUrlFromIntent(intent) ?: HOME_URL)
        } else {
            setOfflinePanelVisible(true)
            hideSplash()
        }
    }

    // Switches the drawer menu and header between the guest and signed-in states.
    fun updateNavigationState() {
        val menu = binding.navigationView.menu
        menu.setGroupVisible(R.id.group_guest, !walletConnected)
        menu.setGroupVisible(R.id.group_user, walletConnected)
        // With no header, the lookups below become null, and the header updates are skipped as
        // no-ops.
        val header = if (binding.navigationView.headerCount > 0) binding.navigationView.getHeaderView(0) else null
        val title = header?.findViewById<TextView>(R.id.drawer_title)
        val subtitle = header?.findViewById<TextView>(R.id.drawer_subtitle)
        val balance = header?.findViewById<TextView>(R.id.drawer_balance)
        binding.walletPill.contentDescription = getString(R.string.wallet_pill_description)
        if (walletConnected) {
            // A blank name falls back to a generic greeting, and a blank balance falls back to
            // a placeholder string.
            title?.text = if (userName.isNotBlank()) {
                getString(R.string.greeting_format, userName)
            } else {
                getString(R.string.welcome_back)
            }
            subtitle?.text = getString(R.string.signed_in_subtitle)
            // ifBlank also treats a whitespace-only balance as empty, so a value like "  " shows
            // the placeholder.
            val balanceText = walletBalance.ifBlank { getString(R.string.wallet_balance_placeholder) }
            binding.walletPill.text = balanceText
            binding.walletPill.visibility = View.VISIBLE
            balance?.text = balanceText
            balance?.visibility = View.VISIBLE
        } else {
            title?.text = getString(R.string.guest_title)
            subtitle?.text = getString(R.string.guest_subtitle)
            binding.walletPill.visibility = View.GONE
            balance?.visibility = View.GONE
        }
    }

    fun hideSplash() {
        // Fades only while the overlay is visible, so repeated calls do not restart it. The end
        // action runs after the 250 ms fade.
        if (binding.splashOverlay.visibility == View.VISIBLE) {
            binding.splashOverlay.animate()
                .alpha(0f)
                .setDuration(250)
                .withEndAction(DeferredActionRunnable(this, 1))
                .start()
        }
    }

    fun openExternalUrl(url: String) {
        // Any exception, such as no app handling the scheme, is swallowed and nothing happens.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            // ignore urls that cannot be opened
        }
    }

    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The INTERNET capability says the network claims internet access, not that the connection
        // was validated.
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun refreshPage() {
        if (!isNetworkAvailable()) {
            // Stops the spinner before returning. Otherwise the pull-to-refresh indicator would
            // keep spinning.
            binding.swipeRefresh.isRefreshing = false
            setOfflinePanelVisible(true)
            return
        }
        setOfflinePanelVisible(false)
        // While pageLoaded is false, the refresh loads the home URL instead of reloading or
        // reopening the deep link.
        if (pageLoaded) {
            binding.webView.reload()
        } else {
            binding.webView.loadUrl(HOME_URL)
        }
    }

    fun setOfflinePanelVisible(show: Boolean) {
        binding.offlinePanel.visibility = if (show) View.VISIBLE else View.GONE
        // Hiding the panel leaves the spinner unchanged, so a refresh already in progress keeps
        // showing.
        if (show) binding.swipeRefresh.isRefreshing = false
    }

    override fun onPause() {
        // Flushes in-memory cookies to storage so the session survives if the process is killed
        // while paused.
        CookieManager.getInstance().flush()
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent() calls see this deep link instead of the
        // launch intent.
        setIntent(intent)
        // Links to other hosts are ignored and the current page stays.
        getUrlFromIntent(intent)?.let { binding.webView.loadUrl(it) }
    }

    fun loadPath(path: String) {
        // Trimming both sides avoids double slashes. "/trips" and "trips" both become the base
        // plus "/trips", and an empty path gives the base with a trailing slash.
        val base = HOME_URL.trimEnd('/')
        val url = "$base/${path.trimStart('/')}"
        binding.webView.loadUrl(url)
    }
}

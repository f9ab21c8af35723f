/*
 * Inflates the main layout once and keeps typed references to its views, each looked up by id from
 * the inflated root. Callers get an instance only through inflate, which builds the view tree with
 * no parent and hands the root to the private constructor, so the caller must attach root to a
 * window itself. Each field is resolved once in the constructor and never again, so an id missing
 * from the layout leaves its field null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.lanvabex.app.R;

/** The views of res/layout/activity_main.xml, each found once by its id. */
public final class ActivityMainBinding {
    public final DrawerLayout root;
    /**
     * Same object as root: the cast in inflate makes the layout's top element the drawer, so both
     * names refer to it.
     */
    public final DrawerLayout drawerLayout;
    public final WebView webView;
    public final View splashOverlay;
    public final ProgressBar topProgress;
    public final SwipeRefreshLayout swipeRefresh;
    public final View topBar;
    public final View bottomInsetSpacer;
    public final Button menuButton;
    public final Button walletPill;
    public final Button retryButton;
    public final View offlinePanel;
    public final NavigationView navigationView;
    public final BottomNavigationView bottomNavigation;

    private ActivityMainBinding(DrawerLayout root) {
        this.root = root;
        drawerLayout = root;
        webView = root.findViewById(R.id.web_view);
        splashOverlay = root.findViewById(R.id.splash_overlay);
        topProgress = root.findViewById(R.id.top_progress);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        topBar = root.findViewById(R.id.top_bar);
        bottomInsetSpacer = root.findViewById(R.id.bottom_inset_spacer);
        menuButton = root.findViewById(R.id.menu_button);
        walletPill = root.findViewById(R.id.wallet_pill);
        retryButton = root.findViewById(R.id.retry_button);
        offlinePanel = root.findViewById(R.id.offline_panel);
        navigationView = root.findViewById(R.id.navigation_view);
        bottomNavigation = root.findViewById(R.id.bottom_navigation);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException if the layout's top element is not a DrawerLayout;
        // with a null parent and no attach, the root's XML layout params are not applied until it
        // is added to a window.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}

package app.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.G_2;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The constructor used fixes mode and owner: MainActivity gives mode 0, starting enabled; the
 * other one gives mode 1, starting disabled.
 */
public final class BackPressController {

    public BackPressController(MainActivity activity) {
        this(true);
        mode = 0;
        owner = activity;
    }

    public boolean enabled;
    public final CopyOnWriteArrayList callbacks;
    public int mode;
    public Object owner;
    public T0.a_2 backCallback;


    public BackPressController(boolean enabled) {
        this.enabled = enabled;
        callbacks = new CopyOnWriteArrayList();
    }

    // Mode 0 serves the main activity, mode 1 a fragment manager.
    public final void handleBackPress() {

        switch (this.mode) {
            case 0:

                // Only the MainActivity constructor sets mode 0, so this cast holds.
                MainActivity activity = (MainActivity) this.owner;

                ActivityMainBinding binding = activity.binding;
                if (binding == null) {
                    U0.c.g("binding");
                    throw null;
                }
                View drawerView = binding.drawerLayout.e(8388611);
                // Back handling runs in order: close an open drawer, else go back in WebView
                // history, else pass the press on.
                if (drawerView != null ? DrawerLayout.m(drawerView) : false) {
                    ActivityMainBinding binding2 = activity.binding;
                    if (binding2 != null) {
                        binding2.drawerLayout.c();
                        return;
                    } else {
                        U0.c.g("binding");
                        throw null;
                    }
                } else {
                    ActivityMainBinding binding3 = activity.binding;
                    if (binding3 == null) {
                        U0.c.g("binding");
                        throw null;
                    }
                    if (binding3.webView.canGoBack()) {
                        ActivityMainBinding binding4 = activity.binding;
                        if (binding4 != null) {
                            binding4.webView.goBack();
                            return;
                        } else {
                            U0.c.g("binding");
                            throw null;
                        }
                    } else {
                        // enabled goes false and backCallback is told before activity.m().c()
                        // runs; nothing here sets enabled back to true.
                        enabled = false;
                        T0.a_2 callback = backCallback;
                        if (callback != null) {
                            callback.a();
                        }

                        activity.m().c();
                        return;
                    }
                }

            default:

                // Only the G_2 constructor sets mode 1, so this cast holds.
                G_2 fragmentManager = (G_2) this.owner;
                // y(true) runs before h.a is read, so the check sees its result.
                fragmentManager.y(true);

                if (fragmentManager.h.a) {
                    fragmentManager.M();
                    return;
                } else {
                    fragmentManager.g.c();
                    return;
                }

        }
    }

    public BackPressController(G_2 fragmentManager) {
        this(false);
        this.mode = 1;
        this.owner = fragmentManager;
    }
}

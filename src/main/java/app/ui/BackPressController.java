package app.ui;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor used fixes mode and owner: MainActivity gives mode 0, starting enabled; the
 * other one gives mode 1, starting disabled.
 */
public final class BackPressController extends OnBackPressedCallback {

    public BackPressController(MainActivity activity) {
        this(true);
        mode = 0;
        owner = activity;
    }

    public int mode;
    public Object owner;


    public BackPressController(boolean enabled) {
        super(enabled);
    }

    // Mode 0 serves the main activity, mode 1 a fragment manager.
    @Override
    public final void handleOnBackPressed() {

        switch (this.mode) {
            case 0:

                // Only the MainActivity constructor sets mode 0, so this cast holds.
                MainActivity activity = (MainActivity) this.owner;

                ActivityMainBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Back handling runs in order: close an open drawer, else go back in WebView
                // history, else pass the press on.
                if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    ActivityMainBinding binding2 = activity.binding;
                    if (binding2 != null) {
                        binding2.drawerLayout.closeDrawers();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    ActivityMainBinding binding3 = activity.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    if (binding3.webView.canGoBack()) {
                        ActivityMainBinding binding4 = activity.binding;
                        if (binding4 != null) {
                            binding4.webView.goBack();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        // This callback turns itself off before the press passes on, or the
                        // dispatcher would hand it straight back; nothing here turns it on again.
                        setEnabled(false);

                        activity.getOnBackPressedDispatcher().onBackPressed();
                        return;
                    }
                }

            default:

                // Only the FragmentManager constructor sets mode 1, so this cast holds.
                FragmentManager fragmentManager = (FragmentManager) this.owner;
                // Pending transactions run before the back stack is counted, so the check sees them.
                fragmentManager.executePendingTransactions();

                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                    return;
                } else {
                    // The manager's own dispatcher is private, so the press ends here.
                    setEnabled(false);
                    return;
                }

        }
    }

    public BackPressController(FragmentManager fragmentManager) {
        this(false);
        this.mode = 1;
        this.owner = fragmentManager;
    }
}

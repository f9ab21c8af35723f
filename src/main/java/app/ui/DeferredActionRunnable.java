package app.ui;

import J.B_2;
import J.M_2;

import android.view.View;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;

import java.util.WeakHashMap;

/**
 * Runs one of two deferred UI actions chosen by kind: 0 acts on the root view, and any other value
 * hides the splash overlay.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public DeferredActionRunnable(MainActivity activity, int i2) {
        this.kind = i2;
        this.activity = activity;
    }

    @Override
    public final void run() {

        MainActivity activity = this.activity;

        switch (this.kind) {
            case 0:

                int DEFAULT_STATE = MainActivity.DEFAULT_STATE;
                U0.c.e(activity, "this$0");
                ActivityMainBinding binding = activity.binding;
                // A null binding ends in an exception here rather than skipping the action.
                if (binding != null) {
                    WeakHashMap weakHashMap = M_2.a;
                    B_2.c(binding.root);
                    return;
                } else {
                    U0.c.g("binding");
                    throw null;
                }

            default:

                int DEFAULT_STATE2 = MainActivity.DEFAULT_STATE;
                U0.c.e(activity, "this$0");
                ActivityMainBinding binding1 = activity.binding;

                if (binding1 == null) {
                    U0.c.g("binding");
                    throw null;
                }
                View splashOverlay = binding1.splashOverlay;
                U0.c.d(splashOverlay, "splashOverlay");
                // The overlay is gone before its alpha changes, so resetting alpha causes no
                // visible flash.
                splashOverlay.setVisibility(View.GONE);
                ActivityMainBinding binding2 = activity.binding;

                if (binding2 == null) {
                    U0.c.g("binding");
                    throw null;
                }
                // Alpha goes back to 1 so the overlay is fully opaque if it is shown again.
                binding2.splashOverlay.setAlpha(1.0F);

        }
    }
}

/*
 * Runs one of two deferred UI actions on the main activity, chosen by the kind fixed at
 * construction. Kind 0 asks for window insets to be dispatched again to the root view; any other
 * kind hides the splash overlay. Both paths read activity.binding and throw if it has not been set
 * yet.
 */
package app.ui;

import android.view.View;

import androidx.core.view.ViewCompat;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public DeferredActionRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {

        MainActivity activity = this.activity;

        switch (this.kind) {
            case 0:

                ActivityMainBinding binding = activity.binding;
                if (binding != null) {
                    // The new dispatch runs the activity's insets listener again, so padding and
                    // spacer sizes are recomputed.
                    ViewCompat.requestApplyInsets(binding.root);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

            default:

                ActivityMainBinding binding1 = activity.binding;

                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                View splashOverlay = binding1.splashOverlay;
                Intrinsics.checkNotNullExpressionValue(splashOverlay, "splashOverlay");
                // The overlay is hidden first; its alpha is then reset to 1, so an earlier alpha
                // change does not carry over to the next time it is made visible.
                splashOverlay.setVisibility(View.GONE);
                ActivityMainBinding binding2 = activity.binding;

                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding2.splashOverlay.setAlpha(1.0F);

        }
    }
}

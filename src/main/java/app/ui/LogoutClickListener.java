/*
 * Positive button of the logout confirmation dialog. It clears the login and wallet fields on the
 * activity, refreshes the navigation to match, then loads the logout page.
 */
package app.ui;

import android.content.DialogInterface;

import com.lanvabex.app.MainActivity;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        MainActivity activity = this.activity;

        activity.walletConnected = false;
        activity.userName = "";
        activity.walletBalance = "";
        // The fields are reset first, so updateNavigationState sees the logged-out values.
        activity.updateNavigationState();
        activity.loadPath("/logout.php");
    }
}

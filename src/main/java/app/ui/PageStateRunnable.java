package app.ui;

import com.lanvabex.app.MainActivity;

import org.json.JSONObject;

/**
 * The UI-thread step of JsonResultCallback: applies the page state to the wallet fields and the
 * drawer. A null json, from no result or text that is no JSON object, gives the guest state.
 */
public final class PageStateRunnable implements Runnable {
    public final MainActivity activity;
    public final JSONObject json;

    public PageStateRunnable(MainActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.walletConnected = json != null && json.optBoolean("ok");
        activity.userName = json != null ? json.optString("name") : "";
        activity.walletBalance = json != null ? json.optString("bal") : "";
        activity.updateNavigationState();
    }
}

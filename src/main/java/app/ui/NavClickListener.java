/*
 * One click listener class for several buttons, with the action fixed at construction. Action 0
 * reloads the page. Action 1 re-reads the login state from the page and opens the drawer. Any
 * other value loads the wallet page when walletConnected is true, and the login page otherwise.
 */
package app.ui;

import android.view.View;

import androidx.core.view.GravityCompat;

import app.databinding.ActivityMainBinding;

import com.lanvabex.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public NavClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        MainActivity activity = this.activity;

        switch (this.action) {
            case 0:

                // The same reload that pull-to-refresh triggers in MainWindowCallbacks.
                activity.refreshPage();
                return;


            case 1:

                ActivityMainBinding binding = activity.binding;
                if (binding != null) {
                    // This is the same state script that onPageFinished runs. evaluateJavascript
                    // is asynchronous, so the state reaches JsonResultCallback and then
                    // PageStateRunnable after the drawer has already started opening.
                    binding.webView.evaluateJavascript("(function(){\n  var name='', logged=false, bal='';\n  try {\n    var b=document.body;\n    if(b){\n      logged = b.getAttribute('data-logged-in')==='1';\n      name = b.getAttribute('data-user-name')||'';\n      bal = b.getAttribute('data-wallet-balance')||'';\n    }\n    var t=document.querySelector('[data-wallet-balance-text]');\n    if(t && t.textContent) bal = t.textContent.trim();\n    var c=window.topupbdLiveChatConfig;\n    if(c){\n      if(c.loggedIn) logged=true;\n      if(c.user && c.user.name) name=c.user.name;\n    }\n    if(!logged && document.querySelector('a[href*=\"logout.php\"]')) logged=true;\n  } catch(e) {}\n  return JSON.stringify({ok:!!logged, name:name||'', bal:bal||''});\n})();", new JsonResultCallback(activity));
                }
                ActivityMainBinding binding2 = activity.binding;
                if (binding2 != null) {
                    binding2.drawerLayout.openDrawer(GravityCompat.START);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

            default:

                // For example, after the logout dialog clears walletConnected, this goes to
                // "/login.php".
                activity.loadPath(activity.walletConnected ? "/wallet.php" : "/login.php");
                return;

        }
    }
}

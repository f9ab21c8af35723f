/*
 * Builds the context a view should inflate with by applying the materialThemeOverlay attribute,
 * looked up in the attribute set and default styles. Any android:theme or theme attribute from the
 * same attribute set is then applied over the overlay, so the view's own theme wins. The context
 * is returned unchanged when no overlay is set or when it already carries that overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.lanvabex.app.R;

public abstract class ThemeHelper {
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};
    public static final int[] fallbackAttrs = {android.R.attr.theme, R.attr.theme};

    // Wraps the context in the overlay theme unless it already carries that overlay.
    public static Context wrapContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        // A result of 0 means the attribute was not set.
        int themeResourceId = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // This runs before the zero test. A wrapper whose theme id is already 0 also returns here
        // unchanged.
        if ((context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeResourceId) {
            return context;
        }
        if (themeResourceId == 0) {
            return context;
        }
        ContextThemeWrapper materialThemeOverlay = new ContextThemeWrapper(context, themeResourceId);
        TypedArray themeArray = context.obtainStyledAttributes(attributeSet, fallbackAttrs);
        int androidThemeId = themeArray.getResourceId(0, 0);
        int appThemeId = themeArray.getResourceId(1, 0);
        themeArray.recycle();
        // android:theme takes precedence over the app theme attribute; for example, values of 0
        // and X give X.
        int themeId = androidThemeId != 0 ? androidThemeId : appThemeId;
        if (themeId != 0) {
            // Passing true forces these values to override any the overlay already set.
            materialThemeOverlay.getTheme().applyStyle(themeId, true);
        }
        return materialThemeOverlay;
    }
}

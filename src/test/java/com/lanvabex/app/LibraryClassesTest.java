/*
 * Robolectric tests for three helper classes, each run against a real activity context from
 * MainActivityTest.start. ThemeHelper.wrapContext is checked for when it wraps a context in a
 * theme overlay and when it returns its input unchanged. BaseSavedState is round-tripped through a
 * Parcel by a subclass that appends one int. BackPressController is driven against the activity's
 * FragmentManager, first popping a back-stack entry, then disabling itself when nothing is left to
 * pop.
 */
package com.lanvabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.state.BaseSavedState;
import app.theme.ThemeHelper;
import app.ui.BackPressController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ThemeHelper, BaseSavedState and BackPressController over a FragmentManager. */
@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    /**
     * Reads isLightTheme from the context's resolved theme; a nonzero data word means true, and an
     * attribute that does not resolve leaves data at 0, so it counts as dark.
     */
    static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void wrapContextAppliesOverlayOnce() {
        Context context = MainActivityTest.start();
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        Context wrapped = ThemeHelper.wrapContext(context, overlay, 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertFalse(isLight(wrapped));
        // Wrapping an already wrapped context with the same overlay returns that same object, so
        // the overlay is not stacked a second time.
        assertSame(wrapped, ThemeHelper.wrapContext(wrapped, overlay, 0, 0));

        AttributeSet overlayAndTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .addAttribute(R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Light").build();
        // When both the overlay and an explicit theme attribute are given, the light theme wins
        // over the dark overlay.
        assertTrue(isLight(ThemeHelper.wrapContext(context, overlayAndTheme, 0, 0)));

        // With no overlay attribute, the original context comes back rather than a wrapper.
        assertSame(context, ThemeHelper.wrapContext(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    /** A view's state as a subclass keeps it: one number over its parent's state. */
    static final class CountState extends BaseSavedState {
        final int count;

        CountState(Parcelable parent, int count) {
            super(parent);
            this.count = count;
        }

        CountState(Parcel parcel) {
            // Passes the subclass's class loader so the parent state can be read back; the parent
            // must be read before count because writeToParcel writes it first.
            super(parcel, CountState.class.getClassLoader());
            count = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(count);
        }
    }

    /**
     * Writes the state, then rewinds to position 0 so a constructor reads from the start; without
     * the rewind, reads would begin past the written data.
     */
    static Parcel written(Parcelable state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void savedStateKeepsParentThroughParcel() {
        Bundle parent = new Bundle();
        parent.putString("page", "shop");
        // A state with a Bundle parent and count 7 comes back with both values: the parent is read
        // first, then the int.
        CountState back = new CountState(written(new CountState(parent, 7)));
        assertEquals(7, back.count);
        assertEquals("shop", ((Bundle) back.superState).getString("page"));

        // An EMPTY_STATE parent comes back as that same shared instance, and a null parent is
        // refused at construction.
        assertSame(BaseSavedState.EMPTY_STATE, new CountState(written(new CountState(BaseSavedState.EMPTY_STATE, 1))).superState);
        assertThrows(IllegalArgumentException.class, () -> new CountState(null, 1));

        // The base CREATOR gives EMPTY_STATE when the parcel holds an empty parent and throws
        // IllegalStateException when a real parent was written.
        assertSame(BaseSavedState.EMPTY_STATE, BaseSavedState.CREATOR.createFromParcel(written(new CountState(BaseSavedState.EMPTY_STATE, 1))));
        assertThrows(IllegalStateException.class, () -> BaseSavedState.CREATOR.createFromParcel(written(new CountState(parent, 1))));
        assertEquals(2, BaseSavedState.CREATOR.newArray(2).length);
    }

    @Test
    public void fragmentBackStackPopsOrTurnsOff() {
        FragmentManager manager = MainActivityTest.start().getSupportFragmentManager();
        BackPressController controller = new BackPressController(manager);
        manager.beginTransaction().add(new Fragment(), "page").addToBackStack(null).commit();
        // One press pops the single transaction, which also removes the fragment it added.
        controller.handleOnBackPressed();
        assertEquals(0, manager.getBackStackEntryCount());
        assertEquals(null, manager.findFragmentByTag("page"));

        // With the back stack empty, a press disables the controller instead of popping, so the
        // dispatcher skips it on later presses.
        controller.setEnabled(true);
        controller.handleOnBackPressed();
        assertFalse(controller.isEnabled());
    }
}

/*
 * A Parcelable base for saved view state that wraps an optional parent state, with EMPTY_STATE as
 * the shared marker for "no parent". Wrapping EMPTY_STATE stores null, so writeToParcel writes a
 * null parent slot. Reading a null slot back through the parcel constructor gives EMPTY_STATE
 * rather than null. CREATOR rebuilds only the marker itself and accepts only a null slot.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSavedState implements Parcelable {
    /**
     * Built by the no-argument constructor, so the marker's own superState is null and it writes a
     * single null parcelable.
     */
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    // Reads a parcel that holds no parent state as EMPTY_STATE and refuses one that holds one.
    public static final Parcelable.Creator<BaseSavedState> CREATOR = new Parcelable.ClassLoaderCreator<BaseSavedState>() {
        @Override
        public BaseSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            if (parcel.readParcelable(classLoader) != null) {
                throw new IllegalStateException("superState must be null");
            }
            return EMPTY_STATE;
        }

        @Override
        public BaseSavedState createFromParcel(Parcel parcel) {
            return createFromParcel(parcel, null);
        }

        @Override
        public BaseSavedState[] newArray(int size) {
            return new BaseSavedState[size];
        }
    };
    public final Parcelable superState;

    public BaseSavedState() {
        this.superState = null;
    }

    public final int describeContents() {
        return 0;
    }

    public BaseSavedState(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Passing EMPTY_STATE here stores null, so a state that wraps the marker writes the same
        // null slot as the marker itself.
        this.superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    public BaseSavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable parcelable = parcel.readParcelable(classLoader);
        // This is the reverse of the wrapping constructor: a null slot becomes EMPTY_STATE. A
        // subclass built this way after a round trip therefore sees EMPTY_STATE where the original
        // instance held null.
        this.superState = parcelable != null ? parcelable : EMPTY_STATE;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }

    /** The state behind EMPTY_STATE: no parent state. */
    public static final class EmptySavedState extends BaseSavedState {
    }
}

/*
 * Holds the state type and edge constants shared by the aspect-ratio views. SavedState carries a
 * ratio and an edge on top of the superclass state through a Parcel. FixedEdge supplies the two
 * edge values that the views compare against.
 */
package app.layout.aspect;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.RequiresApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AspectSavedStates {

    public static class SavedState extends View.BaseSavedState {

        public float aspectRatio;

        public int fixedEdge;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields must be read in the order writeToParcel writes them, float then int, after the
         * superclass part.
         */
        public SavedState(Parcel in) {
            super(in);
            aspectRatio = in.readFloat();
            fixedEdge = in.readInt();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            aspectRatio = in.readFloat();
            fixedEdge = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(aspectRatio);
            out.writeInt(fixedEdge);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Recreation goes through the single-argument constructor, so the loader-taking
         * constructor is not used by this creator.
         */
        public static final Parcelable.Creator<SavedState>
                CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface FixedEdge {
        @Retention(RetentionPolicy.SOURCE)
        @interface Edge {
        }

        int EDGE_WIDTH = 0;
        int EDGE_HEIGHT = 1;
    }
}

/*
 * Carries four int fields through a Parcel. The parcel constructor must read in the same order
 * that writeToParcel writes: left, top, width, height.
 */
package com.drarilia.photoeditorpro.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRect implements Parcelable {

    public static final Creator<ParcelableRect> CREATOR = new Creator<ParcelableRect>() {

        @Override
        public ParcelableRect createFromParcel(Parcel source) {
            return new ParcelableRect(source);
        }

        @Override
        public ParcelableRect[] newArray(int size) {
            return new ParcelableRect[size];
        }

    };

    public int left, top, width, height;

    public ParcelableRect() {
    }

    protected ParcelableRect(Parcel in) {
        this.left = in.readInt();
        this.top = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }
}

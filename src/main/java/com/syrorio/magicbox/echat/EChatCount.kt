/*
 * Parcelable holder for a nullable count. writeToParcel and CREATOR.createFromParcel must keep the
 * same layout: a presence flag, then the value when present.
 */
package com.syrorio.magicbox.echat

import android.os.Parcel
import android.os.Parcelable

data class EChatCount(
    var count: Int?
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether the value is present
        val value = count
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EChatCount> {
        override fun createFromParcel(parcel: Parcel): EChatCount {
            // The flag is read first, so a 0 yields null without reading a value. Any nonzero flag
            // reads the following Int.
            return EChatCount(if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<EChatCount?> {
            return arrayOfNulls(size)
        }
    }


}

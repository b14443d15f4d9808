/*
 * Parcelable holder for a nullable isInit value. writeToParcel and CREATOR.createFromParcel must
 * share the same layout: a presence flag, then the Int when present.
 */
package com.syrorio.magicbox.echat

import android.os.Parcel
import android.os.Parcelable

data class EChatInit(
    var isInit: Int?
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether the value is present
        val value = isInit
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

    companion object CREATOR : Parcelable.Creator<EChatInit> {
        override fun createFromParcel(parcel: Parcel): EChatInit {
            // A 0 flag yields null and leaves the next slot unread. Any other flag value reads the
            // Int that follows.
            return EChatInit(if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<EChatInit?> {
            return arrayOfNulls(size)
        }
    }


}

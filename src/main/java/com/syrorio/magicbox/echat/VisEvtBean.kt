/*
 * Holds a visitor event for the chat (ids, texts, two URLs, a memo and two optional Int settings)
 * and parcels it: the seven strings go first in constructor order, then each Int through
 * writeNullableInt, and CREATOR reads the same sequence back.
 */
package com.syrorio.magicbox.echat

import android.os.Parcel
import android.os.Parcelable

data class VisEvtBean(
    var eventId: String?,
    var title: String?,
    var content: String?,
    var imageUrl: String?,
    var urlForVisitor: String?,
    var urlForStaff: String?,
    var memo: String?,
    var visibility: Int?,
    var customizeMsgType: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventId)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(imageUrl)
        parcel.writeString(urlForVisitor)
        parcel.writeString(urlForStaff)
        parcel.writeString(memo)
        // Nullable values are preceded by a 0/1 presence flag
        writeNullableInt(parcel, visibility)
        writeNullableInt(parcel, customizeMsgType)
    }

    /**
     * Example: visibility 0 is written as 1 then 0, and null as a lone 0, so the reader can keep 0
     * and null apart; it must read the flag first and read a value only after a nonzero flag.
     */
    private fun writeNullableInt(parcel: Parcel, value: Int?) {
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

    companion object CREATOR : Parcelable.Creator<VisEvtBean> {
        /**
         * Any nonzero flag counts as present.
         */
        override fun createFromParcel(parcel: Parcel): VisEvtBean {
            // Reads keep the exact order of writeToParcel.
            return VisEvtBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VisEvtBean?> {
            return arrayOfNulls(size)
        }
    }
}

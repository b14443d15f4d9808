/*
 * Carries a chat message's type, text and picture or file links as seven nullable strings, and
 * moves them across a Parcel: writeToParcel writes the fields in constructor order and CREATOR
 * reads them back in that same order into a new instance.
 */
package com.syrorio.magicbox.echat

import android.os.Parcel
import android.os.Parcelable

data class FmBean(
    var msgType: String?,
    var content: String?,
    var picUrl: String?,
    var thumbUrl: String?,
    var fileUrl: String?,
    var fileName: String?,
    var fileSize: String?
) : Parcelable {

    /**
     * A null field comes back as null because Parcel.writeString records null and readString
     * returns it; flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msgType)
        parcel.writeString(content)
        parcel.writeString(picUrl)
        parcel.writeString(thumbUrl)
        parcel.writeString(fileUrl)
        parcel.writeString(fileName)
        parcel.writeString(fileSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FmBean> {
        override fun createFromParcel(parcel: Parcel): FmBean {
            // Reads keep the exact order of writeToParcel.
            return FmBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FmBean?> {
            return arrayOfNulls(size)
        }
    }
}

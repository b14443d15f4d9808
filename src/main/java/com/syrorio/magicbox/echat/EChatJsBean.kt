/*
 * Top-level chat request bean. With Gson, the nested data comes from the "echat_data" key. Its
 * parcel layout is metaData, then title, then a 0/1 flag followed, when 1, by the EChatDataBean
 * written in place.
 */
package com.syrorio.magicbox.echat

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EChatJsBean(
    var metaData: String ?,
    var title: String ?,
    @SerializedName("echat_data")
    var eChatData: EChatDataBean?

) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(metaData)
        parcel.writeString(title)
        // The nested bean is preceded by a 0/1 presence flag
        val data = eChatData
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EChatJsBean> {
        override fun createFromParcel(parcel: Parcel): EChatJsBean {
            // The reads mirror writeToParcel. EChatDataBean.CREATOR rebuilds the nested bean only
            // after a nonzero flag, so a null eChatData uses up just the flag.
            return EChatJsBean(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else EChatDataBean.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<EChatJsBean?> {
            return arrayOfNulls(size)
        }
    }


}

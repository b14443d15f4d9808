/*
 * Parcelable form of the chat parameters nested in EChatJsBean. writeToParcel writes fields in
 * declaration order, with the nullable Int and both nested beans behind a 0/1 flag, and
 * createFromParcel reads them back in exactly that order. Adding or reordering a field means
 * changing both sides together.
 */
package com.syrorio.magicbox.echat

import android.os.Parcel
import android.os.Parcelable

data class EChatDataBean(
    var shopId: String?,
    var myData: String?,
    var echatTag: String?,
    var routeEntranceId: Int?,
    var acdStaffId: String?,
    var acdType: String?,
    var visEvt: VisEvtBean? = null,
    var fm: FmBean? = null

) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shopId)
        parcel.writeString(myData)
        parcel.writeString(echatTag)
        // Nullable values are preceded by a 0/1 presence flag
        val entranceId = routeEntranceId
        if (entranceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(entranceId)
        }
        parcel.writeString(acdStaffId)
        parcel.writeString(acdType)
        val visEvtBean = visEvt
        if (visEvtBean == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Whatever the nested bean writes follows its flag directly, with no length prefix, so
            // the reader must hand the parcel to VisEvtBean.CREATOR at the same point, before it
            // reads the fm flag.
            visEvtBean.writeToParcel(parcel, flags)
        }
        val fmBean = fm
        if (fmBean == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fmBean.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EChatDataBean> {
        override fun createFromParcel(parcel: Parcel): EChatDataBean {
            // Kotlin evaluates constructor arguments left to right, which keeps these reads
            // aligned with the write order. For example, a null routeEntranceId reads flag 0, and
            // the next readString then gets acdStaffId.
            return EChatDataBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else VisEvtBean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FmBean.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<EChatDataBean?> {
            return arrayOfNulls(size)
        }
    }


}

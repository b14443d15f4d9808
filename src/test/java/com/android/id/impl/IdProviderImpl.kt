package com.android.id.impl

import android.content.Context

/** Xiaomi's OAID service on a device that gives no OAID: it answers the all-zero id. */
class IdProviderImpl {
    fun getUDID(context: Context): String? = null

    fun getOAID(context: Context) = "00000000-0000-0000-0000-000000000000"
}

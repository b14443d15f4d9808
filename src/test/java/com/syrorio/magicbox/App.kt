package com.syrorio.magicbox

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrorio.host.Host

/** Starts the app as the launcher does (with an extInfo extra if given); the host plays Dart and the device. */
fun startApp(extInfo: String? = null): Host = Host().start(extInfo)

/** What the app did for the input lines, in order. */
fun Host.lines(vararg input: String): List<String> = input.flatMap { send(it) }

/** The JSON object at the end of an output line. */
fun json(line: String): JsonObject = JsonParser.parseString(line.substring(line.indexOf('{'))).asJsonObject

fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
    val parcel = Parcel.obtain()
    value.writeToParcel(parcel, 0)
    parcel.setDataPosition(0)
    return creator.createFromParcel(parcel)
}

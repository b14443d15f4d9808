/*
 * Wraps one MMKV key-value store, opened by name when the object is constructed, behind typed
 * getters and setters that subclasses bind to fixed store names. The handle is opened once in init
 * and kept in mmkv. If opening fails, it stays null: every read then returns a zero, false or
 * empty value, and writes, remove and clear do nothing.
 */
package com.syrorio.magicbox.util

import android.text.TextUtils
import com.tencent.mmkv.MMKV

open class MmkvBaseUtil @JvmOverloads constructor(name:String, private val mode:Int = MMKV.SINGLE_PROCESS_MODE) {

    var mmkv:MMKV? = null

    init {
        mmkv = getDataSource(name)
    }

    private fun getDataSource(name: String):MMKV? {
        var mmkv:MMKV? = null
        try {
            // An empty name selects MMKV's default store in the given mode instead of a named one.
            mmkv = if (!TextUtils.isEmpty(name)) {
                MMKV.mmkvWithID(name, mode)
            } else {
                MMKV.defaultMMKV(mode, null)
            }
        } catch (e:RuntimeException) {
            e.printStackTrace()
        }
        return mmkv
    }

    fun setValue (key:String, value:String?) {
        mmkv?.putString(key, value)
    }

    open fun getIntValue (key:String):Int {
        return getIntValue(key, 0)
    }

    open fun getIntValue (key:String, defValue:Int):Int {
        return mmkv?.getInt(key, defValue) ?: 0
    }

    open fun setIntValue(key:String, value:Int) {
        mmkv?.putInt(key, value)
    }

    open fun getValue (key:String):String {
        return getValue(key, "")
    }

    open fun getValue (key:String, defValue:String):String {
        return mmkv?.getString(key, defValue) ?: ""
    }

    
    open fun getLongValue(key:String?, defValue:Long):Long {
        return mmkv?.getLong(key, defValue) ?: 0L
    }

    open fun getBooleanValue(key:String?):Boolean {
        return getBooleanValue(key, false)
    }

    open fun getBooleanValue(key:String?, defValue:Boolean):Boolean {
        return mmkv?.getBoolean(key, defValue) ?: false
    }

    open fun setBooleanValue(key:String, value:Boolean) {
        mmkv?.putBoolean(key, value)
    }

    open fun setLongValue(key:String, value:Long) {
        mmkv?.putLong(key, value)
    }

    open fun remove(key:String) {
        mmkv?.removeValueForKey(key)
    }

    open fun clear() {
        mmkv?.clear()
    }
    
    fun contains(key:String):Boolean {
        return mmkv?.contains(key) ?: false
    }
}

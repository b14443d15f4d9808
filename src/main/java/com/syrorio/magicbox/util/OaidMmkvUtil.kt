/*
 * Keeps an OAID string under key "oaid" in the MMKV store named "oaid". Both accessors go through
 * the lazily created, synchronized singleton instance.
 */
package com.syrorio.magicbox.util

class OaidMmkvUtil : MmkvBaseUtil("oaid") {
    companion object {
        const val OAID = "oaid"

        val instance: OaidMmkvUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OaidMmkvUtil()
        }
    }

    fun getOaid(): String {
        return instance.getValue(OAID, "")
    }

    fun setOaid(oaid: String?) {
        instance.setValue(OAID, oaid)
    }
}

/*
 * Keeps a push client ID under key "push_cid" in the MMKV store named "getui_name". Reads and
 * writes go through a lazily created, synchronized singleton.
 */
package com.syrorio.magicbox.util

class PushMmkvUtil : MmkvBaseUtil("getui_name") {
    companion object {
        const val PUSH_CID = "push_cid"

        val instance: PushMmkvUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PushMmkvUtil()
        }
    }

    fun getPushCid(): String {
        return instance.getValue(PUSH_CID, "")
    }

    fun setPushCid(cid: String) {
        instance.setValue(PUSH_CID, cid)
    }
}

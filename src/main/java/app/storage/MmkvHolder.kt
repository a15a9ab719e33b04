/*
 * Gives implementers a store property that calls mmkv() on every read.
 */
package app.storage

import com.tencent.mmkv.MMKV

interface MmkvHolder {

    fun mmkv(): MMKV

    val store: MMKV
        get() = mmkv()
}

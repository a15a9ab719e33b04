/*
 * Initializes MMKV with the application context from GlobalContext, at most once per flag, and
 * opens multi-process stores: the default store and one with a fixed id.
 */
package app.storage

import android.content.Context
import app.context.GlobalContext
import com.tencent.mmkv.MMKV

object MmkvFactory {

    /**
     * This is a plain, unsynchronized flag; calling initialize directly runs MMKV.initialize
     * again.
     */
    private var initialized: Boolean = false
    private const val storeId = "mmkv_game_teenpatti"
    private const val storeName = "mmkv-teenpatti"

    @JvmStatic
    fun initialize(context: Context) {
        MMKV.initialize(context)
        initialized = true
    }

    @JvmStatic
    fun ensureInitialized() {
        if (!initialized) {
            val context = GlobalContext.getApplicationContext()
            initialize(context)
        }
    }

    @JvmStatic
    fun createDefaultMmkv(): MMKV? {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, storeName)
    }

    @JvmStatic
    fun createNamedMmkv(): MMKV? {
        return MMKV.mmkvWithID(storeId, MMKV.MULTI_PROCESS_MODE, storeName)
    }
}

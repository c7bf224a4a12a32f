/*
 * Logs the fixed text "error" under the "erorFetchUser" tag; the incoming Throwable is not logged.
 */
package com.lanrivio.pengembalianbarang.data.source

import android.util.Log
import io.reactivex.functions.Consumer

object NamaAlatErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.d("erorFetchUser", "error")
    }
}

/*
 * Rx error handler that writes one fixed debug log entry for every error it receives.
 */
package com.lanrivio.pengembalianbarang.data.source

import android.util.Log

import io.reactivex.functions.Consumer

object NoSpgMasterErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.d("erorFetchUser", "error")
    }
}

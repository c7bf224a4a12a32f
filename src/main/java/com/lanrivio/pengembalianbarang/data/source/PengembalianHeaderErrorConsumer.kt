/*
 * Rx error handler that logs one fixed debug message for every error delivered to it.
 */
package com.lanrivio.pengembalianbarang.data.source

import android.util.Log

import io.reactivex.functions.Consumer

object PengembalianHeaderErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        Log.d("REPOSITORY EVENT", "error fetching data")
    }
}

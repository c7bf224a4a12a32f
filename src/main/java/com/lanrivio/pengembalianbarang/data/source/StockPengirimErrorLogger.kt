/*
 * Writes one fixed debug line under the REPOSITORY EVENT tag for every Throwable it receives.
 */
package com.lanrivio.pengembalianbarang.data.source

import android.util.Log
import io.reactivex.functions.Consumer

object StockPengirimErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.d("REPOSITORY EVENT", "error fetching data")
    }
}

/*
 * Logs one fixed debug message under the "REPOSITORY EVENT" tag when an RxJava error reaches this
 * consumer.
 */
package com.lanrivio.pengembalianbarang.data.source

import android.util.Log
import io.reactivex.functions.Consumer

object ApprovalSchemeErrorLogger : Consumer<Throwable>{
    override fun accept(e: Throwable) {
        Log.d("REPOSITORY EVENT", "error fetching data")
    }

}

/*
 * Extracts the message string from a HeaderResponse, so a stream can emit just that text.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.lanrivio.pengembalianbarang.data.HeaderResponse
import io.reactivex.functions.Function

object NamaAlatMessageMapper : Function<HeaderResponse, String> {
    override fun apply(t: HeaderResponse): String {
        return t.message
    }
}

/*
 * Maps a HeaderResponse to its message text, so a stream can carry just that message string.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.lanrivio.pengembalianbarang.data.HeaderResponse
import io.reactivex.functions.Function

object StockPengirimMessage :
    Function<HeaderResponse, String> {
    override fun apply(header: HeaderResponse): String =
        header.message
}

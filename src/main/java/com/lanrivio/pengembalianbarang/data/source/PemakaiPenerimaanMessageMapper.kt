/*
 * Rx mapping step that reduces a HeaderResponse to its message text and drops every other field.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.lanrivio.pengembalianbarang.data.HeaderResponse

import io.reactivex.functions.Function

object PemakaiPenerimaanMessageMapper : Function<HeaderResponse, String> {
    override fun apply(header: HeaderResponse): String {
        return header.message
    }
}

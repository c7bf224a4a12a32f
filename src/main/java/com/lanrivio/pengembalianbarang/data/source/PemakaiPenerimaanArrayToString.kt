/*
 * Rx mapping step that turns a JSON array back into its compact text form.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function

import org.json.JSONArray

object PemakaiPenerimaanArrayToString : Function<JSONArray, String> {
    override fun apply(json: JSONArray): String {
        return json.toString()
    }
}

/*
 * Turns a JSONArray back into compact JSON text so a string-based Gson parser can read it.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function
import org.json.JSONArray

object ApprovalSchemeJsonArrayStringMapper : Function<JSONArray, String> {
    override fun apply(t: JSONArray): String {
        return t.toString()
    }
}

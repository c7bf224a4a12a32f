/*
 * Turns a JSONArray back into compact JSON text, the String input a Gson list parser takes.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function
import org.json.JSONArray

object UserEntArrayToString : Function<JSONArray, String> {
    override fun apply(jsonArray: JSONArray): String {
        return jsonArray.toString()
    }
}

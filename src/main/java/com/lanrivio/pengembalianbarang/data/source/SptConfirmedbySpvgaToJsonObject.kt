/*
 * Parses raw response text into a JSONObject; text that is not an object throws JSONException.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function
import org.json.JSONObject

object SptConfirmedbySpvgaToJsonObject : Function<String, JSONObject> {
    override fun apply(string: String): JSONObject {
        return JSONObject(string)
    }
}

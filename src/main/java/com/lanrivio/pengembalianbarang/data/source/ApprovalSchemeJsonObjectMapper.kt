/*
 * Parses response text into a JSONObject; malformed text throws JSONException and fails the
 * stream.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function
import org.json.JSONObject

object ApprovalSchemeJsonObjectMapper : Function<String, JSONObject> {
    override fun apply(t: String): JSONObject {
        return JSONObject(t)
    }
}

/*
 * Rx mapping step that parses raw text into a JSONObject; malformed input throws JSONException.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function

import org.json.JSONObject

object PemakaiPenerimaanJsonParser : Function<String, JSONObject> {
    override fun apply(rawJson: String): JSONObject {
        return JSONObject(rawJson)
    }
}

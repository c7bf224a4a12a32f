/*
 * Rx mapping step that takes the array stored under the key "Table"; a missing or non-array value
 * throws JSONException.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function

import org.json.JSONArray
import org.json.JSONObject

object PemakaiByProyekTableMapper : Function<JSONObject, JSONArray> {
    override fun apply(json: JSONObject): JSONArray {
        return json.getJSONArray("Table")
    }
}

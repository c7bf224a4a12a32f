/*
 * Extracts the "Table" array from a parsed response object; getJSONArray throws JSONException when
 * the key is missing.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function
import org.json.JSONArray
import org.json.JSONObject

object UserEntToJsonArray : Function<JSONObject, JSONArray> {

    override fun apply(jsonObject: JSONObject): JSONArray = jsonObject.getJSONArray("Table")
}

/*
 * Pulls the "Table" array out of a response object; a missing or non-array "Table" value throws
 * JSONException.
 */
package com.lanrivio.pengembalianbarang.data.source

import io.reactivex.functions.Function
import org.json.JSONArray
import org.json.JSONObject

object ApprovalSchemeTableMapper : Function<JSONObject, JSONArray> {
    override fun apply(t: JSONObject): JSONArray {
        return t.getJSONArray("Table")
    }
}

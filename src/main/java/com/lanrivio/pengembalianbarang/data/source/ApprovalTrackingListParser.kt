/*
 * Turns JSON array text, such as a serialized "Table" array, into a List of ApprovalTrackingEnt
 * through Gson. The Type given at construction must describe that list type.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.ApprovalTrackingEnt
import io.reactivex.functions.Function
import java.lang.reflect.Type

class ApprovalTrackingListParser(
        private val gson: Gson,
        private val commentListType: Type) : Function<String, List<ApprovalTrackingEnt>>{
    override fun apply(t: String): List<ApprovalTrackingEnt> {
        return gson.fromJson(t, commentListType)
    }

}

/*
 * Final Gson step: turns JSON array text, such as the string form of a "Table" array, into a List
 * of ApprovalSchemeEnt. The Type given at construction must describe that list type.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.ApprovalSchemeEnt
import io.reactivex.functions.Function
import java.lang.reflect.Type

class ApprovalSchemeListParser(
        private val gson: Gson,
        private val commentListType: Type) : Function<String, List<ApprovalSchemeEnt>>{
    override fun apply(t: String): List<ApprovalSchemeEnt> {
        return gson.fromJson(t, commentListType)
    }

}

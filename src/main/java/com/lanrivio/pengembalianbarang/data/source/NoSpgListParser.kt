/*
 * Turns JSON array text, such as a serialized "Table" array, into a List of NoSPGMasterEnt through
 * Gson. The Type given at construction must describe that list type.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.NoSPGMasterEnt
import io.reactivex.functions.Function
import java.lang.reflect.Type

class NoSpgListParser(
        private val gson: Gson,
        private val requestListType: Type) : Function<String, List<NoSPGMasterEnt>> {
    override fun apply(t: String): List<NoSPGMasterEnt> {
        return gson.fromJson(t, requestListType)
    }
}

/*
 * Turns JSON array text, such as a serialized "Table" array, into a List of NamaAlatMasterEnt
 * through Gson. The Type given at construction must describe that list type.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.NamaAlatMasterEnt
import io.reactivex.functions.Function
import java.lang.reflect.Type

class NamaAlatListParser(
        private val gson: Gson,
        private val requestListType: Type) : Function<String, List<NamaAlatMasterEnt>> {
    override fun apply(t: String): List<NamaAlatMasterEnt> {
        return gson.fromJson(t, requestListType)
    }
}

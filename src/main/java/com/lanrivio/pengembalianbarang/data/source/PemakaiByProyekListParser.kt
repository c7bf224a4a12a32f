/*
 * Rx mapping step that uses Gson and the injected Type to turn JSON array text into
 * PemakaiByProyekEnt objects.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.PemakaiByProyekEnt

import io.reactivex.functions.Function

import java.lang.reflect.Type

class PemakaiByProyekListParser(private val gson: Gson, private val commentListType: Type) :
    Function<String, List<PemakaiByProyekEnt>> {
    override fun apply(rawJsonData: String): List<PemakaiByProyekEnt> {
        // The injected Type must describe a list of PemakaiByProyekEnt, as
        // PemakaiByProyekListType().type does.
        return gson.fromJson(rawJsonData, commentListType)
    }
}

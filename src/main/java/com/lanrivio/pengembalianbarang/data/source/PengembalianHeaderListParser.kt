/*
 * Rx mapping step that uses Gson and the injected Type to turn JSON array text into
 * PengembalianHeaderEnt objects.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt

import io.reactivex.functions.Function

import java.lang.reflect.Type

class PengembalianHeaderListParser(private val gson: Gson, private val commentListType: Type) :
    Function<String, List<PengembalianHeaderEnt>> {
    override fun apply(rawJsonData: String): List<PengembalianHeaderEnt> {
        // The injected Type must describe a list of PengembalianHeaderEnt, as
        // PengembalianHeaderListType().type does.
        return gson.fromJson(rawJsonData, commentListType)
    }
}

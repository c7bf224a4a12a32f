/*
 * Rx mapping step that uses Gson and the injected Type to turn JSON array text into
 * PengembalianDetailEnt objects.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt

import io.reactivex.functions.Function

import java.lang.reflect.Type

class PengembalianDetailListParser(private val gson: Gson, private val commentListType: Type) :
    Function<String, List<PengembalianDetailEnt>> {
    override fun apply(rawJsonData: String): List<PengembalianDetailEnt> {
        // The injected Type must describe a list of PengembalianDetailEnt, as
        // PengembalianDetailListType().type does.
        return gson.fromJson(rawJsonData, commentListType)
    }
}

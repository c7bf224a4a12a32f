/*
 * Deserializes a JSON array string into a list of SPT_Validasi_ConfirmedbySPVGAEnt with Gson,
 * using a list Type passed in by the caller.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.SPT_Validasi_ConfirmedbySPVGAEnt
import io.reactivex.functions.Function
import java.lang.reflect.Type

class SptConfirmedbySpvgaListParser(
    private val gson: Gson,
    private val commentListType: Type
) : Function<String, List<SPT_Validasi_ConfirmedbySPVGAEnt>> {
    /**
     * Malformed JSON makes Gson throw, which ends an enclosing Rx stream with an error.
     */
    override fun apply(s: String): List<SPT_Validasi_ConfirmedbySPVGAEnt> {
        return gson.fromJson(s, commentListType)
    }
}

/*
 * Deserializes a JSON array string into a list of StockPengirimEnt with Gson, using a
 * caller-supplied list Type.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.StockPengirimEnt
import io.reactivex.functions.Function
import java.lang.reflect.Type

class StockPengirimListParser(
    private val gson: Gson,
    private val commentListType: Type
) : Function<String, List<StockPengirimEnt>> {
    /**
     * Malformed JSON makes Gson throw, ending an enclosing Rx stream with an error.
     */
    override fun apply(s: String): List<StockPengirimEnt> {
        return gson.fromJson(s, commentListType)
    }
}

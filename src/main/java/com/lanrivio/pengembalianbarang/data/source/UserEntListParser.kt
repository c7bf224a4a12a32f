/*
 * Deserializes a JSON array string into a list of UserEnt with Gson, using a caller-supplied list
 * Type.
 */
package com.lanrivio.pengembalianbarang.data.source

import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.UserEnt
import io.reactivex.functions.Function
import java.lang.reflect.Type

class UserEntListParser(
    private val gson: Gson,
    private val userEntListType: Type
) : Function<String, List<UserEnt>> {
    /**
     * Malformed JSON makes Gson throw, ending the enclosing Rx stream with an error.
     */
    override fun apply(s: String): List<UserEnt> = gson.fromJson(s, userEntListType)
}

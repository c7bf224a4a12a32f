/*
 * Carries a Gson-parsed reply: message text, a success flag and a VarOutput string.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HeaderResponse(
    @SerializedName("Message")
    val message: String,
    @SerializedName("IsSucceed") val isSucceed: Boolean,
    @SerializedName("VarOutput") val varOutput: String
) : Serializable

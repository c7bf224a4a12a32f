package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only message is renamed; IsSucceed and VarOutput bind by exact JSON key.
 */
data class HeaderResponse(
    @SerializedName("Message")
    val message: String,
    val IsSucceed: Boolean,
    val VarOutput: String
) : Serializable

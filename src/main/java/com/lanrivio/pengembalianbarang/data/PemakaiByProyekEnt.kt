/*
 * Carries one pemakai record from JSON. All three fields are nullable, so absent keys give null.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PemakaiByProyekEnt(
    @SerializedName("PemakaiUniqueID") var pemakaiUniqueID: Int?,
    @SerializedName("NamaPemakai") var namaPemakai: String?,
    @SerializedName("KodePemakai") var kodePemakai: String?,
) : Serializable

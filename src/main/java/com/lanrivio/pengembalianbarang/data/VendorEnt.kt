/*
 * Holds one vendor record; Gson reads JSON keys such as "Kode_Vendor" into the fields named by
 * @SerializedName, and Serializable allows Java serialization.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VendorEnt(@SerializedName("ID") var id: Int, @SerializedName("Kode_Vendor") var kode_Vendor: String?, @SerializedName("Nama_Vendor") var nama_Vendor: String?, @SerializedName("Tipe_Vendor") var tipe_Vendor: String?) :
    Serializable

/*
 * A Room table row keyed by alatInfoUniqueID, which Gson fills from the AlatInfoUniqueID and
 * NamaAlat keys; the ID is a String here.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import androidx.room.Entity

import java.io.Serializable

@Entity(tableName = "NamaAlatMasterEnt",primaryKeys = ["alatInfoUniqueID"])
data class NamaAlatMasterEnt(
        @SerializedName("AlatInfoUniqueID") var alatInfoUniqueID: String,
        @SerializedName("NamaAlat") var namaAlat: String
): Serializable

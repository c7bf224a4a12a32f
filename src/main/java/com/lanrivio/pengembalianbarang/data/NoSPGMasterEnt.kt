/*
 * Holds one row that Room stores and Gson also reads from JSON, with counts named masuk, keluar
 * and sisa beside asset and reference IDs.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import androidx.room.Entity
import java.io.Serializable

/**
 * Rows are keyed on alatDiBengkelUniqueID alone, so two with the same value collide. Masuk, keluar
 * and sisa lack SerializedName, so Gson matches them by field name.
 */
@Entity(tableName = "NoSPGMasterEnt", primaryKeys = ["alatDiBengkelUniqueID"])
data class NoSPGMasterEnt(
    @SerializedName("AlatDiBengkelUniqueID") var alatDiBengkelUniqueID: Int,
    @SerializedName("AlatID") var alatID: Int?,
    @SerializedName("InventoryAssetUniqueID") var inventoryAssetUniqueID: Int?,
    @SerializedName("ReferenceNo") var referenceNo: String?,
    var masuk: Int,
    var keluar: Int,
    var sisa: Int,
    @SerializedName("TotalRecords") var totalRecords: Int,
) : Serializable

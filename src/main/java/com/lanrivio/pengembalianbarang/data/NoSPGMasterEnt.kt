package com.lanrivio.pengembalianbarang.data

import androidx.room.Entity
import java.io.Serializable

/**
 * Room table keyed on AlatDiBengkelUniqueID, so two objects with the same ID map to one row.
 */
@Entity(tableName = "NoSPGMasterEnt", primaryKeys = ["AlatDiBengkelUniqueID"])
data class NoSPGMasterEnt(
    var AlatDiBengkelUniqueID: Int?,
    var AlatID: Int?,
    var InventoryAssetUniqueID: Int?,
    var ReferenceNo: String?,
    var masuk: Int,
    var keluar: Int,
    var sisa: Int,
    var TotalRecords: Int,
) : Serializable

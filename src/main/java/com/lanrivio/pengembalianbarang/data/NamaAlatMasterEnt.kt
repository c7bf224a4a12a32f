package com.lanrivio.pengembalianbarang.data

import androidx.room.Entity

import java.io.Serializable

/**
 * Single String key: one row per AlatInfoUniqueID, unlike CommonEnt's Int field.
 */
@Entity(tableName = "NamaAlatMasterEnt",primaryKeys = ["AlatInfoUniqueID"])
data class NamaAlatMasterEnt(
        var AlatInfoUniqueID: String,
        var NamaAlat: String
): Serializable

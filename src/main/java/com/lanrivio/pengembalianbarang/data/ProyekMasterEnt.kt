package com.lanrivio.pengembalianbarang.data

import androidx.room.Entity
import java.io.Serializable

/**
 * Room keys rows on KodeProyek, so each project code is stored at most once.
 */
@Entity(primaryKeys = ["KodeProyek"], tableName = "ProyekMasterEnt")
data class ProyekMasterEnt(

    var KodeProyek: String,
    var NamaProyek: String,

    ) : Serializable

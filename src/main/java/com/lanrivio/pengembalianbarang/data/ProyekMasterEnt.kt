/*
 * Stores project code and name pairs as a Room table, with Gson reading them from the JSON keys
 * KodeProyek and NamaProyek.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import androidx.room.Entity
import java.io.Serializable

/**
 * kodeProyek is the primary key, so each code can occur at most once.
 */
@Entity(primaryKeys = ["kodeProyek"], tableName = "ProyekMasterEnt")
data class ProyekMasterEnt(

    @SerializedName("KodeProyek") var kodeProyek: String,
    @SerializedName("NamaProyek") var namaProyek: String,

    ) : Serializable

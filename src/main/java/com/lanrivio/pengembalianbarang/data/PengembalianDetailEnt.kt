/*
 * Holds one detail row as a single data class that serves both as a Room table row and as a Gson
 * JSON model. Most fields map to capitalised JSON keys through @SerializedName, while slcNoSPG,
 * stok_pemakai, flagGroupOwner and isSyncPending use their Kotlin names as keys. Implementing
 * Serializable lets the whole row be passed by Java serialization.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import androidx.room.Entity
import java.io.Serializable

/**
 * The primary key spans alatUniqueID, alatInfoUniqueID and penerimaanUniqueID, so two rows collide
 * only when all three match; penerimaanDetilUniqueID is not part of the key. isSyncPending is the
 * only parameter with a default and starts false when built in Kotlin without it.
 */
@Entity(tableName = "PengembalianDetailEnt", primaryKeys = ["alatUniqueID", "alatInfoUniqueID", "penerimaanUniqueID"])
data class PengembalianDetailEnt (
    @SerializedName("PenerimaanDetilUniqueID") var penerimaanDetilUniqueID: Int,
    var slcNoSPG: String?,
    @SerializedName("AlatUniqueID") var alatUniqueID: Int,
    @SerializedName("AlatInfoUniqueID") var alatInfoUniqueID: Int,
    @SerializedName("SparepartAlatUniqueID") var sparepartAlatUniqueID: Int?,
    @SerializedName("NamaInventaris") var namaInventaris: String?,
    @SerializedName("PenerimaanUniqueID") var penerimaanUniqueID: Int,
    @SerializedName("NamaAlat") var namaAlat: String?,
    @SerializedName("IsInventaris") var isInventaris: String?,
    @SerializedName("Catatan") var catatan: String?,
    var stok_pemakai: Int?,
    @SerializedName("Status") var status: Boolean?,
    @SerializedName("Pembuat") var pembuat: String?,
    @SerializedName("Pengubah") var pengubah: String?,
    @SerializedName("NamaAlatText") var namaAlatText: String?,
    @SerializedName("Tanggal_Dismantling") var tanggal_Dismantling: String?,
    @SerializedName("Lampiran_Dismantling") var lampiran_Dismantling: String?,
    @SerializedName("Lampiran_Dismantling_Text") var lampiran_Dismantling_Text: String?,
    @SerializedName("JenisInventaris") var jenisInventaris: Int?,
    @SerializedName("ReferensiAlatUniqueIDText") var referensiAlatUniqueIDText: String?,
    @SerializedName("ReferensiAlatUniqueID") var referensiAlatUniqueID: Int?,
    @SerializedName("HargaPerolehanAsset") var hargaPerolehanAsset: Float?,
    @SerializedName("SP") var sp: Int?,
    @SerializedName("BK") var bk: Int?,
    @SerializedName("RS") var rs: Int?,
    @SerializedName("AFK") var afk: Int?,
    @SerializedName("RevStatus") var revStatus: Int?,
    var flagGroupOwner: Boolean?,
    @SerializedName("JumlahKembali") var jumlahKembali: Int?,
    var isSyncPending: Boolean = false
) : Serializable

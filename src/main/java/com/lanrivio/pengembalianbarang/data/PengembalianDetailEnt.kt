package com.lanrivio.pengembalianbarang.data

import androidx.room.Entity
import java.io.Serializable

/**
 * A row is identified by AlatUniqueID, AlatInfoUniqueID and PenerimaanUniqueID together, so the
 * same tool may appear once per receipt. Serializable allows passing it whole through Intent or
 * Bundle extras.
 */
@Entity(tableName = "PengembalianDetailEnt", primaryKeys = ["AlatUniqueID", "AlatInfoUniqueID", "PenerimaanUniqueID"])
data class PengembalianDetailEnt (
    var PenerimaanDetilUniqueID: Int,
    var slcNoSPG: String?,
    var AlatUniqueID: Int,
    var AlatInfoUniqueID: Int,
    var SparepartAlatUniqueID: Int?,
    var NamaInventaris: String?,
    var PenerimaanUniqueID: Int?,
    var NamaAlat: String?,
    var IsInventaris: String?,
    var Catatan: String?,
    var stok_pemakai: Int?,
    var Status: Boolean?,
    var Pembuat: String?,
    var Pengubah: String?,
    var NamaAlatText: String?,
    var Tanggal_Dismantling: String?,
    var Lampiran_Dismantling: String?,
    var Lampiran_Dismantling_Text: String?,
    var JenisInventaris: Int?,
    var ReferensiAlatUniqueIDText: String?,
    var ReferensiAlatUniqueID: Int?,
    var HargaPerolehanAsset: Float?,
    var SP: Int?,
    var BK: Int?,
    var RS: Int?,
    var AFK: Int?,
    var RevStatus: Int?,
    var flagGroupOwner: Boolean?,
    var JumlahKembali: Int?,
    var isSyncPending: Boolean = false
) : Serializable

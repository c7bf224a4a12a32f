package com.lanrivio.pengembalianbarang.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room row for one header. With autoGenerate, an Int id of 0 counts as unset and Room assigns one
 * on insert. The unique index makes inserting an existing id fail unless the DAO sets a conflict
 * strategy.
 */
@Entity(tableName = "PengembalianHeaderEnt", indices = [Index(value = ["PenerimaanUniqueID"], unique = true)])
data class PengembalianHeaderEnt(
    @PrimaryKey(autoGenerate = true) var PenerimaanUniqueID: Int,
    var NoBuktiPenerimaan: String,
    var TglPenerimaan: String,
    var JenisPenerimaan: Int?,
    var Department: String?,
    var JenisPenerimaanText: String?,
    var DiterimaDariID: String?,
    var DiterimaDariText: String?,
    var Penerima: String?,
    var PenerimaText: String?,
    var Catatan: String?,
    var ApprovalNo: String?,
    var Status_Approval: String?,
    var Status_Approval_Str: String?,
    var Status: Int?,
    var IsCanPost: Int?,
    var Pembuat: String?,
    var WaktuBuat: String?,
    var PembuatNIK: String?,
    var Pengubah: String?,
    var WaktuUbah: String?,
    var NoSPG: String?,
    var isWSCanEdit: Int?,
    var flagGASPV: Int?,
    var NoKendaraan: String?,
    var LamaKonfirmasiPengembalian: Int?,
    var SudahApv: Int?,
    var TipeAlatText: String?,
    var isSyncPending: Boolean = false,
    var TipeTransaksi: String?,
): Serializable

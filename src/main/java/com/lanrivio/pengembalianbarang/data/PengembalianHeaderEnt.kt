/*
 * Describes one returned-goods receipt header, stored as a Room table row and read from JSON
 * through Gson, which matches each field to the capitalized key in its SerializedName. Fields
 * without that annotation, such as isWSCanEdit, flagGASPV and isSyncPending, are matched by their
 * own property names. Serializable lets a whole header be handed on through Java serialization.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * With autoGenerate on an Int key, Room treats 0 as unset and assigns a new id on insert. The
 * unique index is on that same column, so a row whose id already exists is refused unless the
 * insert names another conflict strategy.
 */
@Entity(tableName = "PengembalianHeaderEnt", indices = [Index(value = ["penerimaanUniqueID"], unique = true)])
data class PengembalianHeaderEnt(
    @PrimaryKey(autoGenerate = true) @SerializedName("PenerimaanUniqueID") var penerimaanUniqueID: Int,
    @SerializedName("NoBuktiPenerimaan") var noBuktiPenerimaan: String,
    @SerializedName("TglPenerimaan") var tglPenerimaan: String,
    @SerializedName("JenisPenerimaan") var jenisPenerimaan: Int?,
    @SerializedName("Department") var department: String?,
    @SerializedName("JenisPenerimaanText") var jenisPenerimaanText: String?,
    @SerializedName("DiterimaDariID") var diterimaDariID: String?,
    @SerializedName("DiterimaDariText") var diterimaDariText: String?,
    @SerializedName("Penerima") var penerima: String?,
    @SerializedName("PenerimaText") var penerimaText: String?,
    @SerializedName("Catatan") var catatan: String?,
    @SerializedName("ApprovalNo") var approvalNo: String?,
    @SerializedName("Status_Approval") var status_Approval: String?,
    @SerializedName("Status_Approval_Str") var status_Approval_Str: String?,
    @SerializedName("Status") var status: Int?,
    @SerializedName("IsCanPost") var isCanPost: Int?,
    @SerializedName("Pembuat") var pembuat: String?,
    @SerializedName("WaktuBuat") var waktuBuat: String?,
    @SerializedName("PembuatNIK") var pembuatNIK: String?,
    @SerializedName("Pengubah") var pengubah: String?,
    @SerializedName("WaktuUbah") var waktuUbah: String?,
    @SerializedName("NoSPG") var noSPG: String?,
    var isWSCanEdit: Int?,
    var flagGASPV: Int?,
    @SerializedName("NoKendaraan") var noKendaraan: String?,
    @SerializedName("LamaKonfirmasiPengembalian") var lamaKonfirmasiPengembalian: Int?,
    @SerializedName("SudahApv") var sudahApv: Int?,
    @SerializedName("TipeAlatText") var tipeAlatText: String?,
    var isSyncPending: Boolean = false,
    @SerializedName("TipeTransaksi") var tipeTransaksi: String?,
): Serializable {
    // Kept in the local store only: the header's own id and how many details it holds there.
    var fk_s3000_th_pengembalian_uniqId: Int = 0
    // Declared outside the constructor like the field above, so the data class's equals, hashCode,
    // toString and copy ignore it, and a copy starts it again at 0.
    var totalRecord: Int = 0
}

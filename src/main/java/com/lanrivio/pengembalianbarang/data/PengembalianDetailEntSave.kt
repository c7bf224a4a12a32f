/*
 * Holds one detail record as mutable fields, and Java serialization can write it because every
 * field is a String, Int or Float.
 */
package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Only AlatUniqueID and AlatInfoUniqueID are non-null, and equals and copy compare or copy all
 * fourteen fields.
 */
data class PengembalianDetailEntSave(
    var NoSPG: String?,
    var AlatUniqueID: Int,
    var AlatInfoUniqueID: Int,
    var KondisiBarang: String?,
    var JumlahBarang: Int?,
    var JumlahKembali: Int?,
    var ReferensiAlatUniqueID: Int?,
    var HargaPerolehanAsset: Float?,
    var Catatan: String?,
    var Tanggal_DismantlingStr: String?,
    var Choice: Int?,
    var PenerimaanDetilUniqueID: Int?,
    var PenerimaanUniqueID: Int?,
    var Lampiran_Dismantling: String?
): Serializable

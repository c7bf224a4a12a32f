/*
 * Holds one header record with its list of PengembalianDetailEntSave lines, all Serializable so
 * the whole object can be passed or stored as one unit.
 */
package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Only PenerimaanUniqueID, NoBuktiPenerimaan and the detail list are non-null;
 * LamaKonfirmasiPengembalian defaults to the string "0" when no value is passed.
 */
data class PengembalianHeaderEntSave(

    var PenerimaanUniqueID: Int,
    var NoBuktiPenerimaan: String,
    var tglPenerimaan: String?,
    var JenisPenerimaan: String?,
    var DiterimaDariID: String?,
    var Penerima: String?,
    var Status: Int?,
    var Catatan: String?,
    var Department: String?,
    var KodeProyek: String?,
    var LamaKonfirmasiPengembalian: String = "0",

    val PenerimaanBarangDetail: ArrayList<PengembalianDetailEntSave>,
    var Pengubah: String?,
    var formID: String?,
    var kodezona: String?,
    var TokenID: String?,
    var ModeReq: String?,

    ) : Serializable

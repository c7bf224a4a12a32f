package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Serializable, so any field added here must itself be serializable for the record to serialize.
 */
data class ApprovalTrackingEnt (
    var ID:String,
    var NIK: String,
    var Nama: String,
    var RoleName: String,
    var Photo: String,
    var References_ID: String,
    var Able: Boolean,
    var Revision: Int,
    var DelegateFrom: String,
    var Status_Approve: String,
    var ApprovalDate: String
): Serializable

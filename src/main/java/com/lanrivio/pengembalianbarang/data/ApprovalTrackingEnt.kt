/*
 * Holds one approval-tracking record, each property filled by Gson from the JSON key in its
 * annotation; Serializable allows Java serialization of whole instances.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All eleven properties are vars, so a record stays editable after parsing.
 */
data class ApprovalTrackingEnt (
    @SerializedName("ID") var id:String,
    @SerializedName("NIK") var nik: String,
    @SerializedName("Nama") var nama: String,
    @SerializedName("RoleName") var roleName: String,
    @SerializedName("Photo") var photo: String,
    @SerializedName("References_ID") var references_ID: String,
    @SerializedName("Able") var able: Boolean,
    @SerializedName("Revision") var revision: Int,
    @SerializedName("DelegateFrom") var delegateFrom: String,
    @SerializedName("Status_Approve") var status_Approve: String,
    @SerializedName("ApprovalDate") var approvalDate: String
): Serializable

/*
 * Carries one approval request; lacking SerializedName, Gson would map these properties by their
 * exact names, mixed capitalization included.
 */
package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

data class ApprovalEnt(
        var Pengubah: String?,
        var KodeProyek: String?,
        var formID: String?,
        var References_ID: String?,
        var ModeReq: String?,
        var Is_Approve: String?,
        var Approval_Number: String?,
        var TokenID: String?,
        var Approval_Name: String?,
        var Reason: String?) : Serializable

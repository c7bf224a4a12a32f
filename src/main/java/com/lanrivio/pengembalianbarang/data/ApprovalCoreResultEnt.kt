package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Every field is nullable, so each Boolean flag has three states; a null IsCanApprove needs its
 * own check.
 */
data class ApprovalCoreResultEnt(
        var Approval_Number: String?,
        var Version: String?,
        var Approval_Base_ID: String?,
        var IsCanApprove: Boolean?,
        var IsCanPosting: Boolean?,
        var IsMemoDireksi: Boolean?,
        var Message: String?,
        var Revision: String?,
        var Current_Level: String?,
        var User_Level: String?,
        var Approval_Flag: String?) : Serializable

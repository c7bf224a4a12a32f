/*
 * Wraps one approval name, read from the JSON key "ApprovalName" by Gson.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ApprovalSchemeEnt(
        @SerializedName("ApprovalName") var approvalName: String?): Serializable

/*
 * Holds one approval status result that Gson maps from JSON by the capitalized keys in each
 * SerializedName. Renaming a Kotlin property keeps the mapping, but changing a key string breaks
 * it.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, so a key missing from the JSON simply leaves its property null.
 */
data class ApprovalCoreResultEnt(
        @SerializedName("Approval_Number") var approval_Number: String?,
        @SerializedName("Version") var version: String?,
        @SerializedName("Approval_Base_ID") var approval_Base_ID: String?,
        @SerializedName("IsCanApprove") var isCanApprove: Boolean?,
        @SerializedName("IsCanPosting") var isCanPosting: Boolean?,
        @SerializedName("IsMemoDireksi") var isMemoDireksi: Boolean?,
        @SerializedName("Message") var message: String?,
        @SerializedName("Revision") var revision: String?,
        @SerializedName("Current_Level") var current_Level: String?,
        @SerializedName("User_Level") var user_Level: String?,
        @SerializedName("Approval_Flag") var approval_Flag: String?) : Serializable

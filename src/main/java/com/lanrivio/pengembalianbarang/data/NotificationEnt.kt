/*
 * Holds one notification as Gson reads it from JSON, mapping each field to a capitalized key
 * through SerializedName.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, so a key absent from the JSON leaves null instead of failing.
 * Serializable lets the object go through Java serialization.
 */
data class NotificationEnt(
    @SerializedName("Messages") var messages: String?,
    @SerializedName("Title") var title: String?,
    @SerializedName("Url") var url: String?,
    @SerializedName("FromSender") var fromSender: String?,
    @SerializedName("NotifId") var notifId: String?,
    @SerializedName("ProjectCode") var projectCode: String?,
    @SerializedName("IsRead") var isRead: Boolean?,
    @SerializedName("IsClicked") var isClicked: Boolean?,
    @SerializedName("NoTrans") var noTrans: String?,
    @SerializedName("Category") var category: String?,
) : Serializable

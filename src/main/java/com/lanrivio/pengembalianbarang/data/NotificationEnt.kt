package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Not a Room table. Every field may be null, and Serializable allows passing it whole in a Bundle.
 */
data class NotificationEnt(
    var Messages: String?,
    var Title: String?,
    var Url: String?,
    var FromSender: String?,
    var NotifId: String?,
    var ProjectCode: String?,
    var IsRead: Boolean?,
    var IsClicked: Boolean?,
    var NoTrans: String?,
    var Category: String?,
) : Serializable

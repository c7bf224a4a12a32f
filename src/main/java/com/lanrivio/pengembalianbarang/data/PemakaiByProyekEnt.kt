package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Not a Room table. Any of the three fields may be null when read.
 */
data class PemakaiByProyekEnt(
    var PemakaiUniqueID: Int?,
    var NamaPemakai: String?,
    var KodePemakai: String?,
) : Serializable

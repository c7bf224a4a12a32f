package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * Java-serializable; two instances are equal only when ID and all three strings match.
 */
data class VendorEnt(var ID: Int, var Kode_Vendor: String?, var Nama_Vendor: String?, var Tipe_Vendor: String?) :
    Serializable

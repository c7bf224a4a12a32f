/*
 * Holds a user's rid, nik and nama; implementing Serializable lets instances go through Java
 * serialization.
 */
package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

data class UserEnt(var rid: Int, var nik: String?, var nama: String?) :
    Serializable

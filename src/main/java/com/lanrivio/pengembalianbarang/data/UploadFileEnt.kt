/*
 * Holds one file upload's fields, all nullable, with the file content as a Base64 string and a
 * pending-sync flag that defaults to false.
 */
package com.lanrivio.pengembalianbarang.data

data class UploadFileEnt (
    val Pengubah : String?,
    val Filename : String?,
    val TokenID : String?,
    val FormID : String?,
    val KodeProyek : String?,
    val Base64String : String?,
    val isSyncPending: Boolean = false
)

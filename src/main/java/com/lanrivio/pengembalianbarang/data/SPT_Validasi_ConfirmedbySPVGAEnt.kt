/*
 * Carries a nullable status code and message as a Serializable value object.
 */
package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

data class SPT_Validasi_ConfirmedbySPVGAEnt(

    var status: Int?,
    var message: String?,

    ) : Serializable
{
}

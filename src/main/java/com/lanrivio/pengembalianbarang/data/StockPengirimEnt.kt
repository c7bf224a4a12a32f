package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

/**
 * All three counts are nullable Ints, so null stays distinct from zero.
 */
data class StockPengirimEnt(

    var JumlahAkhir: Int?,

    var ja: Int?,

    var ji: Int?,

    ) : Serializable{


}

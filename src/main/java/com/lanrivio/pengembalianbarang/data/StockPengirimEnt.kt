/*
 * Holds three nullable stock counts; only jumlahAkhir has an explicit Gson mapping, to the JSON
 * key JumlahAkhir.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StockPengirimEnt(

    @SerializedName("JumlahAkhir") var jumlahAkhir: Int?,

    var ja: Int?,

    var ji: Int?,

    ) : Serializable{


}

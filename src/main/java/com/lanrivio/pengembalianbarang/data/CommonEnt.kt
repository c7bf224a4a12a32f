/*
 * Holds one Gson-parsed record combining parameter, group, subgroup and alat fields, and presents
 * it as a ListItem of the TYPE_ALAT kind.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommonEnt(

    @SerializedName("ParameterName") var parameterName: String,
    @SerializedName("ParameterValue") var parameterValue: String,
    @SerializedName("ParameterType") var parameterType: String,

    @SerializedName("RealSubGrpUniqueID") var realSubGrpUniqueID: Int,
    @SerializedName("RealNamaSubGrp") var realNamaSubGrp: String,
    @SerializedName("RealGrpUniqueID") var realGrpUniqueID: Int,
    @SerializedName("RealNamaGrp") var realNamaGrp: String,
    var kodePemakai: String,
    @SerializedName("AlatInfoUniqueID") var alatInfoUniqueID: Int,
    @SerializedName("AlatUniqueID") var alatUniqueID: Int,
    @SerializedName("NamaAlat") var namaAlat: String,
    @SerializedName("SerialNo") var serialNo: String,
    var jenisInventaris: Int
    ) : Serializable, ListItem() {
    /**
     * Always reports TYPE_ALAT (1), never TYPE_DDL.
     */
    override val type: Int get() = TYPE_ALAT
}

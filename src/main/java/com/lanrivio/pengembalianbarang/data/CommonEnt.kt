package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

data class CommonEnt(

    var ParameterName: String,
    var ParameterValue: String,
    var ParameterType: String,

    var RealSubGrpUniqueID: Int,
    var RealNamaSubGrp: String,
    var RealGrpUniqueID: Int,
    var RealNamaGrp: String,
    var kodePemakai: String,
    var AlatInfoUniqueID: Int,
    var AlatUniqueID: Int,
    var NamaAlat: String,
    var SerialNo: String,
    var jenisInventaris: Int
    ) : Serializable, ListItem() {
    /**
     * Every instance reports TYPE_ALAT, whatever the Parameter or Real fields hold, so getType
     * alone cannot tell these rows apart.
     */
    override fun getType(): Int {
        return TYPE_ALAT
    }
}

package com.lanrivio.pengembalianbarang.data

import java.io.Serializable

data class  CommonDropDownListEnt (
    var ParameterName:String,
    var ParameterValue:String,
    var ParameterType:String
):ListItem(),Serializable {
    /**
     * Always reports TYPE_DDL as its list item type, whatever the parameter values hold.
     */
    override  val type: Int get() =TYPE_DDL
}

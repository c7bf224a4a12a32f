/*
 * Holds one dropdown option parsed by Gson and exposed as a ListItem.
 */
package com.lanrivio.pengembalianbarang.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class  CommonDropDownListEnt (
    @SerializedName("ParameterName") var parameterName:String,
    @SerializedName("ParameterValue") var parameterValue:String,
    @SerializedName("ParameterType") var parameterType:String
):ListItem(),Serializable {
    /**
     * Getter with no backing field; always reports TYPE_DDL.
     */
    override  val type: Int get() =TYPE_DDL
}

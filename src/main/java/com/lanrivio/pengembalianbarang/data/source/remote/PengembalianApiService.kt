package com.lanrivio.pengembalianbarang.data.source.remote

import com.google.gson.JsonArray
import com.lanrivio.pengembalianbarang.data.HeaderResponse

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Every call returns HeaderResponse, and paths resolve against the base URL NetModule reads from
 * SessionManager.
 */
interface PengembalianApiService {


    /*-----------RXJAVA---------*/
    @POST("REST/API/General/GetDataDDL")
    fun doInquiry(@Body jsonArrayRequest: JsonArray): Single<HeaderResponse>

    /*-----------SHARED CALLBACK---------*/
    @POST("REST/API/General/GetDataDDL")
    fun doInquiryCall(@Body jsonArrayRequest: JsonArray): Call<HeaderResponse>



    /*-----------BAGIAN INI UNTUK KIRIM DATA KE DATABASE INSERT/UPDATE---------*/
    @POST("REST/API/Transaction/PenerimaanBarang/Save")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun doSavePengembalianHeader(@Body requestBody: RequestBody): Call<HeaderResponse>



    /*-----------BAGIAN INI UNTUK KIRIM DATA KE DATABASE DELETE---------*/
    @POST("REST/API/Transaction/PenerimaanBarang/DeleteDetail")
    fun doSavePengembalianDetailDelete(@Body requestBody: RequestBody): Call<HeaderResponse>



    /*-----------BAGIAN INI UNTUK POSTING APPROVAL---------*/
    @POST("REST/API/General/Approval/Core")
    fun doApprovalPosting(@Body requestBody: RequestBody): Call<HeaderResponse>



    /*-----------BAGIAN INI UNTUK UPLOAD FILE---------*/
    @POST("REST/API/General/UploadFile")
    fun doUploadFile(@Body requestBody: RequestBody): Call<HeaderResponse>

}

/*
 * Builds server inquiry requests for headers, details, users, vendors, equipment, stock, approval
 * and validation lists, and returns each result as an RxJava Observable of typed entities. Most
 * public get methods check connectivity first and then call a matching FromApi method. Each
 * FromApi method fills an ordered map of parameter names and values, turns it into a JsonArray of
 * {Params, ParamsValue} objects and passes it to apiInterface.doInquiry. The reply goes through
 * five map stages that end in a typed list, then through toObservable and an error hook. The
 * logged-in NIK and project code are read from sessionManager when a request is built.
 */
package com.lanrivio.pengembalianbarang.data.source

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.ApprovalSchemeEnt
import com.lanrivio.pengembalianbarang.data.ApprovalTrackingEnt
import com.lanrivio.pengembalianbarang.data.NamaAlatMasterEnt
import com.lanrivio.pengembalianbarang.data.NoSPGMasterEnt
import com.lanrivio.pengembalianbarang.data.PemakaiByProyekEnt
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.SPT_Validasi_ConfirmedbySPVGAEnt
import com.lanrivio.pengembalianbarang.data.StockPengirimEnt
import com.lanrivio.pengembalianbarang.data.UserEnt
import com.lanrivio.pengembalianbarang.data.VendorEnt
import com.lanrivio.pengembalianbarang.data.source.local.PengembalianDao
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.utility.Utils

import io.reactivex.Observable

import javax.inject.Inject

/**
 * Every dependency comes through the injected constructor; the request builders below use only
 * apiInterface, utils and sessionManager.
 */
class PengembalianRepository @Inject constructor(
    val apiInterface: PengembalianApiService,
    val pengembalianDao: PengembalianDao,
    val utils: Utils,
    val sessionManager: SessionManager,
    val context: Context
) {

    fun getPengembalianHeader(
        kodeProyek: String,
        currentPage: Int,
        additionalWhereCond: String,
        isViewAll: Int,
        isProject: Boolean,
        pemakaiUniqueID: Int,
        approvalcond: String,
        PengembalianHeaderNoTransFromNotif: String
    ): Observable<List<PengembalianHeaderEnt>> {
        // Connectivity is checked once, when this method is called, and not again when the
        // returned Observable is subscribed to.
        val ISCONNECTED = utils.isConnectedToInternet()

        Log.d("checking", "luar")
        // When offline, no Observable is returned: a NullPointerException is thrown straight to
        // the caller, so callers have to catch it at call time, not in onError.
        return if (ISCONNECTED)
            getPengembalianHeaderFromApi(kodeProyek, currentPage, additionalWhereCond, isViewAll, isProject, pemakaiUniqueID, approvalcond,PengembalianHeaderNoTransFromNotif)
        else
            throw NullPointerException()
    }

    /**
     * Pages through header records five at a time. The where clause is the caller's extra
     * condition, plus a transaction-number filter when the call comes from a notification.
     */
    fun getPengembalianHeaderFromApi(
        kodeProyek: String,
        currentPage: Int,
        additionalWhereCond: String,
        isViewAll: Int,
        isProject: Boolean,
        pemakaiUniqueID: Int,
        approvalcond: String,
        PengembalianHeaderNoTransFromNotif: String
    ): Observable<List<PengembalianHeaderEnt>> {


        // Ends up as one JSON object per map entry, for example
        // {"Params":"@PageSize","ParamsValue":"5"}.
        val inputParam = JsonArray()
        // mutableMapOf keeps insertion order, so parameters are serialized in the order they are
        // put in below; assigning an existing key again only replaces its value.
        val keyValue = mutableMapOf<String, String>()

        // additionalWhereCond is appended as it stands, so it must already be a valid SQL
        // fragment, usually starting with " and ".
        var whereClause = ""
        if (additionalWhereCond != "") {
            whereClause += additionalWhereCond

        }
        // Example: with an empty additionalWhereCond and a value of AB'1, the clause becomes " and
        // NoBuktiPenerimaan = 'AB''1'".
        if (PengembalianHeaderNoTransFromNotif != "") {
            // quotes are doubled so the value stays a single SQL string literal
            whereClause += " and NoBuktiPenerimaan = '" + PengembalianHeaderNoTransFromNotif.replace("'", "''") + "'"
        }
        keyValue["UniqueDesc"] = "SPT_PenerimaanBarang_Inq_Mobile"
        // @DiterimaDari is only sent for project callers; in other cases pemakaiUniqueID is
        // ignored.
        if (isProject) {
            keyValue["@DiterimaDari"] = pemakaiUniqueID.toString()
        }

        // currentPage is passed through unchanged; this code does not say whether the first page
        // is 0 or 1.
        keyValue["@CurrentPage"] = currentPage.toString()
        keyValue["@PageSize"] = 5.toString()
        keyValue["@SortBy"] = ""
        keyValue["@WhereCond"] = whereClause
        // The NIK comes from the current session, not from a parameter, so it follows whoever is
        // logged in when this method runs.
        keyValue["@nik"] = sessionManager.isNikUserLoggedIn()
        keyValue["@kodeproyek"] = kodeProyek
        keyValue["@formid"] = "EQ.03.04"
        keyValue["@zonaid"] = "000"
        keyValue["@approvalcond"] = approvalcond


        // All values are sent as strings, including numbers such as the page size.
        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }


        val responseObj = object : TypeToken<List<PengembalianHeaderEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // Five map stages each do one step, and the last one parses the JSON string into the
        // entity list. Any exception thrown in a stage reaches subscribers through onError and
        // also triggers the error consumer.
        apiInterface.doInquiry(inputParam)
            .map(PengembalianHeaderMessageMapper)
            .map(PengembalianHeaderJsonParser)
            .map(PengembalianHeaderTableMapper)
            .map(PengembalianHeaderArrayToString)
            .map(PengembalianHeaderListParser(gson, PengembalianHeaderListType().type))
            .toObservable()
            .doOnError(PengembalianHeaderErrorConsumer)
            .let {
                // let hands back the finished chain as the method's return value.
                return it
            }
    }

    /**
     * Same offline rule as the header lookup: a NullPointerException is thrown at call time when
     * there is no connection.
     */
    fun getPemakaiByProyek(
        kodeproyek: String
    ): Observable<List<PemakaiByProyekEnt>> {
        val ISCONNECTED = utils.isConnectedToInternet()

        Log.d("checking", "luar")
        return if (ISCONNECTED)
            getPemakaiByProyekFromApi(kodeproyek)
        else
            throw NullPointerException()
    }

    /**
     * Loads the drop-down of users or vendors for the given user type. It does not check
     * connectivity, so offline failures show up only through the stream.
     */
    fun getPemakaiPenerimaanFromApi(
        tipePemakai: String
    ): Observable<List<PemakaiByProyekEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        // "1" and "2" send the same three keys and differ only by the @TipePemakai value. "3" and
        // "5" ask for the vendor list. "4" sends only UniqueDesc. For any other value the map
        // stays empty and an empty JsonArray is sent.
        when (tipePemakai) {
            "1" -> {
                keyValue["UniqueDesc"] = "GetPemakaiDDL"
                keyValue["@Mode"] = "Penerimaan"
                keyValue["@TipePemakai"] = tipePemakai
            }
            "2" -> {
                keyValue["UniqueDesc"] = "GetPemakaiDDL"
                keyValue["@Mode"] = "Penerimaan"
                keyValue["@TipePemakai"] = tipePemakai
            }
            "3" -> {
                keyValue["UniqueDesc"] = "SPM_Vendor_DDL"
            }
            "4" -> {
                keyValue["UniqueDesc"] = "GetPemakaiDDL"
            }
            "5" -> {
                keyValue["UniqueDesc"] = "SPM_Vendor_DDL"
            }
        }
        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        // Ends with mapResult instead of a fixed-type parser, because vendor-style replies for
        // types "3" and "5" have a different shape.
        return apiInterface.doInquiry(inputParam)
            .map(PemakaiPenerimaanMessageMapper)
            .map(PemakaiPenerimaanJsonParser)
            .map(PemakaiPenerimaanTableMapper)
            .map(PemakaiPenerimaanArrayToString)
            .map { mapResult(it) }
            .toObservable()
            .doOnError(PemakaiPenerimaanErrorConsumer)
    }

    /**
     * Looks up users by position for a project. There is no connectivity wrapper, so it is called
     * directly.
     */
    fun getUserEntFromApi(
        kodeproyek: String
    ): Observable<List<UserEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["UniqueDesc"] = "SPM_User_GetByJabatan"
        keyValue["@kodeproyek"] = kodeproyek


        val responseObj = object : TypeToken<List<UserEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        // Same five-stage pipeline as the other inquiries, ending in a parse to a list of UserEnt.
        return apiInterface.doInquiry(inputParam)
            .map(UserEntMessage)
            .map(UserEntToJsonObject)
            .map(UserEntToJsonArray)
            .map(UserEntArrayToString)
            .map(UserEntListParser(gson, UserEntListType().type))
            .toObservable()
            .doOnError(UserEntErrorLogger)
    }

    // Vendor lists come back without pemakaiUniqueID; they are converted to PemakaiByProyekEnt
    fun mapResult(response: String): List<PemakaiByProyekEnt> {
        // The reply is first read as the user type. A vendor reply still parses, but
        // pemakaiUniqueID is left null, and that is used below to detect it.
        val responseObj = object : TypeToken<List<PemakaiByProyekEnt>>() {}
        val gson = Gson()
        val type = responseObj.type
        val typeVendor = VendorListType().type

        val data: List<PemakaiByProyekEnt> = gson.fromJson(response, type)
        var result = data
        // Only the first element is checked, so a mixed list is treated as vendors or as users
        // depending on its first row. An empty list is returned as it is, without a second parse.
        if (data.isNotEmpty() && data.get(0).pemakaiUniqueID == null) {

            // The same JSON string is parsed a second time as vendors, and each one is copied into
            // a PemakaiByProyekEnt from its id, name and vendor code turned to a string.
            result = gson.fromJson<List<VendorEnt>>(response, typeVendor).map { e ->
                PemakaiByProyekEnt(e.id, e.nama_Vendor, e.kode_Vendor.toString())
            }

        }
        // result is either the first parse or the converted vendor list, never both.
        return result
    }

    /**
     * Lists the users attached to one project through the "PemakaibyProyek" mode of the same
     * drop-down inquiry used for receipt users.
     */
    fun getPemakaiByProyekFromApi(
        kodeproyek: String
    ): Observable<List<PemakaiByProyekEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["UniqueDesc"] = "GetPemakaiDDL"
        keyValue["@Mode"] = "PemakaibyProyek"
        keyValue["@KodeProyek"] = kodeproyek

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<PemakaiByProyekEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // Unlike getPemakaiPenerimaanFromApi, this one parses straight to PemakaiByProyekEnt, with
        // no fallback to the vendor shape.
        return apiInterface.doInquiry(inputParam)
            .map(PemakaiByProyekMessageMapper)
            .map(PemakaiByProyekJsonParser)
            .map(PemakaiByProyekTableMapper)
            .map(PemakaiByProyekArrayToString)
            .map(PemakaiByProyekListParser(gson, PemakaiByProyekListType().type))
            .toObservable()
            .doOnError(PemakaiByProyekErrorConsumer)
    }


    /**
     * Throws NullPointerException at call time when offline; otherwise returns the approval-scheme
     * stream.
     */
    fun getApprovalScheme(
        kodeproyek: String,
        noTransaksi: String
    ): Observable<List<ApprovalSchemeEnt>> {
        val ISCONNECTED = utils.isConnectedToInternet()

        Log.d("checking", "luar")
        return if (ISCONNECTED)
            getApprovalSchemeFromApi(kodeproyek, noTransaksi)
        else
            throw NullPointerException()
    }

    /**
     * Gets the approval steps set up for one transaction in a project.
     */
    fun getApprovalSchemeFromApi(
        kodeproyek: String,
        noTransaksi: String
    ): Observable<List<ApprovalSchemeEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["UniqueDesc"] = "GetApprovalSchemeAsset"
        keyValue["@kodeproyek"] = kodeproyek
        keyValue["@NoTransaksi"] = noTransaksi
        // The fixed mode ties the lookup to goods-receipt transactions, whatever transaction
        // number is passed in.
        keyValue["@mode"] = "PENERIMAAN_BARANG"

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<ApprovalSchemeEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // Uses the shared inquiry pipeline, with ApprovalScheme stages and error logger.
        return apiInterface.doInquiry(inputParam)
            .map(ApprovalSchemeMessageMapper)
            .map(ApprovalSchemeJsonObjectMapper)
            .map(ApprovalSchemeTableMapper)
            .map(ApprovalSchemeJsonArrayStringMapper)
            .map(ApprovalSchemeListParser(gson, ApprovalSchemeListType().type))
            .toObservable()
            .doOnError(ApprovalSchemeErrorLogger)
    }

    /**
     * Checks connectivity at call time and throws NullPointerException when offline; nik is passed
     * on unchanged.
     */
    fun getPengembalianDetail(
        headerID: Int,
        currentPage: Int,
        nik: String
    ): Observable<List<PengembalianDetailEnt>> {

        val ISCONNECTED = utils.isConnectedToInternet()

        Log.d("checking", "luar")
        return if (ISCONNECTED)
            getPengembalianDetailFromApi(headerID, currentPage, nik)
        else
            throw NullPointerException()
    }

    /**
     * Gets the detail lines of one header, up to 50 per page.
     */
    fun getPengembalianDetailFromApi(
        headerID: Int,
        currentPage: Int,
        nik: String
    ): Observable<List<PengembalianDetailEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["UniqueDesc"] = "SPT_PenerimaanBarang_Detail_Inq_Mobile"
        keyValue["@CurrentPage"] = currentPage.toString()
        // The detail page size is 50, while header pages hold 5.
        keyValue["@PageSize"] = "50"
        keyValue["@SortBy"] = ""
        // headerID is an Int, so the text inserted here is only digits. It is still wrapped in
        // quotes and compared as a string literal, for example " and PenerimaanUniqueID = '42' ".
        keyValue["@WhereCond"] = " and PenerimaanUniqueID = '" + headerID.toString() + "' "
        // The NIK is taken from the argument here, while the header lookup reads it from the
        // session.
        keyValue["@nik"] = nik

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<PengembalianDetailEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // The detail reply goes through its own five stages before being parsed into
        // PengembalianDetailEnt rows.
        return apiInterface.doInquiry(inputParam)
            .map(PengembalianDetailMessageMapper)
            .map(PengembalianDetailJsonParser)
            .map(PengembalianDetailTableMapper)
            .map(PengembalianDetailArrayToString)
            .map(PengembalianDetailListParser(gson, PengembalianDetailListType().type))
            .toObservable()
            .doOnError(PengembalianDetailErrorConsumer)
    }

    /**
     * Throws NullPointerException when offline; otherwise it loads the equipment list for the
     * chosen return type.
     */
    fun getNamaAlatMaster(
        pemakaiUniqueID: String,
        ownerType: String,
        jenisPengembalianID: String,
        selectedNoSPG: String

    ): Observable<List<NamaAlatMasterEnt>> {
        val ISCONNECTED = utils.isConnectedToInternet()
        return if (ISCONNECTED) {
            getNamaAlatMasterEntFromAPI(
                pemakaiUniqueID,
                ownerType, jenisPengembalianID,
                selectedNoSPG
            )
        } else {
            throw NullPointerException()
        }
    }

    /**
     * Always asks for page 1 of the equipment drop-down. The search clause and mode depend on
     * jenisPengembalianID.
     */
    fun getNamaAlatMasterEntFromAPI (
        pemakaiUniqueID: String,
        ownerType: String,
        jenisPengembalianID: String,
        selectedNoSPG: String
        ): Observable<List<NamaAlatMasterEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        // This key is written with a leading "@", unlike the "UniqueDesc" key in most other
        // requests here.
        keyValue["@UniqueDesc"] = "SPM_Alat_GetDDLPaging_Mobile"
        keyValue["@page"] = "1"
        keyValue["@ownertype"] = ownerType

        // Types "1", "4", "2" and "3" send the same search clause and differ only in @mode. For a
        // value with no matching branch, neither @search nor @mode is sent.
        if (jenisPengembalianID == "1") { //Proyek
            keyValue["@search"] = " and ISNULL(NamaAlat,'') + ' - ' + ISNULL(c.InventoryNo,'') + ' (' + ISNULL(ext.Konten,'') + ')' like '%%'"
            keyValue["@mode"] = "Proyek_PenerimaanBarang"
        } else if (jenisPengembalianID == "4") { //Peminjam
            keyValue["@search"] = " and ISNULL(NamaAlat,'') + ' - ' + ISNULL(c.InventoryNo,'') + ' (' + ISNULL(ext.Konten,'') + ')' like '%%'"
            keyValue["@mode"] = "Peminjam_PenerimaanBarang"
        } else if (jenisPengembalianID == "2") { //Penyewa
            keyValue["@search"] = " and ISNULL(NamaAlat,'') + ' - ' + ISNULL(c.InventoryNo,'') + ' (' + ISNULL(ext.Konten,'') + ')' like '%%'"
            keyValue["@mode"] = "Penyewa_PenerimaanBarang"
        } else if (jenisPengembalianID == "3") { //Bengkel
            keyValue["@search"] = " and ISNULL(NamaAlat,'') + ' - ' + ISNULL(c.InventoryNo,'') + ' (' + ISNULL(ext.Konten,'') + ')' like '%%'"
            keyValue["@mode"] = "Bengkel_NEW"
        } else if (jenisPengembalianID == "4") { //Peminjam
            keyValue["@search"] = " and ISNULL(NamaAlat,'') + ' - ' + ISNULL(c.InventoryNo,'') + ' (' + ISNULL(ext.Konten,'') + ')' like '%%'"
            keyValue["@mode"] = "Peminjam_PenerimaanBarang"
        } else if (jenisPengembalianID == "5") { //Non SPN
            // Type "5" sends a search clause over name, brand, type, specification and part
            // content, with a different mode.
            keyValue["@mode"] = "NonSPN"
            keyValue["@search"] = " and (NamaAlat like '%%' OR namaalat + isnull(' - '+merk.Deskripsi,'') + isnull(' - '+Type,'') + isnull('-'+Spesifikasi,'') + ISNULL('-' + extPart.Konten,'') like '%%')"
        }

        // pemakaiUniqueID is sent as @kode, and selectedNoSPG limits the list to one SPG document;
        // both are sent for every type.
        keyValue["@kode"] = pemakaiUniqueID
        keyValue["@SPGPenerimaan"] = selectedNoSPG

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<NamaAlatMasterEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // doOnSubscribe runs its consumer when the stream is subscribed to, before any reply
        // arrives. doOnError logs failures from any stage.
        return apiInterface.doInquiry(inputParam)
            .map(NamaAlatMessageMapper)
            .map(NamaAlatJsonObjectMapper)
            .map(NamaAlatTableMapper)
            .map(NamaAlatJsonArrayStringMapper)
            .map(NamaAlatListParser(gson, NamaAlatListType().type))
            .toObservable()
            .doOnSubscribe(NamaAlatDisposableConsumer)
            .doOnError(NamaAlatErrorLogger)
    }

    /**
     * Throws NullPointerException when offline; otherwise returns the stock held by the sender for
     * one item of equipment.
     */
    fun getStockPengirim(
        alatID: Int,
        isInvent: Int,
        pemakaiUniqueID: String
    ): Observable<List<StockPengirimEnt>> {
        val ISCONNECTED = utils.isConnectedToInternet()

        Log.d("checking", "luar")
        return if (ISCONNECTED)
            getStockPengirimFromApi(alatID, isInvent, pemakaiUniqueID)
        else
            throw NullPointerException()
    }

    /**
     * Asks for the stock of one item for one user, in "ALAT_STOCK" mode.
     */
    fun getStockPengirimFromApi(
        alatID: Int,
        isInvent: Int,
        pemakaiUniqueID: String
    ): Observable<List<StockPengirimEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["UniqueDesc"] = "SPAGetDDL"
        keyValue["@id"] = alatID.toString()
        keyValue["@idPemakai"] = pemakaiUniqueID.toString()
        // isInvent is sent as its Int text, for example 0 becomes "0"; its meaning is left to the
        // server.
        keyValue["@isInvent"] = isInvent.toString()
        keyValue["@mode"] = "ALAT_STOCK"

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<StockPengirimEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // Same pipeline shape, parsing to StockPengirimEnt.
        return apiInterface.doInquiry(inputParam)
            .map(StockPengirimMessage)
            .map(StockPengirimToJsonObject)
            .map(StockPengirimToJsonArray)
            .map(StockPengirimArrayToString)
            .map(StockPengirimListParser(gson, StockPengirimListType().type))
            .toObservable()
            .doOnError(StockPengirimErrorLogger)
    }


    /**
     * The connectivity result is not used here, so the request is built and returned even when
     * offline.
     */
    fun getApprovalTrackingHistory(approvalNo: String): Observable<List<ApprovalTrackingEnt>> {
        utils.isConnectedToInternet()
        return getApprovalTrackingHistoryFromApi(approvalNo)
    }

    /**
     * Gets the approval history of one approval number for the current project and user.
     */
    fun getApprovalTrackingHistoryFromApi (approvalNo: String): Observable<List<ApprovalTrackingEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["UniqueDesc"] = "ApprovalHistoryDetailInqMobile"
        keyValue["@mode"] = "Tracking Approval"
        // Both the project code and the NIK come from the session when this method runs, so a
        // project switch after this call does not change the request.
        keyValue["@kdpryk"] = sessionManager.kodeProyek
        keyValue["@NIK"] = sessionManager.isNikUserLoggedIn()
        keyValue["@approvalNo"] = approvalNo

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<ApprovalTrackingEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        return apiInterface.doInquiry(inputParam)
            .map(ApprovalTrackingMessageMapper)
            .map(ApprovalTrackingJsonObjectMapper)
            .map(ApprovalTrackingTableMapper)
            .map(ApprovalTrackingJsonArrayStringMapper)
            .map(ApprovalTrackingListParser(gson, ApprovalTrackingListType().type))
            .toObservable()
            .doOnError(ApprovalTrackingErrorLogger)
    }

    /**
     * Throws NullPointerException at call time when offline.
     */
    fun getNoSPGMaster(
        pemakaiUniqueID: String,
        ThPenerimaanId: String
    ): Observable<List<NoSPGMasterEnt>> {
        val ISCONNECTED = utils.isConnectedToInternet()
        return if (ISCONNECTED) {
            getNoSPGMasterEntFromAPI(
                pemakaiUniqueID,
                ThPenerimaanId
            )
        } else {
            throw NullPointerException()
        }
    }

    /**
     * Gets page 1 of the SPG number drop-down for one vendor code and receipt id, as a new entry.
     */
    fun getNoSPGMasterEntFromAPI (
        pemakaiUniqueID: String,
        ThPenerimaanId: String
        ): Observable<List<NoSPGMasterEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["@UniqueDesc"] = "SPGPenerimaanDDL"
        keyValue["@page"] = "1"
        keyValue["@KodeVendor"] = pemakaiUniqueID
        // A fixed "0" sends every request as non-edit.
        keyValue["@isOnEdit"] = "0"
        keyValue["@ThPenerimaanId"] = ThPenerimaanId
        keyValue["@mode"] = "mobile"
        // An empty search string is sent, so the lookup is not narrowed by text.
        keyValue["@search"] = ""

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<NoSPGMasterEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // Like the equipment list, it runs a consumer when subscribed to, and an error consumer on
        // failure.
        return apiInterface.doInquiry(inputParam)
            .map(NoSpgMessageMapper)
            .map(NoSpgJsonObjectMapper)
            .map(NoSpgTableMapper)
            .map(NoSpgJsonArrayStringMapper)
            .map(NoSpgListParser(gson, NoSpgMasterListType().type))
            .toObservable()
            .doOnSubscribe(NoSpgDisposableConsumer)
            .doOnError(NoSpgMasterErrorConsumer)
    }

    /**
     * Throws NullPointerException when offline; otherwise it checks whether a transaction was
     * confirmed, for the given owner type.
     */
    fun getSPT_Validasi_ConfirmedbySPVGA(
        noTrans: String,
        ownerType: String
    ): Observable<List<SPT_Validasi_ConfirmedbySPVGAEnt>> {
        val ISCONNECTED = utils.isConnectedToInternet()

        Log.d("checking", "luar")
        return if (ISCONNECTED)
            getSPT_Validasi_ConfirmedbySPVGAFromApi(noTrans, ownerType)
        else
            throw NullPointerException()
    }

    /**
     * Sends the transaction number and owner type as the only parameters besides UniqueDesc.
     */
    fun getSPT_Validasi_ConfirmedbySPVGAFromApi(
        noTrans: String,
        ownerType: String
    ): Observable<List<SPT_Validasi_ConfirmedbySPVGAEnt>> {
        val inputParam = JsonArray()
        val keyValue = mutableMapOf<String, String>()

        keyValue["UniqueDesc"] = "SPT_Validasi_ConfirmedbySPVGA"
        keyValue["@NoTrans"] = noTrans
        keyValue["@Ownertype"] = ownerType

        keyValue.forEach { (key, value) ->
            val paramObject = JsonObject()
            paramObject.addProperty("Params", key)
            paramObject.addProperty("ParamsValue", value)
            inputParam.add(paramObject)
        }

        val responseObj = object : TypeToken<List<SPT_Validasi_ConfirmedbySPVGAEnt>>() {}
        val gson = Gson()
        val type = responseObj.type

        // The result is parsed as a list, so the caller reads the outcome from the rows that come
        // back, not from a single flag.
        return apiInterface.doInquiry(inputParam)
            .map(SptValidasiConfirmedMessageMapper)
            .map(SptConfirmedbySpvgaToJsonObject)
            .map(SptConfirmedbySpvgaToJsonArray)
            .map(SptConfirmedbySpvgaArrayToString)
            .map(SptConfirmedbySpvgaListParser(gson, SptConfirmedbySpvgaListType().type))
            .toObservable()
            .doOnError(SptConfirmedbySpvgaErrorLogger)
    }
}

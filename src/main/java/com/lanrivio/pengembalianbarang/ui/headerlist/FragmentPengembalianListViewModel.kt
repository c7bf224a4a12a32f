/*
 * Runs eleven queries against the injected repository and turns each one into three LiveData
 * outputs a screen can observe: a result list, an error message and a loading flag. Every query
 * method builds a fresh DisposableObserver and stores it in its own lateinit field. It then
 * subscribes that observer to the repository's stream after moving work to a new thread, switching
 * to the main thread and debouncing by 400 ms. The header query also reads two mutable string
 * fields, so these must be set before it is called. Three further methods pass straight through to
 * the repository's DAO, with no threading or LiveData.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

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
import com.lanrivio.pengembalianbarang.data.source.PengembalianRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Built by the injector with one repository, which every method here uses. The class has no
 * onCleared override, so the observers kept in the fields below are disposed only if a caller does
 * it.
 */
class FragmentPengembalianListViewModel @Inject constructor(private val pengembalianRepository: PengembalianRepository): ViewModel() {

    /**
     * One slot per query, overwritten on each call of its method, so dispose() on a slot reaches
     * only the most recent subscription. Because the slots are lateinit, reading one before its
     * method has run once throws UninitializedPropertyAccessException.
     */
    lateinit var  disposableObserverPengembalianHeaderEnt: DisposableObserver<List<PengembalianHeaderEnt>>
    lateinit var  disposableObserverPemakaiByProyekEnt: DisposableObserver<List<PemakaiByProyekEnt>>
    lateinit var  disposableObserverGetApprovalScheme: DisposableObserver<List<ApprovalSchemeEnt>>
    lateinit var  disposableObserverPengembalianDetailEnt: DisposableObserver<List<PengembalianDetailEnt>>
    lateinit var  disposableObserverNamaAlatMasterEnt: DisposableObserver<List<NamaAlatMasterEnt>>
    lateinit var  disposableObserverGetStockPengirim: DisposableObserver<List<StockPengirimEnt>>
    /**
     * Has the same element type as the pemakai-by-project slot but is fed by a different
     * repository call, getPemakaiPenerimaanFromApi.
     */
    lateinit var  disposableObserverPemakaiPenerimaan: DisposableObserver<List<PemakaiByProyekEnt>>
    lateinit var  disposableObserverUserEnt: DisposableObserver<List<UserEnt>>
    lateinit var  disposableObserverGetApprovalTracking: DisposableObserver<List<ApprovalTrackingEnt>>
    lateinit var  disposableObserverNoSPGMasterEnt: DisposableObserver<List<NoSPGMasterEnt>>
    lateinit var  disposableObserverGetSPT_Validasi_ConfirmedbySPVGA: DisposableObserver<List<SPT_Validasi_ConfirmedbySPVGAEnt>>

    /**
     * Each query owns a trio of fields like these. Results and errors are posted with postValue,
     * which may be called from any thread; if several values are posted before the main thread
     * runs, observers see only the last one. This class only ever posts false to the loader
     * fields, after either a result or an error.
     */
    var pengembalianHeaderEntResult = MutableLiveData<List<PengembalianHeaderEnt>>()
    /**
     * Receives e.message from onError, which can be null, so observers of this field should accept
     * a null string.
     */
    var pengembalianHeaderEntError = MutableLiveData<String>()
    var pengembalianHeaderEntLoader = MutableLiveData<Boolean>()

    var getPemakaiByProyekResult = MutableLiveData<List<PemakaiByProyekEnt>>()
    var getPemakaiByProyekError = MutableLiveData<String>()
    var getPemakaiByProyekLoader = MutableLiveData<Boolean>()

    var getApprovalSchemeResult = MutableLiveData<List<ApprovalSchemeEnt>>()
    var getApprovalSchemeError = MutableLiveData<String>()
    var getApprovalSchemeLoader = MutableLiveData<Boolean>()

    var pengembalianDetailEntResult = MutableLiveData<List<PengembalianDetailEnt>>()
    var pengembalianDetailEntError = MutableLiveData<String>()
    var pengembalianDetailEntLoader = MutableLiveData<Boolean>()

    var namaAlatMasterEntResult = MutableLiveData<List<NamaAlatMasterEnt>>()
    var namaAlatMasterEntError = MutableLiveData<String>()
    var namaAlatMasterEntLoader = MutableLiveData<Boolean>()

    var getStockPengirimResult = MutableLiveData<List<StockPengirimEnt>>()
    var getStockPengirimError = MutableLiveData<String>()
    var getStockPengirimLoader = MutableLiveData<Boolean>()

    var getPemakaiPenerimaanResult = MutableLiveData<List<PemakaiByProyekEnt>>()
    var getPemakaiPenerimaanError = MutableLiveData<String>()
    var getPemakaiPenerimaanLoader = MutableLiveData<Boolean>()

    var getUserEntResult = MutableLiveData<List<UserEnt>>()
    var getUserEntError = MutableLiveData<String>()
    /**
     * Loader flag for getUserEnt; both callbacks below use the name as spelled here.
     */
    var getUserEntoader = MutableLiveData<Boolean>()

    var getApprovalTrackingResult = MutableLiveData<List<ApprovalTrackingEnt>>()
    var getApprovalTrackingError = MutableLiveData<String>()
    var getApprovalTrackingLoader = MutableLiveData<Boolean>()

    var noSPGMasterEntResult = MutableLiveData<List<NoSPGMasterEnt>>()
    var noSPGMasterEntError = MutableLiveData<String>()
    var noSPGMasterEntLoader = MutableLiveData<Boolean>()

    var getSPT_Validasi_ConfirmedbySPVGAResult = MutableLiveData<List<SPT_Validasi_ConfirmedbySPVGAEnt>>()
    var getSPT_Validasi_ConfirmedbySPVGAError = MutableLiveData<String>()
    var getSPT_Validasi_ConfirmedbySPVGALoader = MutableLiveData<Boolean>()

    /**
     * Read when loadPengembalianHeader is called, not when its results arrive, and passed
     * unchanged to the repository. Changing them later affects only the next call.
     */
    var additionalWhereCond = ""
    var approvalcond = ""

    /**
     * Loads one page of headers. Every argument goes to the repository unchanged, and each list
     * that gets through the debounce is posted to pengembalianHeaderEntResult.
     */
    fun loadPengembalianHeader(kodeProyek: String, currentPage: Int, isViewAll: Int, isProject: Boolean, pemakaiUniqueID: Int, pengembalianHeaderNoTransFromNotif: String){
        disposableObserverPengembalianHeaderEnt = object: DisposableObserver<List<PengembalianHeaderEnt>>(){
            override fun onNext(pengembalianHeaderEnt: List<PengembalianHeaderEnt>) {
                pengembalianHeaderEntResult.postValue(pengembalianHeaderEnt)
                pengembalianHeaderEntLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                pengembalianHeaderEntError.postValue(e.message)
                pengembalianHeaderEntLoader.postValue(false)
            }

            // Completion posts nothing. If the stream ends without emitting, neither the result
            // nor the loader changes.
            override fun onComplete() {

            }
        }

        // The query is subscribed on a new thread, and delivery moves to the main thread before
        // debounce. debounce(400 ms) with no scheduler argument times on RxJava's computation
        // scheduler, so onNext can run off the main thread, which postValue tolerates. A list
        // followed by another within 400 ms is dropped. When the stream completes, the pending
        // last list is emitted at once, so a single-emission source is not held back.
        val observable = pengembalianRepository.getPengembalianHeader(kodeProyek, currentPage, additionalWhereCond, isViewAll, isProject, pemakaiUniqueID, approvalcond ,pengembalianHeaderNoTransFromNotif)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        // subscribe(Observer) returns nothing, so the stored DisposableObserver is the only handle
        // for cancelling this load.
        observable.subscribe(disposableObserverPengembalianHeaderEnt)
    }


    /**
     * Loads the pemakai list for one project into getPemakaiByProyekResult, with the same thread,
     * debounce and error handling as the header load.
     */
    fun getPemakaiByProyek(kodeProyek: String){
        disposableObserverPemakaiByProyekEnt = object: DisposableObserver<List<PemakaiByProyekEnt>>(){
            override fun onNext(pemakaiByProyek: List<PemakaiByProyekEnt>) {
                getPemakaiByProyekResult.postValue(pemakaiByProyek)
                getPemakaiByProyekLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                getPemakaiByProyekError.postValue(e.message)
                getPemakaiByProyekLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getPemakaiByProyek(kodeProyek)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverPemakaiByProyekEnt)
    }

    /**
     * Publishes the list for tipePemakai to getPemakaiPenerimaanResult. Its element type matches
     * getPemakaiByProyek, but the two results are held in separate fields, so neither overwrites
     * the other.
     */
    fun getPemakaiPenerimaan(tipePemakai: String){
        disposableObserverPemakaiPenerimaan = object: DisposableObserver<List<PemakaiByProyekEnt>>(){
            override fun onNext(pemakaiPenerimaan: List<PemakaiByProyekEnt>) {
                getPemakaiPenerimaanResult.postValue(pemakaiPenerimaan)
                getPemakaiPenerimaanLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                getPemakaiPenerimaanError.postValue(e.message)
                getPemakaiPenerimaanLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getPemakaiPenerimaanFromApi(tipePemakai)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverPemakaiPenerimaan)
    }

    /**
     * Fetches users for a project through getUserEntFromApi. A failure posts its message to
     * getUserEntError and clears getUserEntoader.
     */
    fun getUserEnt(kodeProyek: String){
        disposableObserverUserEnt = object: DisposableObserver<List<UserEnt>>(){
            override fun onNext(users: List<UserEnt>) {
                getUserEntResult.postValue(users)
                getUserEntoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                getUserEntError.postValue(e.message)
                getUserEntoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getUserEntFromApi(kodeProyek)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverUserEnt)
    }


    /**
     * Needs both the project code and the transaction number; the scheme list for that pair goes
     * to getApprovalSchemeResult.
     */
    fun getApprovalScheme(kodeProyek: String, noTransaksi: String){
        disposableObserverGetApprovalScheme = object: DisposableObserver<List<ApprovalSchemeEnt>>(){

            override fun onNext(getApprovalScheme: List<ApprovalSchemeEnt>) {
                getApprovalSchemeResult.postValue(getApprovalScheme)
                getApprovalSchemeLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                getApprovalSchemeError.postValue(e.message)
                getApprovalSchemeLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getApprovalScheme(kodeProyek, noTransaksi)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverGetApprovalScheme)
    }



    /**
     * Loads one page of detail rows for a header ID, with nik passed along. Unlike the header
     * load, it reads no fields of this class.
     */
    fun loadPengembalianDetail(headerID: Int, currentPage: Int, nik: String){
        disposableObserverPengembalianDetailEnt = object: DisposableObserver<List<PengembalianDetailEnt>>(){
            override fun onNext(returDetailEnt: List<PengembalianDetailEnt>) {
                pengembalianDetailEntResult.postValue(returDetailEnt)
                pengembalianDetailEntLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                pengembalianDetailEntError.postValue(e.message)
                pengembalianDetailEntLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getPengembalianDetail(headerID,currentPage, nik)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverPengembalianDetailEnt)
    }

    /**
     * Passes all four string filters to getNamaAlatMaster as given, and the resulting list lands
     * in namaAlatMasterEntResult.
     */
    fun loadNamaAlatMasterSpinner(pemakaiUniqueID: String, ownerType: String, jenisPengembalianID: String, selectedNoSPG: String){
        disposableObserverNamaAlatMasterEnt = object: DisposableObserver<List<NamaAlatMasterEnt>>(){
            override fun onNext(namaAlats: List<NamaAlatMasterEnt>) {
                namaAlatMasterEntResult.postValue(namaAlats)
                namaAlatMasterEntLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                namaAlatMasterEntError.postValue(e.message)
                namaAlatMasterEntLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getNamaAlatMaster(pemakaiUniqueID, ownerType, jenisPengembalianID, selectedNoSPG)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverNamaAlatMasterEnt)
    }

    /**
     * Asks for stock by alatID and isInvent, an Int passed through as is, for one pemakai. The
     * list goes to getStockPengirimResult.
     */
    fun getStockPengirim(alatID: Int, isInvent: Int, pemakaiUniqueID: String){
        disposableObserverGetStockPengirim = object: DisposableObserver<List<StockPengirimEnt>>(){
            override fun onNext(stocks: List<StockPengirimEnt>) {
                getStockPengirimResult.postValue(stocks)
                getStockPengirimLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                getStockPengirimError.postValue(e.message)
                getStockPengirimLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getStockPengirim(alatID, isInvent, pemakaiUniqueID)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverGetStockPengirim)
    }

    /**
     * Looks up tracking history for one approval number. Nothing here sorts the list, so its order
     * is whatever the repository supplies.
     */
    fun getApprovalTrackingHistory(approvalNo: String){
        disposableObserverGetApprovalTracking = object: DisposableObserver<List<ApprovalTrackingEnt>>(){

            override fun onNext(trackingEnt: List<ApprovalTrackingEnt>) {
                getApprovalTrackingResult.postValue(trackingEnt)
                getApprovalTrackingLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                getApprovalTrackingError.postValue(e.message)
                getApprovalTrackingLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getApprovalTrackingHistory(approvalNo)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverGetApprovalTracking)
    }

    /**
     * Loads the NoSPG list filtered by pemakai and thPenerimaanId, both passed as strings.
     */
    fun loadNoSPGMasterSpinner(pemakaiUniqueID: String, thPenerimaanId: String){
        disposableObserverNoSPGMasterEnt = object: DisposableObserver<List<NoSPGMasterEnt>>(){
            override fun onNext(noSPGs: List<NoSPGMasterEnt>) {
                noSPGMasterEntResult.postValue(noSPGs)
                noSPGMasterEntLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                noSPGMasterEntError.postValue(e.message)
                noSPGMasterEntLoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getNoSPGMaster(pemakaiUniqueID, thPenerimaanId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverNoSPGMasterEnt)
    }

    /**
     * Runs the lookup for one transaction and owner type, publishing to the
     * getSPT_Validasi_ConfirmedbySPVGA trio.
     */
    fun getSPT_Validasi_ConfirmedbySPVGA(noTrans: String, ownerType: String){
        disposableObserverGetSPT_Validasi_ConfirmedbySPVGA = object: DisposableObserver<List<SPT_Validasi_ConfirmedbySPVGAEnt>>(){
            override fun onNext(validateSPVs: List<SPT_Validasi_ConfirmedbySPVGAEnt>) {
                getSPT_Validasi_ConfirmedbySPVGAResult.postValue(validateSPVs)
                getSPT_Validasi_ConfirmedbySPVGALoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                getSPT_Validasi_ConfirmedbySPVGAError.postValue(e.message)
                getSPT_Validasi_ConfirmedbySPVGALoader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        val observable = pengembalianRepository.getSPT_Validasi_ConfirmedbySPVGA(noTrans, ownerType)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(disposableObserverGetSPT_Validasi_ConfirmedbySPVGA)
    }

    // The local store of headers and details, read and written on the caller's thread.
    fun getPengembalianHeaderById(id: Int) = pengembalianRepository.pengembalianDao.getPengembalianHeaderById(id)

    /**
     * Returns whatever the DAO returns for that ID, with no result, error or loader field
     * involved.
     */
    fun getAllPengembalianDetailById(id: Int) = pengembalianRepository.pengembalianDao.getAllPengembalianDetailById(id)

    /**
     * Writes the given header through the DAO directly. It does not touch
     * pengembalianHeaderEntResult, so observers of that field see the change only after
     * loadPengembalianHeader runs again.
     */
    fun updatePengembalianHeader(header: PengembalianHeaderEnt) = pengembalianRepository.pengembalianDao.updatePengembalianHeader(header)
}

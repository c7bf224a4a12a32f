/*
 * Adds or edits one PengembalianDetailEnt line and hands it back to a FragmentNewPengembalian, or
 * deletes it through the API. onCreate injects dependencies, copies the argument Bundle into
 * fields and registers three LiveData observers that fill a shared bottom sheet or the stock
 * field. onCreateView calls initView, which sets what is visible and enabled from isNew,
 * StatusPermintaan, tipeTransaksi, isCanApprove and the jenis pengembalian ID, and wires the
 * counter buttons. The five amount TextViews are the only store of the counts: every button reads
 * and rewrites their text. Save merges the result into the parent's listDetail and
 * listDetailToSave, then removes this fragment and pops the back stack.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.CommonEnt
import com.lanrivio.pengembalianbarang.data.NamaAlatMasterEnt
import com.lanrivio.pengembalianbarang.data.NoSPGMasterEnt
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEntSave
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEntSave
import com.lanrivio.pengembalianbarang.data.StockPengirimEnt
import com.lanrivio.pengembalianbarang.data.UploadFileEnt
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.di.modules.AppModule
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModel
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModelFactory
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import com.lanrivio.pengembalianbarang.utility.NumberTextWatcher

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject

import org.jetbrains.anko.doAsync

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

import unnamed.setCalendar

/**
 * The lateinit view fields are assigned in initView, so click handlers and the save path can run
 * only after onCreateView. The String fields they test (isNew, tipeTransaksi and so on) are filled
 * from the arguments in onCreate, which the fragment lifecycle runs before onCreateView.
 */
class FragmentAddItem : Fragment() {
    val EXTRA_REPO_OBJECT = "REPO_ITEM"
    /**
     * Bundle key under which the caller passes the PengembalianDetailEnt. onCreate casts that
     * value without a null check, so it must be present.
     */
    val EXTRA_REPO_OBJECT_DETAIL = "REPO_ITEM_DETAIL"
    lateinit var v: View
    lateinit var fragmentManagerContainer: FragmentManager
    /**
     * Holds the jumlahAkhir of the last StockPengirimEnt delivered by the stock observer. The
     * observer then copies it into etStockPengirim, and that field is what the Jumlah Kembali plus
     * button compares against.
     */
    var stockPengirim: Int = 0
    /**
     * Read in initView only when isNew is "0", to fill the form and pick the editing rules. The
     * save path reads its flagGroupOwner in every case, so a detail object must be passed even for
     * a new item.
     */
    lateinit var bundleDataDetail : PengembalianDetailEnt
    lateinit var bundle: Bundle
    lateinit var imgButtonPlusJumlahKembali: ImageButton
    lateinit var imgButtonMinusJumlahKembali: ImageButton
    lateinit var imgButtonPlusSiapPakai: ImageButton
    lateinit var imgButtonMinusSiapPakai: ImageButton
    lateinit var imgButtonPlusBaik: ImageButton
    lateinit var imgButtonMinusBaik: ImageButton
    lateinit var imgButtonPlusRusak: ImageButton
    lateinit var imgButtonMinusRusak: ImageButton
    lateinit var imgButtonPlusAfkir: ImageButton
    lateinit var imgButtonMinusAfkir: ImageButton
    lateinit var txtJumlahKembaliAmount: TextView
    lateinit var txtSiapPakaiAmount: TextView
    lateinit var txtBaikAmount: TextView
    lateinit var txtRusakAmount: TextView
    lateinit var txtAfkirAmount: TextView
    lateinit var activityParent: PengembalianListActivity
    /**
     * "0" means an existing detail is shown and its values are loaded into the form; any other
     * value starts an empty form with stock "0". On save, "0" also lets an existing
     * listDetailToSave entry be replaced rather than rejected.
     */
    lateinit var isNew: String
    lateinit var txtSelectedLampiranDismantling: TextView
    /**
     * Request code given to startActivityForResult for the file chooser. onActivityResult only
     * reacts when this code comes back with RESULT_OK.
     */
    val ATTACHMENT_CODE = 111
    @Inject lateinit var apiInterface: PengembalianApiService
    @Inject lateinit var fragmentHeaderViewModelFactory: FragmentPengembalianListViewModelFactory
    var isProject: Int = 1
    @Inject lateinit var layoutManager: LinearLayoutManager
    lateinit var fragmentHeaderViewModel: FragmentPengembalianListViewModel
    @Inject lateinit var sessionManager: SessionManager
    /**
     * Created anew by each onChoose*Click call. Both list observers write into whichever instance
     * was created last, so a LiveData emission before any choose click would touch an
     * uninitialised property.
     */
    lateinit var bottomSheetGeneral: GeneralListBottomSheetDialogFragment
    /**
     * Sent to nothing in the shown code. The project code used in save comes from
     * sessionManager.kodeProyek instead.
     */
    var selectedKodeProyek: String = "0"
    /**
     * "0" is the sentinel for no Nama Alat chosen; validateFields refuses to save while it still
     * holds "0". Save parses it with Integer.parseInt, so any other value must be numeric.
     */
    var selectedNamaAlatID: String = "0"
    /**
     * Passed to Integer.parseInt on save and also stored as a string field of the detail, so it
     * must be a numeric string by then.
     */
    var selectedNamaAlatUniqueID: String = "-"
    /**
     * Parsed with Integer.parseInt when the detail entity is built on save.
     */
    var selectedJenisInventaris: String = "0"
    lateinit var StatusPermintaan: String
    var PemakaiUniqueID: String = ""
    var selectedOwnerType: String = "0"
    /**
     * Compared to "3" and "5" by every category counter and by the visibility rules at the end of
     * initView. It is also forwarded as a filter when the Nama Alat list is loaded.
     */
    var selectedJenisPengembalianID: String = "0"
    lateinit var Pembuat: String
    var HeaderID: String = "0"
    /**
     * "0" and "1" select the layout variant, which parent fragment tag is used, whether category
     * counters may change and whether Harga Perolehan is parsed on save.
     */
    var tipeTransaksi: String = ""
    /**
     * Local path of the chosen attachment, or the stored attachment value for an existing detail.
     * Save uploads the file only when this contains "/storage/", and it is written into two fields
     * of the detail entity.
     */
    var selectedLampiranDismantling: String = ""
    /**
     * Forwarded as a filter to loadNamaAlatMasterSpinner and stored as the second constructor
     * argument of both detail entities on save.
     */
    var selectedNoSPGNo: String = ""
    /**
     * "1" enables the category and Jumlah Kembali counters for a posted detail, but only when its
     * jumlahKembali is below stok_pemakai.
     */
    var isCanApprove: String = "0"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code, or a cancelled chooser, leaves the current attachment unchanged.
        if (requestCode == ATTACHMENT_CODE && resultCode == AppCompatActivity.RESULT_OK) {
            val selectedUri: Uri? = data?.data
            // Resolves the returned content URI to a filesystem path. On any failure
            // getRealPathFromURI returns "", which blanks both the label and the field, so save
            // then skips the upload.
            val selectedFile = getRealPathFromURI(activityParent, selectedUri as Uri)
            Log.d("selectedFile", selectedFile)
            txtSelectedLampiranDismantling.text = selectedFile
            selectedLampiranDismantling = selectedFile
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Builds a LinearLayoutManager from the attaching context. The Dagger injection in
        // onCreate runs after this and assigns layoutManager again.
        layoutManager = LinearLayoutManager(context)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the ViewModelProviders call on the next statement, because
        // that call needs the injected fragmentHeaderViewModelFactory.
        com.lanrivio.pengembalianbarang.di.component.DaggerAppComponent.builder()
            .appModule(AppModule(activity!!.application))
            .build()
            .inject(this)
        // Scoped to this fragment, so this fragment's observers and the later load calls share one
        // FragmentPengembalianListViewModel instance.
        fragmentHeaderViewModel = ViewModelProviders.of(this, fragmentHeaderViewModelFactory)
            .get(FragmentPengembalianListViewModel::class.java)

        // Keeps this fragment instance, and with it the selected IDs and paths held in fields,
        // across a configuration change of the host activity.
        retainInstance = true
        // The cast throws if the fragment was created without arguments, so callers must always
        // supply a Bundle.
        bundle = arguments as Bundle
        if (bundle != null){
            bundleDataDetail = bundle.getSerializable(EXTRA_REPO_OBJECT_DETAIL) as PengembalianDetailEnt
            // Each of these keys is read with getString and assigned to a non-null String field,
            // so the caller must put every one of them into the Bundle.
            isNew = bundle.getString("isNew")
            StatusPermintaan = bundle.getString("status_permintaan")
            PemakaiUniqueID = bundle.getString("PemakaiUniqueID")
            selectedOwnerType = bundle.getString("OwnerType")
            selectedJenisPengembalianID = bundle.getString("JenisPengembalianID")
            HeaderID = bundle.getString("HeaderID")
            tipeTransaksi = bundle.getString("TipeTransaksi")
            isCanApprove = bundle.getString("isCanApprove")
        }

        // Delivers the result of loadNamaAlatMasterSpinner. It turns each NamaAlatMasterEnt into a
        // CommonEnt tagged "namaalat", hands the list to the open bottom sheet and hides its
        // loading animation. A null list is ignored, so the animation keeps running.
        fragmentHeaderViewModel.namaAlatMasterEntResult.observe(this, object : Observer<List<NamaAlatMasterEnt>> {
            override fun onChanged(t: List<NamaAlatMasterEnt>?) {
                if (t != null){
                    val commonEnts : ArrayList<CommonEnt> = arrayListOf()
                    for (item : NamaAlatMasterEnt in t){
                        // alatInfoUniqueID is either a single value or a comma-joined list. With
                        // one part, the numeric slots of CommonEnt stay 0.
                        val splitData = item.alatInfoUniqueID.toString().split(",")
                        if (splitData.size == 1){
                            commonEnts.add(
                                CommonEnt(
                                    item.namaAlat.toString(),
                                    item.alatInfoUniqueID.toString(),
                                    "namaalat",
                                    0,
                                    "",
                                    0,
                                    "",
                                    "",
                                    0,
                                    0,
                                    "",
                                    "",
                                    0
                                )
                            )
                        }else{
                            // For a multi-part value the parts are read out of order: "12,3,7"
                            // puts 7 into the ninth argument, 12 into the tenth and 3 into the
                            // thirteenth. Indexes 0 to 2 must exist and parse as integers.
                            commonEnts.add(
                                CommonEnt(
                                    item.namaAlat.toString(),
                                    item.alatInfoUniqueID.toString(),
                                    "namaalat",
                                    0,
                                    "",
                                    0,
                                    "",
                                    "",
                                    splitData[2].toInt(),
                                    splitData[0].toInt(),
                                    "",
                                    "",
                                    splitData[1].toInt()
                                )
                            )
                        }
                    }
                    // The layout found through viewBottomSheet has to exist, so this only works
                    // once the sheet created by onChooseNamaAlatClick has inflated its view.
                    bottomSheetGeneral.onListLoaded(commonEnts)
                    bottomSheetGeneral.viewBottomSheet.findViewById<LottieAnimationView>(R.id.loading_animation_view).visibility = View.GONE
                }
            }
        })
        // Delivers the result of getStockPengirim. For a non-null list it writes the stock into
        // etStockPengirim, which the Jumlah Kembali plus button uses as its upper bound.
        fragmentHeaderViewModel.getStockPengirimResult.observe(this, object : Observer<List<StockPengirimEnt>>{
            override fun onChanged(t: List<StockPengirimEnt>?) {
                if (t != null) {
                    for (stock: StockPengirimEnt in t) {
                        // Each iteration overwrites the value, so only the last entry counts; with
                        // entries of 4 and then 9 the field shows 9. An empty list leaves the
                        // previous stockPengirim and writes it again.
                        stockPengirim = stock.jumlahAkhir!!
                    }
                    // Needs the fragment's view to exist, so this observer must not fire before
                    // onCreateView has returned.
                    view!!.findViewById<EditText>(R.id.etStockPengirim).setText(stockPengirim.toString())
                }
            }
        })

        // Delivers the result of loadNoSPGMasterSpinner. Each NoSPGMasterEnt becomes a CommonEnt
        // tagged "nospg", with referenceNo as its first value and alatDiBengkelUniqueID as its
        // second.
        fragmentHeaderViewModel.noSPGMasterEntResult.observe(this, object : Observer<List<NoSPGMasterEnt>>{
            override fun onChanged(t: List<NoSPGMasterEnt>?) {
                if (t != null) {
                    val commonEnts : ArrayList<CommonEnt> = arrayListOf()
                    for (noSPG: NoSPGMasterEnt in t) {
                        commonEnts.add(
                            CommonEnt(
                                noSPG.referenceNo.toString(),
                                noSPG.alatDiBengkelUniqueID.toString(),
                                "nospg",
                                0,
                                "",
                                0,
                                "",
                                "",
                                0,
                                0,
                                "",
                                "",
                                0
                            )
                        )
                    }
                    // Fills the same bottomSheetGeneral field as the Nama Alat observer, namely
                    // the sheet most recently opened by onChooseNoSPGClick.
                    bottomSheetGeneral.onListLoaded(commonEnts)
                    bottomSheetGeneral.viewBottomSheet.findViewById<LottieAnimationView>(R.id.loading_animation_view).visibility = View.GONE
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept in the field v because the save and delete paths look up views through it later.
        v =  inflater.inflate(R.layout.fragment_add_item, container, false)
        fragmentManagerContainer = activity!!.supportFragmentManager
        // The cast makes this fragment usable only inside a PengembalianListActivity. That
        // activity is the context for every Toast and the receiver of setCalendar.
        activityParent = activity as PengembalianListActivity

        initView(v)

        return v
    }

    /**
     * Binds the views, then applies the visibility and enabled rules in a fixed order, loads
     * existing data when isNew is "0", and attaches every click listener. The harga perolehan and
     * No SPG blocks at the end overwrite visibility set earlier.
     */
    fun initView(v: View){
        imgButtonPlusJumlahKembali = v.findViewById(R.id.imgButtonPlusJumlahKembali)
        imgButtonMinusJumlahKembali = v.findViewById(R.id.imgButtonMinusJumlahKembali)
        imgButtonPlusSiapPakai = v.findViewById(R.id.imgButtonPlusSiapPakai)
        imgButtonMinusSiapPakai = v.findViewById(R.id.imgButtonMinusSiapPakai)
        imgButtonPlusBaik = v.findViewById(R.id.imgButtonPlusBaik)
        imgButtonMinusBaik = v.findViewById(R.id.imgButtonMinusBaik)
        imgButtonPlusRusak = v.findViewById(R.id.imgButtonPlusRusak)
        imgButtonMinusRusak = v.findViewById(R.id.imgButtonMinusRusak)
        imgButtonPlusAfkir = v.findViewById(R.id.imgButtonPlusAfkir)
        imgButtonMinusAfkir = v.findViewById(R.id.imgButtonMinusAfkir)
        txtJumlahKembaliAmount = v.findViewById(R.id.txtJumlahKembaliAmount) as TextView
        txtSiapPakaiAmount = v.findViewById(R.id.txtSiapPakaiAmount) as TextView
        txtBaikAmount = v.findViewById(R.id.txtBaikAmount) as TextView
        txtRusakAmount = v.findViewById(R.id.txtRusakAmount) as TextView
        txtAfkirAmount = v.findViewById(R.id.txtAfkirAmount) as TextView
        txtSelectedLampiranDismantling = v.findViewById(R.id.selectedLampiranDismantling) as TextView

        // For tipeTransaksi "1" the dismantling date row is shown and the harga perolehan row
        // hidden; otherwise the reverse. The harga row is set again at the end of initView from
        // the jenis pengembalian ID, and that later setting is the one that stays.
        if (tipeTransaksi == "1"){
            (v.findViewById(R.id.layout_tanggal_dismantling) as LinearLayout)
                .visibility = View.VISIBLE
            (v.findViewById(R.id.layout_harga_perolehan) as LinearLayout)
                .visibility = View.GONE
        }else{
            (v.findViewById(R.id.layout_tanggal_dismantling) as LinearLayout)
                .visibility = View.GONE
            (v.findViewById(R.id.layout_harga_perolehan) as LinearLayout)
                .visibility = View.VISIBLE
        }

        val etHargaPerolehan = v.findViewById(R.id.etHargaPerolehan) as EditText
        // Save removes every "," and "." from this field before calling toFloat, so it parses
        // whatever grouping characters the watcher inserts.
        etHargaPerolehan.addTextChangedListener(NumberTextWatcher(etHargaPerolehan))

        (v.findViewById(R.id.etTanggalDismantling) as EditText)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Opens the date picker that setCalendar provides on the activity, and writes
                    // the picked date into the same EditText.
                    activityParent.setCalendar(v.findViewById(R.id.etTanggalDismantling) as EditText)
                }

            })

        // Edit mode. The next when decides which controls stay usable from the request status, the
        // transaction type, the group-owner flag and approval rights.
        if (isNew == "0") {
            when {
                ((StatusPermintaan == "") || (StatusPermintaan == "Not Posted")) -> {
                    v.findViewById<Button>(R.id.btnDelete).visibility = View.VISIBLE
                    v.findViewById<Button>(R.id.btnSave).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.txt_choose_namaalat).visibility = View.VISIBLE
                    v.findViewById<ImageButton>(R.id.imgButtonPlusJumlahKembali).isEnabled = true
                    v.findViewById<ImageButton>(R.id.imgButtonMinusJumlahKembali).isEnabled = true
                    v.findViewById<EditText>(R.id.etTanggalDismantling).isEnabled = true
                    v.findViewById<EditText>(R.id.etNotesOptional).isEnabled = true
                }
                else -> {
                    when {
                        (tipeTransaksi == "0") && (bundleDataDetail.flagGroupOwner == true) -> {
                            v.findViewById<Button>(R.id.btnSave).visibility = View.VISIBLE
                        }
                        else -> {
                            v.findViewById<Button>(R.id.btnDelete).visibility = View.GONE

                            when {
                                ((isCanApprove == "1")) -> {
                                    when {
                                        // Both values must be non-null here. With jumlahKembali 3
                                        // and stok_pemakai 5 the category counters and Save are
                                        // enabled; with 5 and 5 they are all disabled and Save is
                                        // hidden.
                                        bundleDataDetail.jumlahKembali!! < bundleDataDetail.stok_pemakai!! -> {
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusSiapPakai).isEnabled = true
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusSiapPakai).isEnabled = true
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusRusak).isEnabled = true
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusRusak).isEnabled = true
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusAfkir).isEnabled = true
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusAfkir).isEnabled = true
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusBaik).isEnabled = true
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusBaik).isEnabled = true
                                            v.findViewById<Button>(R.id.btnSave).visibility = View.VISIBLE
                                        }
                                        else -> {
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusSiapPakai).isEnabled =
                                                false
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusSiapPakai).isEnabled = false
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusRusak).isEnabled = false
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusRusak).isEnabled = false
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusAfkir).isEnabled = false
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusAfkir).isEnabled = false
                                            v.findViewById<ImageButton>(R.id.imgButtonMinusBaik).isEnabled = false
                                            v.findViewById<ImageButton>(R.id.imgButtonPlusBaik).isEnabled = false
                                            v.findViewById<Button>(R.id.btnSave).visibility = View.GONE
                                        }
                                    }
                                }
                                else -> {
                                    v.findViewById<ImageButton>(R.id.imgButtonMinusSiapPakai).isEnabled = false
                                    v.findViewById<ImageButton>(R.id.imgButtonPlusSiapPakai).isEnabled = false
                                    v.findViewById<ImageButton>(R.id.imgButtonMinusRusak).isEnabled = false
                                    v.findViewById<ImageButton>(R.id.imgButtonPlusRusak).isEnabled = false
                                    v.findViewById<ImageButton>(R.id.imgButtonMinusAfkir).isEnabled = false
                                    v.findViewById<ImageButton>(R.id.imgButtonPlusAfkir).isEnabled = false
                                    v.findViewById<ImageButton>(R.id.imgButtonMinusBaik).isEnabled = false
                                    v.findViewById<ImageButton>(R.id.imgButtonPlusBaik).isEnabled = false
                                    v.findViewById<Button>(R.id.btnSave).visibility = View.GONE
                                }
                            }
                        }
                    }

                    // Once a detail is posted its Nama Alat cannot be changed, whatever the other
                    // rules decide.
                    v.findViewById<TextView>(R.id.txt_choose_namaalat).visibility = View.GONE

                    // Applies the same approval and stock comparison to the Jumlah Kembali counter
                    // that the earlier branch applied to the four category counters.
                    when {
                        (isCanApprove == "1") -> {
                            when {
                                bundleDataDetail.jumlahKembali!! < bundleDataDetail.stok_pemakai!! -> {
                                    v.findViewById<ImageButton>(R.id.imgButtonPlusJumlahKembali).isEnabled =
                                        true
                                    v.findViewById<ImageButton>(R.id.imgButtonMinusJumlahKembali).isEnabled =
                                        true
                                }

                                else -> {
                                    v.findViewById<ImageButton>(R.id.imgButtonPlusJumlahKembali).isEnabled =
                                        false
                                    v.findViewById<ImageButton>(R.id.imgButtonMinusJumlahKembali).isEnabled =
                                        false
                                }
                            }
                        }

                        else -> {
                            v.findViewById<ImageButton>(R.id.imgButtonPlusJumlahKembali).isEnabled = false
                            v.findViewById<ImageButton>(R.id.imgButtonMinusJumlahKembali).isEnabled = false
                        }
                    }

                    // The dismantling date and the notes of a posted detail are always read-only.
                    v.findViewById<EditText>(R.id.etTanggalDismantling).isEnabled = false
                    v.findViewById<EditText>(R.id.etNotesOptional).isEnabled = false
                }
            }

            v.findViewById<TextView>(R.id.selectedNamaAlat).text = bundleDataDetail.namaAlat
            selectedNamaAlatID = bundleDataDetail.alatInfoUniqueID.toString()
            selectedNamaAlatUniqueID = bundleDataDetail.alatUniqueID.toString()

            // A null stok_pemakai is shown as "0". That value then makes the Jumlah Kembali plus
            // button unable to increase anything.
            var stokPemakai = if (bundleDataDetail.stok_pemakai != null) bundleDataDetail.stok_pemakai.toString() else "0"
            v.findViewById<EditText>(R.id.etStockPengirim).setText(stokPemakai)
            txtJumlahKembaliAmount.text = bundleDataDetail.jumlahKembali.toString()
            txtSiapPakaiAmount.text = bundleDataDetail.sp.toString()
            txtBaikAmount.text = bundleDataDetail.bk.toString()
            txtRusakAmount.text = bundleDataDetail.rs.toString()
            txtAfkirAmount.text = bundleDataDetail.afk.toString()
            v.findViewById<EditText>(R.id.etHargaPerolehan).setText(bundleDataDetail.hargaPerolehanAsset.toString())

            val catatan = bundleDataDetail.catatan
            // The marker is appended to catatan on save when flagGroupOwner is true. It is
            // stripped here so the user edits only the plain note, and save adds it again, so it
            // never builds up. catatan must be non-null.
            if (catatan!!.contains("#\$CONFIRMED\$#")){
                v.findViewById<EditText>(R.id.etNotesOptional).setText(catatan.replace("#\$CONFIRMED\$#", ""))
            }else{
                v.findViewById<EditText>(R.id.etNotesOptional).setText(bundleDataDetail.catatan)
            }
            v.findViewById<TextView>(R.id.selectedLampiranDismantling).setText(bundleDataDetail.lampiran_Dismantling)
            selectedLampiranDismantling = bundleDataDetail.lampiran_Dismantling.toString()
            // The stored date is expected as "dd MMM yyyy" in Locale.US and is shown as
            // "d-MMM-yyyy": the leading zero of the day is dropped and the spaces become hyphens.
            // Text that does not parse is shown as stored. A null value makes the cast throw, the
            // outer catch swallows it, and the field stays empty.
            try {
                val formatDate = SimpleDateFormat("dd MMM yyyy", Locale.US)
                var tanggalFormatted: String
                try{
                    val date = formatDate.parse(bundleDataDetail.tanggal_Dismantling as String)
                    tanggalFormatted = SimpleDateFormat("d-MMM-yyyy", Locale.US).format(date)
                }catch (e: Exception){
                    Log.d("error", e.toString())
                    tanggalFormatted = bundleDataDetail.tanggal_Dismantling as String
                }
                v.findViewById<EditText>(R.id.etTanggalDismantling).setText(tanggalFormatted)
            }catch (e: Exception){}
        }else{
            // A new item starts with stock "0" until the stock observer writes a value. Until then
            // the Jumlah Kembali plus button cannot raise the count above 0.
            v.findViewById<EditText>(R.id.etStockPengirim).setText("0")
        }

        // Passes the current field values at click time, so any change made to them before the
        // click is used.
        v.findViewById<TextView>(R.id.txt_choose_namaalat).setOnClickListener {
            onChooseNamaAlatClick(PemakaiUniqueID, selectedOwnerType, selectedJenisPengembalianID, selectedNoSPGNo)
        }

        // The header ID is passed in the parameter position that onChooseNoSPGClick names
        // ThPenerimaanId.
        v.findViewById<TextView>(R.id.txt_choose_nospg).setOnClickListener {
            onChooseNoSPGClick(PemakaiUniqueID, HeaderID)
        }

        imgButtonPlusJumlahKembali.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Jumlah Kembali rises only while it is below the number in etStockPengirim: with
                // stock 5, a count of 4 becomes 5 and further clicks do nothing. Both texts must
                // parse as Int.
                if (txtJumlahKembaliAmount.text.toString().toInt() < view!!.findViewById<EditText>(R.id.etStockPengirim).text.toString().toInt()){
                    txtJumlahKembaliAmount.text = (txtJumlahKembaliAmount.text.toString().toInt() + 1).toString()
                }
            }

        })

        imgButtonMinusJumlahKembali.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Stops at 0, so a click on 0 changes nothing.
                if (txtJumlahKembaliAmount.text.toString().toInt() != 0) {
                    txtJumlahKembaliAmount.text = (txtJumlahKembaliAmount.text.toString().toInt() - 1).toString()
                }
            }
        })

        imgButtonPlusSiapPakai.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Category counts can change only for tipeTransaksi "0". Any other type gets a
                // Toast and no change.
                if (tipeTransaksi == "0") {
                    var siapPakai = txtSiapPakaiAmount.text.toString().toInt()
                    var jumlahTemp = siapPakai + txtBaikAmount.text.toString().toInt() +
                            txtRusakAmount.text.toString().toInt() + txtAfkirAmount.text.toString().toInt()
                    var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                    // For jenis "5" or "3" each category click also raises Jumlah Kembali by one,
                    // so the total follows the sum of the categories and is not capped by it.
                    if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                        siapPakai += 1
                        txtSiapPakaiAmount.text = siapPakai.toString()

                        jumlahKembali += 1
                        txtJumlahKembaliAmount.text = jumlahKembali.toString()
                    } else {
                        // For other jenis values the four categories together may not exceed
                        // Jumlah Kembali. With Jumlah Kembali 4 and counts 1, 2, 1 and 0 the sum
                        // is 4, so the click is refused with a Toast; at a sum of 3 it would be
                        // accepted.
                        if (jumlahTemp < jumlahKembali) {
                            siapPakai = txtSiapPakaiAmount.text.toString().toInt() + 1
                            txtSiapPakaiAmount.text = siapPakai.toString()
                        } else {
                            val toast = Toast.makeText(
                                activityParent,
                                "Tidak dapat melebihi Jumlah Kembali",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

        })

        imgButtonMinusSiapPakai.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (tipeTransaksi == "0") {
                    // A count of 0 is left alone, so neither the category nor, for jenis "5" and
                    // "3", Jumlah Kembali drops below what the category can give back.
                    if (txtSiapPakaiAmount.text.toString().toInt() != 0) {
                        var siapPakai = txtSiapPakaiAmount.text.toString().toInt()
                        var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                        // Mirrors the plus button: for jenis "5" or "3" the total goes down with
                        // the category, while for others only the category changes and the total
                        // stays.
                        if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                            siapPakai -= 1
                            txtSiapPakaiAmount.text = siapPakai.toString()

                            jumlahKembali -= 1
                            txtJumlahKembaliAmount.text = jumlahKembali.toString()
                        } else {
                            siapPakai -= 1
                            txtSiapPakaiAmount.text = siapPakai.toString()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })

        imgButtonPlusBaik.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Same rules as the Siap Pakai plus button, applied to the Baik count: coupled to
                // Jumlah Kembali for jenis "5" and "3", otherwise capped by the sum of all four
                // categories.
                if (tipeTransaksi == "0") {
                    var jumlahTemp = 0
                    var baik = 0
                    jumlahTemp = txtSiapPakaiAmount.text.toString().toInt() + txtBaikAmount.text.toString().toInt() +
                            txtRusakAmount.text.toString().toInt() + txtAfkirAmount.text.toString().toInt()
                    var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                    if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                        baik = txtBaikAmount.text.toString().toInt() + 1
                        txtBaikAmount.text = baik.toString()

                        jumlahKembali += 1
                        txtJumlahKembaliAmount.text = jumlahKembali.toString()
                    } else {
                        if (jumlahTemp < jumlahKembali) {
                            baik = txtBaikAmount.text.toString().toInt() + 1
                            txtBaikAmount.text = baik.toString()
                        } else {
                            val toast = Toast.makeText(
                                activityParent,
                                "Tidak dapat melebihi Jumlah Kembali",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

        })

        imgButtonMinusBaik.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (tipeTransaksi == "0") {
                    // Same decrement rule as Siap Pakai, applied to the Baik count.
                    if (txtBaikAmount.text.toString().toInt() != 0) {
                        var baik = txtBaikAmount.text.toString().toInt()
                        var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                        if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                            baik -= 1
                            txtBaikAmount.text = baik.toString()

                            jumlahKembali -= 1
                            txtJumlahKembaliAmount.text = jumlahKembali.toString()
                        } else {
                            baik -= 1
                            txtBaikAmount.text = baik.toString()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })

        imgButtonPlusRusak.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Same rules as the Siap Pakai plus button, applied to the Rusak count.
                if (tipeTransaksi == "0") {
                    var jumlahTemp = 0
                    var rusak = 0
                    jumlahTemp = txtSiapPakaiAmount.text.toString().toInt() + txtBaikAmount.text.toString().toInt() +
                            txtRusakAmount.text.toString().toInt() + txtAfkirAmount.text.toString().toInt()
                    var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                    if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                        rusak = txtRusakAmount.text.toString().toInt() + 1
                        txtRusakAmount.text = rusak.toString()

                        jumlahKembali += 1
                        txtJumlahKembaliAmount.text = jumlahKembali.toString()
                    } else {
                        if (jumlahTemp < jumlahKembali) {
                            rusak = txtRusakAmount.text.toString().toInt() + 1
                            txtRusakAmount.text = rusak.toString()
                        } else {
                            val toast = Toast.makeText(
                                activityParent,
                                "Tidak dapat melebihi Jumlah Kembali",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

        })

        imgButtonMinusRusak.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (tipeTransaksi == "0") {
                    // Same decrement rule as Siap Pakai, applied to the Rusak count.
                    if (txtRusakAmount.text.toString().toInt() != 0) {
                        var rusak = txtRusakAmount.text.toString().toInt()
                        var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                        if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                            rusak -= 1
                            txtRusakAmount.text = rusak.toString()

                            jumlahKembali -= 1
                            txtJumlahKembaliAmount.text = jumlahKembali.toString()
                        } else {
                            rusak -= 1
                            txtRusakAmount.text = rusak.toString()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })

        imgButtonPlusAfkir.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Same rules as the Siap Pakai plus button, applied to the Afkir count.
                if (tipeTransaksi == "0") {
                    var jumlahTemp = 0
                    var afkir = 0
                    jumlahTemp = txtSiapPakaiAmount.text.toString().toInt() + txtBaikAmount.text.toString().toInt() +
                            txtRusakAmount.text.toString().toInt() + txtAfkirAmount.text.toString().toInt()
                    var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                    if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                        afkir = txtAfkirAmount.text.toString().toInt() + 1
                        txtAfkirAmount.text = afkir.toString()

                        jumlahKembali += 1
                        txtJumlahKembaliAmount.text = jumlahKembali.toString()
                    } else {
                        if (jumlahTemp < jumlahKembali) {
                            afkir = txtAfkirAmount.text.toString().toInt() + 1
                            txtAfkirAmount.text = afkir.toString()
                        } else {
                            val toast = Toast.makeText(
                                activityParent,
                                "Tidak dapat melebihi Jumlah Kembali",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

        })

        imgButtonMinusAfkir.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (tipeTransaksi == "0") {
                    // Same decrement rule as Siap Pakai, applied to the Afkir count.
                    if (txtAfkirAmount.text.toString().toInt() != 0) {
                        var afkir = txtAfkirAmount.text.toString().toInt()
                        var jumlahKembali = txtJumlahKembaliAmount.text.toString().toInt()
                        if ((selectedJenisPengembalianID == "5") or (selectedJenisPengembalianID == "3")) {
                            afkir -= 1
                            txtAfkirAmount.text = afkir.toString()

                            jumlahKembali -= 1
                            txtJumlahKembaliAmount.text = jumlahKembali.toString()
                        } else {
                            afkir -= 1
                            txtAfkirAmount.text = afkir.toString()
                        }
                    }
                }else{
                    val toast = Toast.makeText(activityParent, "Hanya dapat diubah oleh pusat.", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })

        // Validates, starts an attachment upload when needed, builds the detail from the form, and
        // merges it into the parent FragmentNewPengembalian's lists before closing this fragment.
        v.findViewById<Button>(R.id.btnSave).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if (validateFields(v)){
                    //UNTUK UPLOAD FILE
                    val filePath = selectedLampiranDismantling
                    // Only a path under "/storage/", as produced by onActivityResult, is uploaded.
                    // A value loaded from an existing detail is sent on as it is.
                    if (filePath.contains("/storage/")){
                        // The file name gets a "DP_" prefix in front of the last path segment:
                        // "/storage/emulated/0/a.pdf" becomes "DP_a.pdf".
                        val fileName = "DP_" + filePath.substring(filePath.lastIndexOf("/") + 1)
                        val fileInBytes = File(filePath).readBytes()
                        val base64encode = Base64.encodeToString(fileInBytes, Base64.DEFAULT)

                        // The upload request runs in the background, and save goes on straight
                        // away without waiting for its result.
                        UploadFileToServer(base64encode, fileName)
                    }

                    val namaAlatInfoId = selectedNamaAlatID
                    val namaAlatUniqueId = selectedNamaAlatUniqueID
                    val notesOptional = v.findViewById(R.id.etNotesOptional) as EditText
                    // Harga Perolehan is read only for tipeTransaksi "0", with every "," and "."
                    // removed before toFloat: "1.250.000" becomes 1250000.0. Other types send 0.
                    // Input that holds no digits makes toFloat throw.
                    val hargaPerolehan = if (tipeTransaksi == "0") (v.findViewById(R.id.etHargaPerolehan) as EditText)
                        .text.toString().replace(",", "").replace(".", "").toFloat() else
                        0F
                    var siapPakai = 0
                    var baik = 0
                    var rusak = 0
                    var afkir = 0

                    // For the listed project codes the four category counts are sent as entered;
                    // the Jumlah Kembali count is sent in every case.
                    when {
                        (sessionManager.kodeProyek == "808") or (sessionManager.kodeProyek == "804") or
                                (sessionManager.kodeProyek == "809") or (sessionManager.kodeProyek == "114") or
                                (sessionManager.kodeProyek == "888") -> {
                            siapPakai = txtSiapPakaiAmount.text.toString().toInt()
                            baik = txtBaikAmount.text.toString().toInt()
                            rusak = txtRusakAmount.text.toString().toInt()
                            afkir = txtAfkirAmount.text.toString().toInt()
                        } else -> {
                            // outside these projects the whole returned amount is sent as baik
                            baik = txtJumlahKembaliAmount.text.toString().toInt()
                        }
                    }

                    var catatan = notesOptional.text.toString()
                    // Adds the marker that initView strips for display, so a group-owner detail
                    // carries it each time it is saved.
                    if (bundleDataDetail.flagGroupOwner == true){
                        catatan = notesOptional.text.toString() + "#\$CONFIRMED\$#"
                    }
                    val NoSPGNo = selectedNoSPGNo

                    // Goes into listDetailToSave for persisting. The next statement builds a
                    // separate instance with the same values for the displayed list, so the later
                    // field updates on a listDetail entry do not reach this object.
                    val detailDataToSend = PengembalianDetailEnt(
                        0,
                        NoSPGNo,
                        Integer.parseInt(namaAlatUniqueId),
                        Integer.parseInt(namaAlatInfoId),
                        0,
                        null,
                        Integer.parseInt(HeaderID),
                        v.findViewById<TextView>(R.id.selectedNamaAlat).text.toString(),
                        namaAlatUniqueId,
                        catatan,
                        Integer.parseInt(v.findViewById<EditText>(R.id.etStockPengirim).text.toString()),
                        true,
                        sessionManager.userName,
                        null,
                        v.findViewById<TextView>(R.id.selectedNamaAlat).text.toString(),
                        v.findViewById<EditText>(R.id.etTanggalDismantling).text.toString(),
                        selectedLampiranDismantling,
                        selectedLampiranDismantling,
                        Integer.parseInt(selectedJenisInventaris),
                        "",
                        0,
                        hargaPerolehan,
                        siapPakai,
                        baik,
                        rusak,
                        afkir,
                        0,
                        false,
                        txtJumlahKembaliAmount.text.toString().toInt(),
                        false
                    )

                    val detailDataToList = PengembalianDetailEnt(
                        0,
                        NoSPGNo,
                        Integer.parseInt(namaAlatUniqueId),
                        Integer.parseInt(namaAlatInfoId),
                        0,
                        null,
                        Integer.parseInt(HeaderID),
                        v.findViewById<TextView>(R.id.selectedNamaAlat).text.toString(),
                        namaAlatUniqueId,
                        catatan,
                        Integer.parseInt(v.findViewById<EditText>(R.id.etStockPengirim).text.toString()),
                        true,
                        sessionManager.userName,
                        null,
                        v.findViewById<TextView>(R.id.selectedNamaAlat).text.toString(),
                        v.findViewById<EditText>(R.id.etTanggalDismantling).text.toString(),
                        selectedLampiranDismantling,
                        selectedLampiranDismantling,
                        Integer.parseInt(selectedJenisInventaris),
                        "",
                        0,
                        hargaPerolehan,
                        siapPakai,
                        baik,
                        rusak,
                        afkir,
                        0,
                        false,
                        txtJumlahKembaliAmount.text.toString().toInt(),
                        false
                    )

                    // tipeTransaksi "0" finds the parent under the tag "fragmentNewPenerimaan",
                    // any other value under "fragmentNewPengembalian". The cast throws if no
                    // fragment with that tag exists.
                    val fragmentNewPengembalian = if (tipeTransaksi.equals("0")) {
                        fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                    } else {
                        fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                    }
                    fragmentNewPengembalian.v.findViewById<RelativeLayout>(R.id.layoutOuterDetailsList).visibility =
                        View.VISIBLE
                    var isNewItem = 0
                    val listDetailSize = fragmentNewPengembalian.listDetail.size
                    var index_curr = -1

                    // A line counts as already present when both alatInfoUniqueID and alatUniqueID
                    // match. With several matches the last index wins.
                    for (i in 0 until listDetailSize){
                        if (fragmentNewPengembalian.listDetail[i].alatInfoUniqueID == detailDataToSend.alatInfoUniqueID &&
                            fragmentNewPengembalian.listDetail[i].alatUniqueID == detailDataToSend.alatUniqueID ) {
                            isNewItem = 1
                            index_curr = i
                        }
                    }

                    // isNewItem 0 means no matching line was found: the item is added to both
                    // lists, the adapter is refreshed and this fragment closes.
                    if (isNewItem == 0){
                        fragmentNewPengembalian.listDetailToSave.add(detailDataToSend)
                        fragmentNewPengembalian.listDetail.add(detailDataToList)
                        fragmentNewPengembalian.fragmentDetailAdapter.updatePengembalianDetail(
                            fragmentNewPengembalian.listDetail,
                            1
                        )
                        fragmentNewPengembalian.fragmentDetailAdapter.notifyDataSetChanged()
                        var fragmentAddItem =
                            fragmentManagerContainer.findFragmentByTag("fragmentAddItem") as FragmentAddItem
                        // This fragment is removed by its "fragmentAddItem" tag and the back stack
                        // is popped, which returns to the parent list.
                        fragmentManagerContainer.beginTransaction()
                            .remove(fragmentAddItem).commit()
                        fragmentManagerContainer.popBackStack()
                    }else{
                        // The line is already displayed, so listDetailToSave is checked the same
                        // way: a missing entry is added, and a present one is replaced only in
                        // edit mode. A new item that duplicates an existing Alat is refused with a
                        // Toast and the form stays open.
                        var isNewItemAgain = 0
                        var isSaved = 0
                        var listDetailToSaveSize = fragmentNewPengembalian.listDetailToSave.size
                        var temp_index = -1
                        for (i in 0 until listDetailToSaveSize){
                            if (fragmentNewPengembalian.listDetailToSave[i].alatInfoUniqueID == detailDataToSend.alatInfoUniqueID &&
                                fragmentNewPengembalian.listDetailToSave[i].alatUniqueID == detailDataToSend.alatUniqueID ) {
                                isNewItemAgain = 1
                                temp_index = i
                            }
                        }

                        if (isNewItemAgain == 0){
                            fragmentNewPengembalian.listDetailToSave.add(detailDataToSend)

                            isSaved = 1
                        }else{
                            if (isNew == "0"){
                                fragmentNewPengembalian.listDetailToSave.set(temp_index, detailDataToSend)

                                isSaved = 1
                            }else{
                                val toast = Toast.makeText(
                                    activityParent,
                                    "Alat sudah ada, harap pilih Alat lain.",
                                    Toast.LENGTH_SHORT
                                )
                                toast.show()
                            }
                        }

                        // Only the amounts, price, date and catatan of the displayed entry are
                        // updated in place; its other fields keep the values they already had.
                        if (isSaved == 1) {
                            fragmentNewPengembalian.listDetail.get(index_curr).jumlahKembali = detailDataToList.jumlahKembali
                            fragmentNewPengembalian.listDetail.get(index_curr).sp = detailDataToList.sp
                            fragmentNewPengembalian.listDetail.get(index_curr).bk = detailDataToList.bk
                            fragmentNewPengembalian.listDetail.get(index_curr).rs = detailDataToList.rs
                            fragmentNewPengembalian.listDetail.get(index_curr).afk = detailDataToList.afk
                            fragmentNewPengembalian.listDetail.get(index_curr).hargaPerolehanAsset = detailDataToList.hargaPerolehanAsset
                            fragmentNewPengembalian.listDetail.get(index_curr).tanggal_Dismantling = detailDataToList.tanggal_Dismantling
                            fragmentNewPengembalian.listDetail.get(index_curr).catatan = detailDataToList.catatan
                            fragmentNewPengembalian.fragmentDetailAdapter.updatePengembalianDetail(
                                fragmentNewPengembalian.listDetail,
                                1
                            )
                            fragmentNewPengembalian.fragmentDetailAdapter.notifyDataSetChanged()
                            var fragmentAddItem =
                                fragmentManagerContainer.findFragmentByTag("fragmentAddItem") as FragmentAddItem
                            fragmentManagerContainer.beginTransaction()
                                .remove(fragmentAddItem).commit()
                            fragmentManagerContainer.popBackStack()
                        }
                    }
                }
            }
        })

        // Asks "Hapus Item?" first; the delete then runs off the main thread because
        // executeDeleteDetail makes a blocking execute() call.
        v.findViewById<Button>(R.id.btnDelete).setOnClickListener(DeleteItemClickListener(this))
        // Opens a chooser for a file of any type; onActivityResult receives the result through
        // ATTACHMENT_CODE.
        v.findViewById<TextView>(R.id.txt_choose_lampirandismantling).setOnClickListener{
            val intent = Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT)
            startActivityForResult(Intent.createChooser(intent, "Select a file"), ATTACHMENT_CODE)
        }

        // Overrides the tipeTransaksi rule above: the Harga Perolehan row ends up visible only for
        // jenis "5".
        if (selectedJenisPengembalianID == "5"){
            (v.findViewById(R.id.layout_harga_perolehan) as LinearLayout)
                .visibility = View.VISIBLE
        }else{
            (v.findViewById(R.id.layout_harga_perolehan) as LinearLayout)
                .visibility = View.GONE
        }

        // The No SPG block is shown only for jenis "3" on a new item. For jenis "3" in edit mode
        // it is hidden, chooser included. For other jenis values the label and layout are hidden
        // but txt_choose_nospg is left as the layout has it.
        if (selectedJenisPengembalianID == "3"){
            if (isNew == "0"){
                (v.findViewById(R.id.txt_choose_nospg) as TextView)
                    .visibility = View.GONE
                (v.findViewById(R.id.lblNoSPG) as TextView)
                    .visibility = View.GONE
                (v.findViewById(R.id.nospg_layout) as LinearLayout)
                    .visibility = View.GONE
            }else{
                (v.findViewById(R.id.txt_choose_nospg) as TextView)
                    .visibility = View.VISIBLE
                (v.findViewById(R.id.lblNoSPG) as TextView)
                    .visibility = View.VISIBLE
                (v.findViewById(R.id.nospg_layout) as LinearLayout)
                    .visibility = View.VISIBLE
            }
        }else{
            (v.findViewById(R.id.lblNoSPG) as TextView)
                .visibility = View.GONE
            (v.findViewById(R.id.nospg_layout) as LinearLayout)
                .visibility = View.GONE

        }
    }

    /**
     * Starts the Nama Alat load and opens a fresh bottom sheet. The list appears when
     * namaAlatMasterEntResult emits and the observer registered in onCreate fills this sheet.
     */
    fun onChooseNamaAlatClick(pemakaiUniqueID: String, ownerType: String, jenisPengembalianID: String, selectedNoSPG: String){
        //LOAD NAMA ALAT SPINNER
        fragmentHeaderViewModel.loadNamaAlatMasterSpinner(pemakaiUniqueID, ownerType, jenisPengembalianID, selectedNoSPG)

        // The sheet receives only a title; its rows come later through onListLoaded.
        val bundleNamaAlat = Bundle()
        bundleNamaAlat.putString("title", "Select Nama Alat")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.arguments = bundleNamaAlat
        bottomSheetGeneral.isCancelable = true
        // The sheet is shown under the tag "GeneralList", the same tag onChooseNoSPGClick uses.
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")
    }

    /**
     * Same flow as onChooseNamaAlatClick, but the data comes from loadNoSPGMasterSpinner and
     * reaches the sheet through the noSPGMasterEntResult observer.
     */
    fun onChooseNoSPGClick(pemakaiUniqueID: String, ThPenerimaanId: String){
        fragmentHeaderViewModel.loadNoSPGMasterSpinner(pemakaiUniqueID, ThPenerimaanId)

        val bundleNamaAlat = Bundle()
        bundleNamaAlat.putString("title", "Select No SPG")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.arguments = bundleNamaAlat
        bottomSheetGeneral.isCancelable = true
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")
    }

    /**
     * Only asks the view model; the result arrives asynchronously through the
     * getStockPengirimResult observer, which writes etStockPengirim.
     */
    fun getStockPengirim(alatID: Int, isInvent: Int){
        fragmentHeaderViewModel.getStockPengirim(alatID, isInvent, PemakaiUniqueID)
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own Toast: Nama Alat
     * chosen, then Jumlah Kembali not "0", then Harga Perolehan not empty. The price check applies
     * even while its row is hidden.
     */
    fun validateFields(v: View) : Boolean{
        if (selectedNamaAlatID.equals("0")){
            val toast = Toast.makeText(activityParent, "Nama Alat harus dipilih", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }
        else if (v.findViewById<TextView>(R.id.txtJumlahKembaliAmount).text.toString().equals("0")){
            val toast = Toast.makeText(activityParent, "Jumlah Kembali harus diisi", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }
        else if (v.findViewById<EditText>(R.id.etHargaPerolehan).text.toString().equals("")){
            val toast = Toast.makeText(activityParent, "Harga Perolehan Asset harus diisi", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }
        else{
            return true
        }
    }

    /**
     * Sends a DELETEDETAIL request for one detail and waits for the answer with a blocking
     * execute(). On success it recounts the header locally, removes the line from the parent
     * fragment and closes this one. Any exception, including a missing response body, is caught
     * and printed, and the fragment stays open.
     */
    fun executeDeleteDetail(idDetail: Int, itemID: Int, headerID: Int){
        // Only itemID, idDetail and headerID are set; every other field of the single list entry
        // is null.
        var listDetail: ArrayList<PengembalianDetailEntSave> = arrayListOf(
            PengembalianDetailEntSave(
            null,
            itemID,
            idDetail,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            headerID,
            null
        )
        )

        val userName = sessionManager.isNikUserLoggedIn()
        val userToken = sessionManager.userToken

        // The header carries just the ID, "0", the one-entry detail list, the user, "EQ.03.04",
        // the token and the "DELETEDETAIL" action; the rest is empty or null.
        val savePengembalianRequest = PengembalianHeaderEntSave(
            headerID,
            "",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "0",
            listDetail,
            userName,
            "EQ.03.04",
            null,
            userToken,
            "DELETEDETAIL"
        )

        val gson = Gson()

        try {
            val json = gson.toJson(savePengembalianRequest)
            lateinit var myreqbody: RequestBody
            try {
                myreqbody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // execute() blocks the calling thread until the server answers, so this method must
            // run off the main thread.
            val callResponse = apiInterface.doSavePengembalianDetailDelete(myreqbody).execute()

            callResponse.let {
                // A null body throws here and is caught by the outer catch, so nothing local
                // changes.
                val jsonResponse = it.body()!!
                val status = jsonResponse.isSucceed

                if(status){
                    // Reloads the header and its remaining details in the background and stores
                    // the detail count as totalRecord. This runs concurrently with the list
                    // removal below, with no fixed order between them.
                    doAsync{
                        var header = fragmentHeaderViewModel.getPengembalianHeaderById(HeaderID.toInt())
                        var list = fragmentHeaderViewModel.getAllPengembalianDetailById(HeaderID.toInt())
                        header.fk_s3000_th_pengembalian_uniqId = HeaderID.toInt()
                        header.totalRecord = list.size

                        fragmentHeaderViewModel.updatePengembalianHeader(header)
                    }

                    // Picks the parent by the same tag rule as save and resets its currentPage to
                    // 1 before DeleteDetailTask removes the line from it.
                    if (tipeTransaksi.equals("0")){
                        val fragmentNewPengembalian = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                        fragmentNewPengembalian.currentPage = 1
                        doAsync(task = DeleteDetailTask(fragmentNewPengembalian, itemID, idDetail))
                    }else {
                        val fragmentNewPengembalian = fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                        fragmentNewPengembalian.currentPage = 1
                        doAsync(task = DeleteDetailTask(fragmentNewPengembalian, itemID, idDetail))
                    }
                    // DeleteToastTask gets this fragment, then the fragment is removed and the
                    // back stack popped, as in the save path.
                    doAsync(task = DeleteToastTask(this))
                    var fragmentAddItem =
                        fragmentManagerContainer.findFragmentByTag("fragmentAddItem") as FragmentAddItem
                    fragmentManagerContainer.beginTransaction()
                        .remove(fragmentAddItem).commit()
                    fragmentManagerContainer.popBackStack()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns the first row's value. Any
     * failure returns "", including a null cursor, an empty result or a missing column.
     */
    fun getRealPathFromURI(context: Context, contentUri: Uri) : String {
        var cursor: Cursor? = null

        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            // On an empty cursor moveToFirst returns false and getString throws, so the catch
            // returns "".
            return cursor.getString(column_index)
        } catch (e: Exception) {
            Log.e("getRealPathFromURI", "getRealPathFromURI Exception : $e")
            return ""
        } finally {
            // Runs on success and on failure, so the cursor is closed before either return
            // completes.
            cursor?.close()
        }
    }

    /**
     * Wraps the Base64 file content with the user, token, "EQ.03.04" and project code into an
     * UploadFileEnt and posts it as JSON. The caller gets no result; only the server message is
     * logged.
     */
    private fun UploadFileToServer(base64encode: String, filename: String) {
        val userName = sessionManager.isNikUserLoggedIn()
        val userToken = sessionManager.userToken
        val kodeProyek = sessionManager.kodeProyek

        val uploadFileRequest =
            UploadFileEnt(userName, filename, userToken, "EQ.03.04", kodeProyek, base64encode)

        val gson = Gson()

        try {
            val json = gson.toJson(uploadFileRequest)
            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The blocking execute() runs inside doAsync, off the caller's thread. An exception
            // thrown there is not caught by the surrounding try.
            doAsync { Log.d("selectedFile", apiInterface.doUploadFile(body!!).execute().body()?.message.toString()) }
        }catch (e: Exception){
            Log.d("selectedFile", e.toString())
        }
    }
}

package com.lanrivio.pengembalianbarang.ui.detail

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.utility.Utils
import com.lanrivio.spamobile.ui.approvalTracking.FragmentApprovalTracking
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import unnamed.setCalendar

class FragmentNewPengembalian : Fragment() {

    /**
     * The getter is exposed to Java as getBundle1.
     */
    lateinit var bundle: Bundle
        @JvmName("getBundle1")
        get
        private set

    // Data header (PengembalianHeaderEnt) yang sedang ditampilkan.
    lateinit var bundleDataHeader: PengembalianHeaderEnt
        private set

    // Container untuk variabel status pemilihan (State Management).
    // Berisi ID yang dipilih user (contoh: selectedOwnerType, selectedTipeAlatID).
    lateinit var ddlState: DDLState
        private set

    // ID pemakai ("Diterima Dari"), diteruskan ke FragmentAddItem.
    private lateinit var PemakaiUniqueID: String

    // Digunakan untuk mendapatkan tanggal pengembalian
    lateinit var etTanggalPengembalian: EditText
        private set

    lateinit var fragmentManagerContainer: FragmentManager

    /**
     * Defaults to 0 and is forwarded to the add-item screen as a string.
     */
    var isCanApprove: Int = 0

    lateinit var tickIcon: ImageView
        private set

    lateinit var cancelIcon: ImageView
        private set

    lateinit var layoutPosting: LinearLayout
        private set

    lateinit var btnApprove: LinearLayout
        private set

    lateinit var btnReject: LinearLayout
        private set

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var utils: Utils

    fun initView(v: View){

        // bundleDataHeader and ddlState must be initialised before this runs, or the first read
        // throws. fragmentManagerContainer is only read inside click listeners, so it must be set
        // before the first click.
        etTanggalPengembalian = v.findViewById(R.id.etTanggalPengembalian)
        tickIcon = v.findViewById(R.id.tickIcon)
        cancelIcon = v.findViewById(R.id.cancelIcon)
        layoutPosting = v.findViewById(R.id.layoutPosting)
        btnApprove = v.findViewById(R.id.layoutApprove)
        btnReject = v.findViewById(R.id.layoutReject)

        // --- LOGIKA PERUBAHAN TAMPILAN ---
        when (bundleDataHeader.tipeTransaksi) {
            "1" -> {
                // Jika Tipe transaksi 1 (PENGEMBALIAN):
                // 1. Sembunyikan layout "Penerima"
                v.findViewById<LinearLayout>(R.id.layout_penerima).visibility = View.GONE

                // 2. Sembunyikan layout "Diterima Dari"
                v.findViewById<LinearLayout>(R.id.layout_diterima_dari).visibility = View.GONE

                // 3. TAMPILKAN Layout Tipe Alat
                v.findViewById<LinearLayout>(R.id.layout_tipe_alat).visibility = View.VISIBLE

                v.findViewById<LinearLayout>(R.id.layout_lama_konfirmasi_terima).visibility = View.VISIBLE
            }
            "0" -> {
                // Jika Tipe transaksi 0 (PENERIMAAN):
                // 1. Ubah teks judul dan tanggal ke versi "Penerimaan"
                v.findViewById<TextView>(R.id.selectedJenisPengembalian).text = "Pilih Jenis Penerimaan"
                v.findViewById<TextView>(R.id.title_jenis_transaksi).text = "Jenis Penerimaan"
                v.findViewById<TextView>(R.id.tanggal_title).text = "Tanggal Penerimaan"

                v.findViewById<LinearLayout>(R.id.layout_tipe_alat).visibility = View.GONE
                v.findViewById<LinearLayout>(R.id.layout_diterima_dari).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.layout_penerima).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.layout_lama_konfirmasi_terima).visibility = View.GONE
            }
        }
        // ----------------------------------

        tickIcon.setOnClickListener {
            handleTickClick(v)
        }

        cancelIcon.setOnClickListener {
            val fm = fragmentManagerContainer

            // Cari fragmen untuk di-remove menggunakan TAG yang sudah didaftarkan
            val fragmentToRemove =
                if (bundleDataHeader.tipeTransaksi.equals("0")) {
                    // The cast throws if no fragment is registered under this tag, so the fragment
                    // must have been added with the tag matching its tipeTransaksi.
                    fm.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                } else {
                    fm.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                }

            fm.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_up,
                    R.anim.slide_out_bottom
                )
                .remove(fragmentToRemove)
                .commit()
            // Runs after the remove is committed and also pops the top back stack entry.
            fm.popBackStack()
        }

        etTanggalPengembalian.setOnClickListener {
            activityParent.setCalendar(etTanggalPengembalian)
        }

        // Stops a scrolling parent from taking the gesture while the notes field is touched, so
        // the field can scroll itself. Returning false still lets the EditText handle the event.
        v.findViewById<EditText>(R.id.etNotesOptional).setOnTouchListener { view, event ->
            if (view.id == R.id.etNotesOptional) {
                view.parent.requestDisallowInterceptTouchEvent(true)

                // ACTION_MASK strips the pointer index bits so the comparison also works for
                // multi-touch events.
                when (event.action and MotionEvent.ACTION_MASK) {
                    // Hands touch interception back to the parent once the finger is lifted.
                    MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(
                        false
                    )
                }
            }
            false
        }

        // A nonzero penerimaanUniqueID means an existing record is shown. Zero means a new record
        // is being entered.
        if (bundleDataHeader.penerimaanUniqueID != 0) {
            // edit / view data
            PemakaiUniqueID = bundleDataHeader.diterimaDariID.toString()
            v.findViewById<TextView>(R.id.order_title).text = "View Data"
            // Only "Not Posted" records stay editable. Any other status makes the form read-only.
            if (bundleDataHeader.status_Approval.equals("Not Posted")) {
                v.findViewById<Button>(R.id.btnPosting).visibility = View.VISIBLE
                v.findViewById<Button>(R.id.btnDeleteHeader).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.btnAddItem).visibility = View.VISIBLE
                tickIcon.visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.txt_choose_jenispengembalian).visibility =
                    View.VISIBLE
                v.findViewById<TextView>(R.id.txt_choose_tipealat).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.txt_choose_diterima_dari).visibility = View.VISIBLE
                v.findViewById<EditText>(R.id.etNoKendaraan).isEnabled = true
                v.findViewById<EditText>(R.id.etNotesOptional).isEnabled = true
                v.findViewById<EditText>(R.id.etTanggalPengembalian).isEnabled = true

            } else {

                // VIEW
                if (bundleDataHeader.tipeTransaksi.equals("0")) {
                    tickIcon.visibility = View.VISIBLE
                } else {
                    tickIcon.visibility = View.GONE
                }
                v.findViewById<Button>(R.id.btnPosting).visibility = View.GONE
                v.findViewById<Button>(R.id.btnDeleteHeader).visibility = View.GONE
                v.findViewById<TextView>(R.id.btnAddItem).visibility = View.GONE
                v.findViewById<TextView>(R.id.txt_choose_jenispengembalian).visibility = View.GONE
                v.findViewById<TextView>(R.id.txt_choose_tipealat).visibility = View.GONE
                v.findViewById<TextView>(R.id.txt_choose_diterima_dari).visibility = View.GONE
                v.findViewById<EditText>(R.id.etNoKendaraan).isEnabled = false
                v.findViewById<EditText>(R.id.etNotesOptional).isEnabled = false
                v.findViewById<EditText>(R.id.etTanggalPengembalian).isEnabled = false

            }


            // A null tglPenerimaan makes the fallback in the inner catch throw as well, so this
            // outer catch skips every remaining field below and only logs.
            try {
                // Reads the stored timestamp and shows it as day without a leading zero, English
                // month abbreviation and four-digit year. Locale.US keeps the month names English
                // on every device.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

                val outputDate =
                    try {
                        val inputDate = inputFormat.parse(bundleDataHeader.tglPenerimaan!!)
                        val outputFormat = SimpleDateFormat("d-MMM-yyyy", Locale.US)
                        outputFormat.format(inputDate!!)
                    } catch (e: Exception) {
                        Log.d("error", e.toString())
                        // If the timestamp does not match the pattern, the raw string is shown
                        // unchanged.
                        bundleDataHeader.tglPenerimaan!!
                    }

                v.findViewById<EditText>(R.id.etTanggalPengembalian).setText(outputDate)

                if (bundleDataHeader.jenisPenerimaan != null) {
                    ddlState.selectedJenisPengembalianID =
                        bundleDataHeader.jenisPenerimaan.toString()
                } else {
                    // A missing jenisPenerimaan is stored as "0" so the selection ID is never
                    // null.
                    ddlState.selectedJenisPengembalianID = "0"
                }
                // Kotlin turns a null here into the text "null" rather than leaving the ID empty.
                ddlState.selectedDiterimaDariUniqueID = bundleDataHeader.diterimaDariID.toString()
                ddlState.selectedPenerimaNIK = bundleDataHeader.penerima.toString()


                v.findViewById<TextView>(R.id.selectedJenisPengembalian).text =
                    bundleDataHeader.jenisPenerimaanText
                v.findViewById<TextView>(R.id.selectedDiterimaDari).text =
                    bundleDataHeader.diterimaDariText
                v.findViewById<TextView>(R.id.selectedPenerima).text =
                    bundleDataHeader.penerimaText

                if (bundleDataHeader.department != null) {
                    ddlState.selectedTipeAlatID = bundleDataHeader.department.toString()

                    // Pemetaan ID tipe alat ke owner type; ID lain tidak mengubah owner type
                    when (ddlState.selectedTipeAlatID) {
                        "809" -> ddlState.selectedOwnerType = "1"
                        "804" -> ddlState.selectedOwnerType = "2"
                        "808" -> ddlState.selectedOwnerType = "3"
                    }

                } else {
                    // Without a department, the tipe alat ID falls back to the project code from
                    // the session, and the owner type keeps its previous value.
                    ddlState.selectedTipeAlatID = sessionManager.kodeProyek
                }

                v.findViewById<TextView>(R.id.selectedTipeAlat).text =
                    bundleDataHeader.tipeAlatText

                // Isi No Kendaraan
                v.findViewById<EditText>(R.id.etNoKendaraan).apply {
                    setText(bundleDataHeader.noKendaraan)
                }

                // Isi Catatan (Optional)
                v.findViewById<EditText>(R.id.etNotesOptional).apply {
                    setText(bundleDataHeader.catatan)
                }

                v.findViewById<EditText>(R.id.etLamaKonfirmasiTerima).apply {
                    setText(bundleDataHeader.lamaKonfirmasiPengembalian.toString())
                }

                v.findViewById<EditText>(R.id.etRequestStatus).apply {
                    setText(bundleDataHeader.status_Approval)
                }

            } catch (e: Exception) {

                Log.d("error", e.toString())
            }

            // loadData runs in both cases. The approval scheme is only requested when a connection
            // is available.
            if (utils.isConnectedToInternet()) {
                loadData()
                getApprovalScheme(bundleDataHeader.noBuktiPenerimaan)
            }else{
                loadData()

            }

        } else {
            //    ADD NEW DATA


            v.findViewById<TextView>(R.id.labelRequestStatus).visibility = View.GONE
            v.findViewById<EditText>(R.id.etRequestStatus).visibility = View.GONE
            v.findViewById<LinearLayout>(R.id.requeststatus_layout).visibility = View.GONE
            v.findViewById<TextView>(R.id.btn_see_approval_tracking).visibility = View.GONE

            // New records default to today's date, in the same pattern used for existing records.
            val currentDate =  SimpleDateFormat("d-MMM-yyyy", Locale.US)

            // Stays empty if formatting fails, so the date field is then blank.
            var date = ""
            try {
                date = currentDate.format(Date())
            } catch (e: Exception) {
                Log.d("error", e.toString())
            }
            v.findViewById<EditText>(R.id.etTanggalPengembalian).setText(date)
        }

        // Listener Klik Items
        v.findViewById<TextView>(R.id.txt_choose_jenispengembalian)
            .setOnClickListener {
                // A tipeTransaksi other than "1" or "0" makes this click do nothing.
                when (bundleDataHeader.tipeTransaksi) {
                    "1" -> {
                        onChooseJenisPengembalianClick()
                    }

                    "0" -> {
                        onChooseJenisPenerimaanClick()
                    }
                }
            }
        v.findViewById<TextView>(R.id.txt_choose_diterima_dari)
            .setOnClickListener {
                onChooseDitermaDariClick()
            }

        v.findViewById<TextView>(R.id.txt_choose_tipealat)
            .setOnClickListener {
                onChooseTipeAlatClick()


            }

        v.findViewById<TextView>(R.id.txt_choose_penerima)
            .setOnClickListener {
                onChoosePenerimaClick()
            }

        v.findViewById<TextView>(R.id.btnAddItem)
            .setOnClickListener {
                // A blank detail, with every field zero, empty or false, is passed as the starting
                // item for a new line.
                val repoItem = PengembalianDetailEnt(
                    0,
                    "",
                    0,
                    0,
                    0,
                    "",
                    0,
                    "",
                    "",
                    "",
                    0,
                    true,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,
                    "",
                    0,
                    0f,
                    0,
                    0,
                    0,
                    0,
                    0,
                    false,
                    0,
                    false
                )
                //ke fragment add item
                val fragmentAddItem = FragmentAddItem()
                val addItemBundle = Bundle()
                addItemBundle.putSerializable(
                    EXTRA_REPO_OBJECT_DETAIL,
                    repoItem as Serializable
                )
                // All context for the add-item screen goes as strings. Numeric IDs are converted
                // with toString.
                addItemBundle.putString("isNew", "1")
                addItemBundle.putString("status_permintaan", bundleDataHeader.status_Approval)
                addItemBundle.putString("PemakaiUniqueID", getPemakaiUniqueID())
                addItemBundle.putString("OwnerType", ddlState.selectedOwnerType)
                addItemBundle.putString("JenisPengembalianID", ddlState.selectedJenisPengembalianID)
                addItemBundle.putString("HeaderID", bundleDataHeader.penerimaanUniqueID.toString())
                addItemBundle.putString("TipeTransaksi", bundleDataHeader.tipeTransaksi)
                addItemBundle.putString("isCanApprove", isCanApprove.toString())
                fragmentAddItem.arguments = addItemBundle
                performNoBackStackTransaction(
                    R.id.fragment_add_item,
                    fragmentManagerContainer,
                    "fragmentAddItem",
                    fragmentAddItem
                )
            }

        v.findViewById<Button>(R.id.btnDeleteHeader)
            .setOnClickListener {
                deleteHeader()
            }

        v.findViewById<Button>(R.id.btnPosting)
            .setOnClickListener {
                checkItemList(v)
            }

        v.findViewById<TextView>(R.id.btn_see_approval_tracking)
            .setOnClickListener {

                val newApprovalTrackingFragment = FragmentApprovalTracking()
                val newApprovalTrackingBundle = Bundle()
                // The whole header is passed under "REPO_ITEM". The cast throws if the header
                // entity is not Serializable.
                newApprovalTrackingBundle.putSerializable(
                    "REPO_ITEM",
                    bundleDataHeader as Serializable
                )
                newApprovalTrackingFragment.arguments = newApprovalTrackingBundle
                performNoBackStackTransaction(
                    R.id.fragment_approval_tracking,
                    fragmentManagerContainer,
                    "fragmentApprovalTracking",
                    newApprovalTrackingFragment
                )
            }


        // The btnApprove property refers to layoutApprove, not to this button.
        v.findViewById<Button>(R.id.btnApprove)
            .setOnClickListener {
                approveTrans()
            }


        v.findViewById<Button>(R.id.btnReject)
            .setOnClickListener {
                rejectTrans()
            }

    }
}

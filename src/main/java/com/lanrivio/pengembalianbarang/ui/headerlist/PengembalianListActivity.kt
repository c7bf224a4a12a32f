/*
 * Hosts the returns list screen and acts as the relay between bottom-sheet pickers and the form
 * fragments it contains. On creation it copies launcher-supplied login and project values from the
 * intent extras into SessionManager, asks for storage permissions, reads an optional notification
 * payload, and adds FragmentPengembalianList as the first back-stack entry. Picker selections
 * arrive through the two GeneralBottomSheetListener callbacks, which find the target fragment by
 * tag and write both the shown label and the chosen ID into that fragment. A filter result coming
 * back through onActivityResult is passed into the list fragment's view model, and the list
 * reloads from page one.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.data.CommonEnt
import com.lanrivio.pengembalianbarang.data.NotificationEnt
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.detail.FragmentAddItem
import com.lanrivio.pengembalianbarang.ui.detail.FragmentNewPengembalian
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import dagger.android.AndroidInjection
import javax.inject.Inject

class PengembalianListActivity : AppCompatActivity(), GeneralListBottomSheetDialogFragment.GeneralBottomSheetListener{

    /**
     * Receives picks from CommonDropDownListEnt pickers; the parameterType string chooses which
     * field of the form is filled. Each branch casts the tagged fragment with as, so it expects
     * that fragment to be attached; a missing fragment makes the cast throw rather than skip.
     */
    override fun onListDDLClick(itemList: CommonDropDownListEnt) {
        when(itemList.parameterType){
            "jenispenerimaan" -> {
                Toast.makeText(
                    applicationContext, "Jenis Penerimaan selected: " + itemList.parameterValue,
                    Toast.LENGTH_SHORT
                ).show()

                // The on-screen label takes parameterName, while ddlState keeps parameterValue as
                // the ID used by the form.
                val fragmentNewPengembalian =
                    fragmentManager.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                fragmentNewPengembalian.requireView().let {
                    it.findViewById<TextView>(R.id.selectedJenisPengembalian).text = itemList.parameterName
                    fragmentNewPengembalian.ddlState.selectedJenisPengembalianID = itemList.parameterValue
                    // Emits ddlState to the fragment's button-state stream so that its subscribers
                    // can re-check whether the form can be submitted.
                    fragmentNewPengembalian.mObservableButtonState.onNext(fragmentNewPengembalian.ddlState)

                    // Owner type follows the active project code
                    if(sessionManager.kodeProyek == "809"){
                        // Owner type comes from the session's project code, not from the picked
                        // item; for example, kodeProyek "804" gives selectedOwnerType "2". Any
                        // code other than the three listed leaves the previous value in place.
                        fragmentNewPengembalian.ddlState.selectedOwnerType = "1"
                    } else if(sessionManager.kodeProyek == "804"){
                        fragmentNewPengembalian.ddlState.selectedOwnerType = "2"
                    } else if(sessionManager.kodeProyek == "808"){
                        fragmentNewPengembalian.ddlState.selectedOwnerType = "3"
                    }
                }
            }
            "diterimaDari" -> {
                Toast.makeText(
                    applicationContext, "Diterima dari selected: " + itemList.parameterValue,
                    Toast.LENGTH_SHORT
                ).show()

                val fragmentNewPengembalian =
                    fragmentManager.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                fragmentNewPengembalian.requireView().let {
                    it.findViewById<TextView>(R.id.selectedDiterimaDari).text = itemList.parameterName
                    fragmentNewPengembalian.ddlState.selectedDiterimaDariUniqueID = itemList.parameterValue
                    // The same value is also stored as pemakaiUniqueID, so both fields on the
                    // fragment hold the chosen unique ID.
                    fragmentNewPengembalian.pemakaiUniqueID = itemList.parameterValue
                }
            }
            "penerima" -> {
                Toast.makeText(
                    applicationContext, "Penerima selected: " + itemList.parameterValue,
                    Toast.LENGTH_SHORT
                ).show()

                val fragmentNewPengembalian =
                    fragmentManager.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                fragmentNewPengembalian.requireView().let {
                    it.findViewById<TextView>(R.id.selectedPenerima).text = itemList.parameterName
                    fragmentNewPengembalian.ddlState.selectedPenerimaNIK = itemList.parameterValue
                }
            }
        }
    }

    /**
     * Receives picks from CommonEnt pickers. Branches for the returns form look up the fragment
     * tagged "fragmentNewPengembalian", and the nospg and namaalat branches look up the item
     * fragment tagged "fragmentAddItem".
     */
    override fun onListClick(itemList: CommonEnt) {
        when(itemList.parameterType){
            "tipealat" -> {
                Toast.makeText(
                    applicationContext, "Tipe Alat selected: " + itemList.parameterValue,
                    Toast.LENGTH_SHORT
                ).show()

                val fragmentNewPengembalian =
                    fragmentManager.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                fragmentNewPengembalian.requireView().let {
                    it.findViewById<TextView>(R.id.selectedTipeAlat).text = itemList.parameterName
                    fragmentNewPengembalian.ddlState.selectedTipeAlatID = itemList.parameterValue

                    // This uses the same code-to-owner mapping as onListDDLClick, but the code
                    // here is the picked tool type's parameterValue; for example, "808" gives "3".
                    if(itemList.parameterValue == "809"){
                        fragmentNewPengembalian.ddlState.selectedOwnerType = "1"
                    } else if(itemList.parameterValue == "804"){
                        fragmentNewPengembalian.ddlState.selectedOwnerType = "2"
                    } else if(itemList.parameterValue == "808"){
                        fragmentNewPengembalian.ddlState.selectedOwnerType = "3"
                    }
                }



            }
            "jenispengembalian" -> {
                Toast.makeText(
                    applicationContext,
                    "Jenis Pengembalian selected: " + itemList.parameterValue,
                    Toast.LENGTH_SHORT
                ).show()

                val fragmentNewPengembalian =
                    fragmentManager.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                fragmentNewPengembalian.requireView().let {
                    it.findViewById<TextView>(R.id.selectedJenisPengembalian).text = itemList.parameterName
                    fragmentNewPengembalian.ddlState.selectedJenisPengembalianID = itemList.parameterValue
                }
            }
            "nospg" -> {
                Toast.makeText(
                    applicationContext,
                    "No SPG selected: " + itemList.parameterName,
                    Toast.LENGTH_SHORT
                ).show()

                val fragmentAddItem =
                    fragmentManager.findFragmentByTag("fragmentAddItem") as FragmentAddItem
                fragmentAddItem.requireView().let {
                    it.findViewById<TextView>(R.id.selectedNoSPG).text = itemList.parameterName
                    // For this picker both the label and the stored number come from
                    // parameterName, not from parameterValue.
                    fragmentAddItem.selectedNoSPGNo = itemList.parameterName
                }
            }
            "namaalat" -> {
                Toast.makeText(
                    applicationContext, "Nama Alat selected: " + itemList.parameterValue,
                    Toast.LENGTH_SHORT
                ).show()

                val fragmentAddItem =
                    fragmentManager.findFragmentByTag("fragmentAddItem") as FragmentAddItem
                fragmentAddItem.requireView().let {
                    it.findViewById<TextView>(R.id.selectedNamaAlat).text = itemList.parameterName
                    // toString() on a null ID stores the text "null" rather than leaving the field
                    // empty.
                    fragmentAddItem.selectedNamaAlatID = itemList.alatInfoUniqueID.toString()
                    fragmentAddItem.selectedNamaAlatUniqueID = itemList.alatUniqueID.toString()
                    fragmentAddItem.selectedJenisInventaris = itemList.jenisInventaris.toString()
                    // Stock lookup key depends on the inventory type
                    if(itemList.jenisInventaris == 1){
                        // The stock lookup key depends on the inventory type. Type 1 queries by
                        // alatUniqueID and type 2 by alatInfoUniqueID; any other value sets the
                        // fields but requests no stock.
                        fragmentAddItem.getStockPengirim(itemList.alatUniqueID, itemList.jenisInventaris)
                    } else if(itemList.jenisInventaris == 2){
                        fragmentAddItem.getStockPengirim(itemList.alatInfoUniqueID, itemList.jenisInventaris)
                    }
                }
            }
        }
    }

    lateinit var fragmentTransaction: FragmentTransaction
    /**
     * Set when the activity object is built, and used for every tag lookup in the picker and
     * result callbacks.
     */
    internal var fragmentManager: FragmentManager = supportFragmentManager

    /**
     * Assigned only when a filter result comes back, so it must not be read before then.
     */
    lateinit var extrasResult: Bundle
    /**
     * These codes are passed to requestPermissions in onCreate, one request for each permission.
     */
    private val READ_EXTERNAL_STORAGE_REQUEST_CODE = 77
    private val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 66
    /**
     * Must match the request code used when the filter screen is started, or onActivityResult
     * ignores its result.
     */
    private val FILTER_CODE = 99
    val ATTACHMENT_CODE = 111

    @Inject
    lateinit var sessionManager: SessionManager

    /**
     * Both filter conditions start empty and are replaced by the strings that the filter screen
     * returns.
     */
    internal var additionalWhereCond: String? = ""
    internal var approvalcond: String? = ""
    /**
     * Stays empty unless the launching intent carries a notification JSON that parses and has a
     * noTrans.
     */
    var pengembalianHeaderNoTransFromNotif: String = ""

    /**
     * Handles only FILTER_CODE with RESULT_OK. The data and its extras are force-unwrapped, so a
     * successful result must carry a bundle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == FILTER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                extrasResult = data!!.extras!!
                additionalWhereCond = extrasResult.getString("additionalWhereCond")
                approvalcond = extrasResult.getString("approvalcond")

                val fragmentpenerimaanList =
                    fragmentManager.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
                // toString() turns a missing extra into the text "null" before it reaches the view
                // model.
                fragmentpenerimaanList.fragmentHeaderViewModel.additionalWhereCond =
                    additionalWhereCond.toString()
                fragmentpenerimaanList.fragmentHeaderViewModel.approvalcond =
                    approvalcond.toString()

                // Resetting to page 1 and turning on the refresh spinner before loadData makes the
                // filtered query start a fresh first page.
                fragmentpenerimaanList.currentPage = 1
                val swipeRefreshLayout: SwipeRefreshLayout? =
                    fragmentpenerimaanList.v!!.findViewById(R.id.listSwipeRefresh) as SwipeRefreshLayout?
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(true)
                }
                fragmentpenerimaanList.loadData(fragmentpenerimaanList.isViewAll, fragmentpenerimaanList.isProject(), fragmentpenerimaanList.pemakaiUniqueID)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pengembalian_list)
        // Injection has to finish before sessionManager is used in the try block below.
        AndroidInjection.inject(this)

        // Every extra is force-unwrapped, so an intent lacking any of nik, email, token, nama,
        // url, projectid or projectname throws. The catch then shows the launcher message and
        // calls finish().
        try{
            sessionManager.createLoginSession(true, intent.extras!!.getString("nik")!!,
                intent.extras!!.getString("email")!!, "user", intent.extras!!.getString("token")!!,
                intent.extras!!.getString("nama")!!
            )
            sessionManager.urlConfig = intent.extras!!.getString("url")!!
            sessionManager.kodeProyek = intent.extras!!.getString("projectid")!!
            sessionManager.namaProyek = intent.extras!!.getString("projectname")!!
            Log.d("sessionManager",intent.extras!!.getString("url")!!)
        } catch(e: Exception){
            Toast.makeText(this, "Please use launcher to use application", Toast.LENGTH_SHORT).show()
            finish()
        }


        // Each storage permission is checked and requested separately, so up to two requests can
        // be made on one start.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                READ_EXTERNAL_STORAGE_REQUEST_CODE
            )
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_EXTERNAL_STORAGE_REQUEST_CODE
            )
        }

        try{
            // When the extra is absent, bundle is null; Gson then returns null, and the cast to
            // NotificationEnt throws. The inner catch logs that and leaves
            // pengembalianHeaderNoTransFromNotif as "".
            var bundle = intent.getStringExtra("notificationEnt")
            val gson = Gson()

            try{
                val notificationEnt = gson.fromJson(bundle, NotificationEnt::class.java) as NotificationEnt

                try{
                    pengembalianHeaderNoTransFromNotif = notificationEnt.noTrans.toString()
                } catch (e: Exception){
                    Log.d("notificationEnt", e.toString())
                }

            } catch (e: Exception) {
                Log.d("notificationEnt", e.toString())
            }

        } catch (e: Exception) {
            Log.d("notificationEnt", e.toString())
        }

        initView()

        fragmentTransaction = supportFragmentManager.beginTransaction()

        val fragmentpenerimaanList = FragmentPengembalianList()
        // The tag check stops a second list fragment from being added when one is already
        // registered, for example after the activity is recreated.
        if (fragmentManager.findFragmentByTag("fragmentPengembalianList") == null) {
            // Adding the list to the back stack makes it entry 1, which onBackPressed uses to tell
            // the root screen from deeper screens.
            fragmentTransaction.replace(
                R.id.fragment_pengembalian_list, fragmentpenerimaanList as Fragment,
                "fragmentPengembalianList"
            ).addToBackStack("fragmentPengembalianList").commit()
        }
    }

    fun initView() {

    }

    /**
     * At the list screen, where the back stack holds one entry, Back closes the activity directly
     * instead of popping the list and leaving an empty container.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            // Deeper screens ask for confirmation first. "Ya" runs the default back handling,
            // which pops the top entry, and "Tidak" only closes the dialog.
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Kembali ke halaman sebelumnya?")
                .setCancelable(false)
                .setPositiveButton("Ya") { _, _ ->
                    super.onBackPressed()
                }
                .setNegativeButton("Tidak") { dialog, _ ->
                    dialog.cancel()
                }
            val alert = builder.create()
            alert.show()
        }
    }
}

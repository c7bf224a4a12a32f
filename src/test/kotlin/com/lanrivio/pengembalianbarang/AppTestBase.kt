/*
 * Each test gets its own backend, started before the test and stopped after it, and its url goes
 * into the launch intent so that the list activity talks to it. waitFor polls a condition while
 * running the main looper, and the list, form, card and dialog helpers are built on it. header
 * reads a saved transaction straight from the backend's headers table, so tests can check what the
 * app sent.
 */
package com.lanrivio.pengembalianbarang

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lanrivio.pengembalianbarang.ui.detail.FragmentAddItem
import com.lanrivio.pengembalianbarang.ui.detail.FragmentNewPengembalian
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.BackendStandIn

/** Starts the backend stand-in for each test and drives the app the way a user does. */
abstract class AppTestBase {
    lateinit var backend: BackendStandIn

    @Before fun startBackend() { backend = BackendStandIn(0).apply { start() } }
    @After fun stopBackend() = backend.stop()

    /**
     * Only projectId and nik vary between tests; url points the app at this test's backend.
     */
    fun launcherIntent(projectId: String, nik: String = "1001") =
        Intent(RuntimeEnvironment.getApplication(), PengembalianListActivity::class.java)
            .putExtra("nik", nik).putExtra("email", "user@example.com").putExtra("token", "t0k3n")
            .putExtra("nama", "User $nik").putExtra("url", backend.url())
            .putExtra("projectid", projectId).putExtra("projectname", "Proyek $projectId")

    fun launch(projectId: String, nik: String = "1001"): PengembalianListActivity =
        Robolectric.buildActivity(PengembalianListActivity::class.java, launcherIntent(projectId, nik)).setup().get()

    fun waitFor(what: String, check: () -> Boolean) {
        // Gives up after 15 seconds. Each round idles the main looper so that posted UI work, such
        // as uiThread blocks, runs, then sleeps 20 ms so background threads can progress.
        val end = System.currentTimeMillis() + 15000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Only the most recent toast is compared, so a later toast with different text hides an
     * earlier match.
     */
    fun waitForToast(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    fun list(activity: PengembalianListActivity): RecyclerView = activity.findViewById(R.id.listRecyclerView)

    fun waitForRows(activity: PengembalianListActivity, count: Int) = waitFor("$count rows") { list(activity).adapter?.itemCount == count }

    /**
     * Reads only the rows currently laid out as children, not every item in the adapter; openCard
     * scrolls to bring other rows into view.
     */
    fun rows(activity: PengembalianListActivity): List<String> = list(activity).let { l ->
        (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.tvNoBuktiPenerimaan).text.toString() }
    }

    fun form(activity: PengembalianListActivity, tag: String): FragmentNewPengembalian {
        waitFor("form $tag") { (activity.supportFragmentManager.findFragmentByTag(tag) as? FragmentNewPengembalian)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag) as FragmentNewPengembalian
    }

    fun addItem(activity: PengembalianListActivity): FragmentAddItem {
        waitFor("add item") { (activity.supportFragmentManager.findFragmentByTag("fragmentAddItem") as? FragmentAddItem)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("fragmentAddItem") as FragmentAddItem
    }

    /** Opens the transaction with this number from the list. */
    fun openCard(activity: PengembalianListActivity, no: String, tag: String): FragmentNewPengembalian {
        // Each failed check scrolls the list 200 pixels further, so rows further down come into
        // view before the timeout.
        waitFor("card $no") { rows(activity).contains(no).also { if (!it) list(activity).scrollBy(0, 200) } }
        val l = list(activity)
        (0 until l.childCount).map { l.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvNoBuktiPenerimaan).text.toString() == no }
            .findViewById<View>(R.id.card_item_layout_headerlist_constraint).performClick()
        // Matching the number as well as the tag confirms that the form shows this transaction,
        // not just that some form is open.
        waitFor("form of $no") { (activity.supportFragmentManager.findFragmentByTag(tag) as? FragmentNewPengembalian)
            ?.takeIf { it.view != null }?.bundleDataHeader?.noBuktiPenerimaan == no }
        return activity.supportFragmentManager.findFragmentByTag(tag) as FragmentNewPengembalian
    }

    /**
     * Idles before the click so the dialog is showing, and after it so the button's callbacks run;
     * the positive button is the default.
     */
    fun answerLatestDialog(which: Int = DialogInterface.BUTTON_POSITIVE) {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun header(no: String): JsonObject? = backend.table("headers").map { it.asJsonObject }
        .firstOrNull { it["NoBuktiPenerimaan"].asString == no }
}

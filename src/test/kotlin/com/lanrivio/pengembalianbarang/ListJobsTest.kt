package com.lanrivio.pengembalianbarang

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class ListJobsTest {
    private lateinit var backend: BackendStandIn

    @Before fun startBackend() { backend = BackendStandIn(0).apply { start() } }
    @After fun stopBackend() = backend.stop()

    private fun launch(projectId: String) = Robolectric.buildActivity(PengembalianListActivity::class.java,
        Intent(org.robolectric.RuntimeEnvironment.getApplication(), PengembalianListActivity::class.java)
            .putExtra("nik", "1001").putExtra("email", "budi@example.com").putExtra("token", "t0k3n")
            .putExtra("nama", "Budi Santoso").putExtra("url", backend.url())
            .putExtra("projectid", projectId).putExtra("projectname", "Proyek $projectId")).setup().get()

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun rows(activity: PengembalianListActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.listRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvNoBuktiPenerimaan).text.toString() }
    }

    @Test
    fun branchModeListsFirstPageNewestFirst() {
        val activity = launch("808")
        waitFor("rows") { rows(activity).isNotEmpty() }
        assertEquals("PENERIMAAN ALAT", activity.findViewById<TextView>(R.id.header_title_txt).text.toString())
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.listRecyclerView).adapter!!.itemCount)
        assertEquals(listOf("PB-808-0006", "PB-808-0005"), rows(activity).take(2))
    }

    @Test
    fun refusesToStartWithoutLauncherExtras() {
        val activity = Robolectric.buildActivity(PengembalianListActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals("Please use launcher to use application", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun projectModeAsksTheListForItsPemakai() {
        val activity = launch("9901")
        waitFor("rows") { rows(activity).isNotEmpty() }
        assertEquals(listOf("PK-9901-0001"), rows(activity))
    }
}

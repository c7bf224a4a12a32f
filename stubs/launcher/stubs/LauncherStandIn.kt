// Stand-in for the launcher app: starts the backend stand-in, then starts PengembalianListActivity
// with a session the way the launcher does, prints the rows the list shows and writes a screenshot.
// Run with `mvn -B test -Pstart`; a plain `mvn test` leaves it out.
package stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherStandIn {
    @Test
    fun start() {
        val backend = BackendStandIn(0).apply { start() }
        val intent = Intent(RuntimeEnvironment.getApplication(), PengembalianListActivity::class.java)
            .putExtra("nik", "1001").putExtra("email", "budi@example.com").putExtra("token", "t0k3n")
            .putExtra("nama", "Budi Santoso").putExtra("url", backend.url())
            .putExtra("projectid", System.getProperty("projectid", "808")).putExtra("projectname", "Cabang")
        val activity = Robolectric.buildActivity(PengembalianListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listRecyclerView)
        val end = System.currentTimeMillis() + 15000
        while (list.adapter?.itemCount ?: 0 == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println(activity.findViewById<TextView>(R.id.header_title_txt).text)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println(listOf(R.id.tvNoBuktiPenerimaan, R.id.tvTanggalPengembalian, R.id.tvJenisPenerimaanText, R.id.tvDiterimaDariText, R.id.tvApprovalStatus)
                .joinToString(" | ") { row.findViewById<TextView>(it).text })
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screenshots/list.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $png")
        backend.stop()
    }
}

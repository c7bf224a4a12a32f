package unnamed

import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.DatePicker
import android.widget.EditText

import com.lanrivio.pengembalianbarang.misc.FeedbackDialog

import java.util.Calendar

import org.jetbrains.anko.AnkoContext

/**
 * Shows a Date picker
 *
 * @param text
 */
fun Context.setCalendar(text: EditText) {
    // The picker always opens on today's date, not on the date already in the field.
    val cal = Calendar.getInstance()
    val YEAR = cal[Calendar.YEAR]
    val MONTH = cal[Calendar.MONTH]
    val DATE = cal[Calendar.DAY_OF_MONTH]

    // The picker's month is 0-based, so day 5 with month 2 is written as "5-Mar-" followed by the
    // year.
    val months = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    val datePickerDialog =
        DatePickerDialog(this,
            DatePickerDialog.OnDateSetListener { view: DatePicker, year, month, dayOfMonth ->
                text.setText("$dayOfMonth-${months[month]}-$year")
            }
            , YEAR, MONTH, DATE)
    datePickerDialog.show()
}

/**
 * Shows a [FeedbackDialog] for the given image url.
 *
 * @param imageUrl
 */
fun Context.showAlert(imageUrl: String) {
    FeedbackDialog(AnkoContext.create(this, this), imageUrl)
}


/**
 * Allows to add a callback whenever the text changes.
 *
 * @param cb - a function of (String) -> Unit.
 */
fun EditText.onChange(cb: (String) -> Unit) {
    this.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(result: Editable?) {
            // A null Editable reaches the callback as the text "null", not as an empty string.
            cb("$result")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

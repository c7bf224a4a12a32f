/*
 * afterTextChanged strips the commas, reformats the number that remains and, when the result
 * differs from the field's text, writes it back with the watcher detached, so the write does not
 * trigger it again. The watcher is then reattached, and after each rewrite the cursor moves to the
 * end.
 */
package com.lanrivio.pengembalianbarang.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Groups the digits of a whole amount while it is typed, e.g. 1500000 shows as 1,500,000. Readers
 * strip the separators again before parsing.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * Locale.US symbols keep the grouping separator a comma on any device locale, matching the
     * comma that afterTextChanged strips.
     */
    private final DecimalFormat format = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US));

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String plain = s.toString().replace(",", "");
        if (plain.isEmpty()) {
            return;
        }
        String formatted;
        try {
            // The pattern keeps no fraction digits, so "12." is rewritten as "12" and "1234" as
            // "1,234"; text that is not a number, such as a lone minus sign, is left as typed.
            formatted = format.format(new BigDecimal(plain));
        } catch (NumberFormatException e) {
            return;
        }
        if (!formatted.equals(s.toString())) {
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}

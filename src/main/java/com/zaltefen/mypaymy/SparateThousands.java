/*
 * Keeps an EditText's digits grouped as the user types. afterTextChanged strips everything but
 * digits, formats the number with US "," grouping and writes it back, detaching itself around the
 * write.
 */
package com.zaltefen.mypaymy;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Groups the digits of an EditText with "," while the user types, e.g. 12500 shows as 12,500.
 */
public class SparateThousands implements TextWatcher {
    private final EditText editText;

    public SparateThousands(EditText editText) {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String angka = s.toString().replaceAll("[^0-9]", "");
        // "1,2500" becomes "12500" and then "12,500", and text with no digits becomes "". Digit
        // strings beyond Long.MAX_VALUE make parseLong throw.
        String teks = angka.equals("") ? "" : new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(Long.parseLong(angka));
        // Already-formatted text returns here, which stops an endless loop of rewrites.
        if (teks.equals(s.toString())) return;
        // The watcher is removed around setText so the write does not re-enter it. The cursor is
        // then put at the end of the text.
        editText.removeTextChangedListener(this);
        editText.setText(teks);
        editText.setSelection(teks.length());
        editText.addTextChangedListener(this);
    }
}

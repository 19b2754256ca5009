package com.zaltefen.mypaymy;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Enkrip {
    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String StringReverse(String s) {
        return new StringBuilder(s).reverse().toString();
    }

    /** The amount in the base currency (rupiah), e.g. "Rp 12,500". */
    public static String toCurencystring(Double nilai) {
        return "Rp " + new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(nilai);
    }

    /** The amount converted by setting.kurs and shown with setting.simbolkurs. */
    public static String toCurencyConvert(Double nilai) {
        return setting.simbolkurs + new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(nilai / setting.kurs);
    }
}

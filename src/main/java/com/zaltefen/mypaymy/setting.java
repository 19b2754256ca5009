package com.zaltefen.mypaymy;

/**
 * Static configuration and the state that the screens share.
 */
public class setting {
    /** Time of the last interaction and the idle limit (ms) after which the password is asked again. */
    public static long tmLogout = 0, bataswaktu = 5 * 60 * 1000;
    /** True once a login password has been given. */
    public static boolean masuk = false;
    public static boolean mainAktif = false, topupAktif = false, ppobAktif = false;
    public static boolean tampilListServer = true, gantiPassword = false;
    /** Member flags: set from the server's answers (trx). */
    public static boolean tampilMkiosHybrid = false, transfermember = false, petugasReward = false,
            groupowner = false, daftarmember = false, bkodepos = false;
    public static int poinReward = 0;
    public static double kurs = 1;
    public static String barcode = "", simbolkurs = "Rp ", partner = "SEMARANG", defaultReferensi = "TRCELL";
}

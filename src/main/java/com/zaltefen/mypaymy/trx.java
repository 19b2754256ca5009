/*
 * Wraps every exchange with the H2H server as a JSON POST through post, which routes the answer by
 * its ok flag to a Jawab callback. kirim adds user, the caller's name-value pairs and the
 * signature; while chalkey is empty it first runs ambilKey and retries itself once a key arrives.
 * Purchases, bills and member actions are recorded in the local transaksi table: tulis inserts a
 * row, Catat writes the server's answer back through simpan, and gambarUlang redraws whichever
 * list screen is open. con must point at a live screen before any call, because toasts, dialogs,
 * Intents and database handles are all made from it.
 */
package com.zaltefen.mypaymy;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaltefen.HttpSend;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client of the H2H server. Every member command carries user and
 * sign = MD5(chalkey + " " + user + " " + password + " " + rchalkey), as kurs builds it; the
 * protocol is written down in the stand-in server's header (stubs/).
 */
public class trx {
    /**
     * This is the current screen, set by screens as they start; every toast, dialog, Intent and
     * DatabaseHandler in this class is built on it.
     */
    public static Context con;
    /**
     * chalkey is the per-member key stored by ambilKey, and rchalkey is its reverse. Both go into
     * every signature, and an empty chalkey makes kirim fetch the key first.
     */
    public static String user = "", password = "", chalkey = "", rchalkey = "", urlServer = "";
    /** Set when the balance (and with it the member flags) must be asked again: on the first start and after a currency change. */
    public static boolean bsaldo = true;
    /** Checks the pending transactions again a while after a purchase; the main menus cancel it when hidden. */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs cekSemuaPending, which sends CEK for every pending row. kirimTopup schedules it 30 000
     * ms after an accepted purchase.
     */
    public static Runnable runnable = new Runnable() {
        public void run() {
            cekSemuaPending();
        }
    };
    /** The busy indicators of the screens' action bars. */
    public static MenuItem loaderMain, loader, loadertrx;
    private static ProgressDialog dialogProses;

    /** What to do with the server's answer: ok answers go to ok, refusals and failed connections to gagal. */
    abstract static class Jawab {
        /**
         * Called when the answer's ok is true. An exception thrown here is caught in post and
         * shown as a toast.
         */
        abstract void ok(JSONObject jawab) throws Exception;

        /**
         * The default refusal handling only shows the server's message. Catat overrides it to
         * record the failure first and then calls this.
         */
        void gagal(JSONObject jawab) throws Exception {
            Toast.makeText(con, jawab.optString("message"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the action-bar loaders and a progress dialog. If the dialog cannot be shown on con,
     * the field stays null so that stopDialogProses skips it.
     */
    public static void startDialogProses(String pesan) {
        startAnimation();
        try {
            dialogProses = ProgressDialog.show(con, "", pesan, true);
        } catch (Exception e) {
            dialogProses = null;
        }
    }

    public static void stopDialogProses() {
        // Both post callbacks call this, so every answer hides the loaders and any dialog,
        // including requests that never opened one.
        tampilLoader(false);
        try {
            if (dialogProses != null) dialogProses.dismiss();
        } catch (Exception e) {
            // the screen that showed it is gone
        }
        dialogProses = null;
    }

    public static void startAnimation() {
        tampilLoader(true);
    }

    private static void tampilLoader(boolean tampil) {
        // Each item is tried separately, so an exception from one closed screen's menu does not
        // stop the others from being updated.
        for (MenuItem m : new MenuItem[]{loaderMain, loader, loadertrx}) {
            try {
                if (m != null) m.setVisible(tampil);
            } catch (Exception e) {
                // menu of a closed screen
            }
        }
    }

    private static void post(String body, final Jawab jawab) {
        startAnimation();
        HttpSend http = new HttpSend();
        http.setTimeout(90000);
        http.post(con, urlServer, body, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                stopDialogProses();
                try {
                    // A body that is not JSON, or that lacks ok, throws and ends in a toast;
                    // neither ok nor gagal runs in that case.
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getBoolean("ok")) jawab.ok(json);
                    else jawab.gagal(json);
                } catch (Exception e) {
                    Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                stopDialogProses();
                try {
                    // A connection failure is given the same shape as a refusal, so every Jawab
                    // handles it in gagal, and Catat marks the row gagal on a network failure too.
                    jawab.gagal(new JSONObject().put("ok", false).put("message", "Koneksi ke server gagal "));
                } catch (Exception e) {
                    Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** Sends a member command with the fields given as name, value pairs; without a key it fetches the key first. */
    static void kirim(final String command, final Jawab jawab, final Object... isi) {
        // If the key request fails or returns no key, ambilKey never runs the callback, so the
        // command is dropped rather than retried in a loop.
        if (chalkey.equals("")) {
            ambilKey(new Runnable() {
                public void run() {
                    kirim(command, jawab, isi);
                }
            });
            return;
        }
        try {
            JSONObject q = new JSONObject().put("command", command).put("user", user);
            // isi alternates name and value: ("id", "7", "tujuan", "0812") becomes
            // {"id":"7","tujuan":"0812"}. An odd count throws ArrayIndexOutOfBoundsException,
            // which the catch below shows as a toast.
            for (int i = 0; i < isi.length; i += 2) q.put((String) isi[i], isi[i + 1]);
            // sign is put after the caller's fields, so a field named sign in isi would be
            // replaced.
            post(q.put("sign", Enkrip.MD5(chalkey + " " + user + " " + password + " " + rchalkey)).toString(), jawab);
        } catch (Exception e) {
            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the key with no follow-up action; the key, cs and the member flags are still stored.
     */
    public static void getChalkey() {
        ambilKey(null);
    }

    /** Asks for this member's key (sign = MD5(user + " " + password)), stores it, then runs lanjut. */
    static void ambilKey(final Runnable lanjut) {
        try {
            // The request goes through post directly rather than kirim, because kirim would come
            // back here while chalkey is empty.
            String q = new JSONObject().put("command", "KEY").put("user", user)
                    .put("sign", Enkrip.MD5(user + " " + password)).toString();
            post(q, new Jawab() {
                void ok(JSONObject j) {
                    chalkey = j.optString("key");
                    // rchalkey is derived only here, so the two keys always change together.
                    rchalkey = Enkrip.StringReverse(chalkey);
                    DatabaseHandler db = new DatabaseHandler(con);
                    db.insertSetting("chalkey", chalkey);
                    db.insertSetting("cs", j.optString("cs"));
                    db.close();
                    // The key answer's member flags are applied, as SALDO answers also do.
                    bacaFlag(j);
                    // lanjut runs only for a non-empty key, which keeps kirim from calling
                    // ambilKey again and again.
                    if (lanjut != null && !chalkey.equals("")) lanjut.run();
                }
            });
        } catch (Exception e) {
            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** The member flags that gate the menus. */
    static void bacaFlag(JSONObject j) {
        // optBoolean gives false and optInt gives 0 for a missing field, so an answer without a
        // flag turns that menu off and an answer without poin resets the points to 0.
        setting.transfermember = j.optBoolean("transfermember");
        setting.daftarmember = j.optBoolean("daftarmember");
        setting.groupowner = j.optBoolean("groupowner");
        setting.petugasReward = j.optBoolean("petugasreward");
        setting.tampilMkiosHybrid = j.optBoolean("mkioshybrid");
        setting.bkodepos = j.optBoolean("kodepos");
        setting.poinReward = j.optInt("poin");
    }

    public static void getSaldo() {
        kirim("SALDO", new Jawab() {
            void ok(JSONObject j) throws Exception {
                bacaFlag(j);
                // Clearing bsaldo records that the balance and flags are now current.
                bsaldo = false;
                String saldo = "Saldo : " + Enkrip.toCurencyConvert(j.getDouble("saldo"));
                // Either main menu's balance view is updated if it exists, since Main or Mainmy
                // may be the one showing.
                if (Main.tvsaldo != null) Main.tvsaldo.setText(saldo);
                if (Mainmy.tvsaldo != null) Mainmy.tvsaldo.setText(saldo);
            }
        });
    }

    /** Refreshes setting.kurs for the stored currency symbol. */
    public static void cekNilaiTukar() {
        kirim("KURS", new Jawab() {
            void ok(JSONObject j) throws Exception {
                JSONArray list = j.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject k = list.getJSONObject(i);
                    // Server codes have no trailing space while simbolkurs keeps one, so mata_uang
                    // "RM" matches simbolkurs "RM ". If several rows match, the last one wins.
                    if ((k.getString("mata_uang") + " ").equals(setting.simbolkurs)) {
                        setting.kurs = k.getDouble("nilai_tukar");
                        DatabaseHandler db = new DatabaseHandler(con);
                        db.insertSetting("kurs", k.getString("nilai_tukar"));
                        db.close();
                    }
                }
            }
        });
    }

    public static void cekSemuaPending() {
        DatabaseHandler db = new DatabaseHandler(con);
        // Each pending row gets its own CEK request. The answers arrive later, and each one
        // updates its own row through Catat.
        Cursor c = db.getReadableDatabase().rawQuery("select id,jenis,nomor,denom,trx_id from transaksi where status='pending'", null);
        while (c.moveToNext()) CekTrx(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
        c.close();
        db.close();
    }

    /** Stores an answer on a transaksi row: status, trx_id, info (the answer) and, given, info1. */
    static void simpan(String id, JSONObject j, String status) {
        ContentValues v = new ContentValues();
        // The whole answer is kept in info. info1 takes voucher over sn when both are present.
        v.put("status", status);
        v.put("info", j.toString());
        // trx_id is written only when the answer has one, so a CEK answer without it keeps the
        // earlier value.
        if (j.has("trx_id")) v.put("trx_id", j.optString("trx_id"));
        if (j.has("voucher")) v.put("info1", j.optString("voucher"));
        else if (j.has("sn")) v.put("info1", j.optString("sn"));
        DatabaseHandler db = new DatabaseHandler(con);
        db.getWritableDatabase().update("transaksi", v, "id=?", new String[]{id});
        db.close();
        // Runs after every stored answer, so the open list shows the new status at once.
        gambarUlang();
    }

    /** Redraws the transaction list that is open. */
    static void gambarUlang() {
        if (ppob.aktif) ppob.loadTabel();
        if (Topup.aktif) Topup.loadTabel();
        if (History.aktif) History.loadTabel();
    }

    /** Records the answer of a command on row id: its status (or gagal with the refusal). */
    static class Catat extends Jawab {
        final String id;

        Catat(String id) {
            this.id = id;
        }

        void ok(JSONObject j) throws Exception {
            // An answer without a status counts as sukses. A status of pending keeps the row among
            // those that cekSemuaPending checks.
            simpan(id, j, j.optString("status", "sukses"));
        }

        void gagal(JSONObject j) throws Exception {
            // Refusals and connection failures both mark the row gagal before the message is
            // shown.
            simpan(id, j, "gagal");
            super.gagal(j);
        }
    }

    public static void CekTrx(String id, String jenis, String nomor, String denom, String trxid) {
        // A null trx_id is sent as an empty string.
        kirim("CEK", new Catat(id), "id", id, "trx_id", trxid == null ? "" : trxid);
    }

    /** Writes a new transaksi row (status pending unless given). */
    static void tulis(String id, String jenis, String nomor, String denom, String status, String info1, String info2) {
        DatabaseHandler db = new DatabaseHandler(con);
        db.getWritableDatabase().execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,info1,info2) values(?,?,?,?,?,?,?)",
                new Object[]{id, jenis, nomor, denom, status, info1, info2});
        db.close();
    }

    /** Remembers what was typed, for the suggestions: nomor in the list daftar (the screen's perintah), hp in the HP field's list. */
    static void ingat(String daftar, String nomor, String hp) {
        DatabaseHandler db = new DatabaseHandler(con);
        SQLiteDatabase d = db.getWritableDatabase();
        // An empty nomor is not remembered. hp is kept only when it is six or more digits: 081234
        // is kept, but 12345 or +6281234 is not.
        if (!nomor.equals("")) d.execSQL("insert or replace into pelanggan(jenis,nomor) values(?,?)", new Object[]{daftar, nomor});
        if (hp != null && hp.matches("\\d{6,}")) d.execSQL("insert or replace into hppel(nomor) values(?)", new Object[]{hp});
        db.close();
    }

    /** The suggestion list of a jenis: a product named fully (prefix.kode) goes to its screen's, PLN token to "PLN TOKEN". */
    static String daftarPelanggan(String jenis) {
        // "PLN.20000" gives "PLN TOKEN", "GOPAY.50" gives "GOPAY", and "TOPUP" stays "TOPUP".
        return jenis.startsWith("PLN.") ? "PLN TOKEN" : jenis.contains(".") ? jenis.substring(0, jenis.indexOf('.')) : jenis;
    }

    /** The next free transaksi id. */
    static String idBaru() {
        DatabaseHandler db = new DatabaseHandler(con);
        String id = db.getMaxId();
        db.close();
        return id;
    }

    /** The purchase that dialogTopup confirms. */
    public static void kirimTopup(final String id, String jenis, String tujuan, String denom, String info1, String info2) {
        // The row is written as pending before sending, so it shows in the list and
        // cekSemuaPending can check it even if no answer arrives.
        tulis(id, jenis, tujuan, denom, "pending", info1, info2);
        ingat(daftarPelanggan(jenis), tujuan, null);
        if (setting.topupAktif) Topup.hapusTujuan();
        gambarUlang();
        Jawab jawab = new Catat(id) {
            void ok(JSONObject j) throws Exception {
                super.ok(j);
                getSaldo();
                // Removing before posting keeps a single check scheduled, 30 000 ms after the
                // latest accepted purchase.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 30000);
            }
        };
        // Transfer Saldo goes as TRANSFER with denom as nominal; every other jenis goes as TOPUP.
        if (jenis.equals("Transfer Saldo")) kirim("TRANSFER", jawab, "id", id, "tujuan", tujuan, "nominal", denom);
        else kirim("TOPUP", jawab, "id", id, "jenis", jenis, "tujuan", tujuan, "denom", denom);
    }

    /** Lists the denominations for tujuan (filter: an operator or product, "" by the number) and lets one be picked. */
    static void pilihDenom(final String tujuan, String filter, final Pilih pilih) {
        kirim("DENOM", new Jawab() {
            void ok(JSONObject j) throws Exception {
                // The labels are built in list order, so the tapped index picks the matching
                // object from the same final list.
                final JSONArray list = j.getJSONArray("list");
                CharSequence[] nama = new CharSequence[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    JSONObject d = list.getJSONObject(i);
                    nama[i] = d.getString("nama") + " : " + Enkrip.toCurencyConvert(d.getDouble("harga"));
                }
                new AlertDialog.Builder(con).setTitle("Pilih Denom " + tujuan).setItems(nama, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        try {
                            // Exceptions from the chosen Pilih, such as a missing kode, are shown
                            // as a toast.
                            pilih.pilih(list.getJSONObject(i));
                        } catch (Exception e) {
                            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton("Batal", null).show();
            }
        }, "tujuan", tujuan, "filter", filter);
    }

    interface Pilih {
        void pilih(JSONObject denom) throws Exception;
    }

    /** A picked denomination goes to the dialogTopup confirmation as jenis (prefix: e.g. "MKIOS." + kode). */
    static Pilih konfirmasi(final String tujuan, final String jenis, final String judul, final String tanya) {
        return new Pilih() {
            public void pilih(JSONObject d) throws Exception {
                // The id is reserved at pick time and handed on as idtrx; no row is written here.
                String id = idBaru();
                String kode = d.getString("kode");
                Intent i = new Intent(con, dialogTopup.class);
                i.putExtra("pesan", "Tujuan  : " + tujuan + "\nDenom   : " + d.getString("nama") + "\nHarga   : "
                        + Enkrip.toCurencyConvert(d.getDouble("harga")) + "\n" + tanya);
                i.putExtra("tujuan", tujuan);
                i.putExtra("denom", kode);
                i.putExtra("idtrx", id);
                // A jenis ending in a dot is a prefix: "MKIOS." with kode "M10" gives "MKIOS.M10",
                // while "TOPUP" is kept as it is.
                i.putExtra("jenis", jenis.endsWith(".") ? jenis + kode : jenis);
                i.putExtra("judul", judul);
                i.putExtra("trxid", "");
                i.putExtra("info1", d.getString("nama"));
                i.putExtra("info2", Enkrip.toCurencyConvert(d.getDouble("harga")));
                con.startActivity(i);
            }
        };
    }

    public static void getDenom(String tujuan) {
        pilihDenom(tujuan, "", konfirmasi(tujuan, "TOPUP", "Konfirmasi Topup", "Apakah Anda ingin topup ?"));
    }

    /** filter: an operator, or the currency (IDR, RM) of AS2IN1; saldo: an e-money balance (TCASH) rather than airtime. */
    public static void getDenomFilter(String tujuan, String filter, boolean saldo) {
        // When gantio is set it replaces a leading 0: with gantio "62", "0812" becomes "62812".
        // The changed number is both shown and sent.
        if (Topup.gantio != null) tujuan = tujuan.replaceFirst("^0", Topup.gantio);
        pilihDenom(tujuan, filter, konfirmasi(tujuan, "TOPUP", "Konfirmasi Topup",
                saldo ? "Apakah Anda ingin isi saldo " + filter + " ?" : "Apakah Anda ingin topup ?"));
    }

    public static void getDenomGopay(String id) {
        // Here tujuan is the account id. The chosen denomination goes through an inquiry, not
        // straight to a purchase.
        pilihDenom(id, "GOPAY", inquiryDenom(id, "GOPAY."));
    }

    public static void getDenomGodriver(String id) {
        pilihDenom(id, "GODRIVER", inquiryDenom(id, "GODRIVER."));
    }

    public static void getDenomMkiosHybrid(String tujuan) {
        pilihDenom(tujuan, "MKIOS", konfirmasi(tujuan, "MKIOS.", "Konfirmasi beli MKIOS", "Apakah Anda ingin beli MKIOS ?"));
    }

    public static void getDenomGame(String perintah, String idpel) {
        // The game id is remembered under the game's code before the denominations are asked for.
        ingat(perintah, idpel, null);
        pilihDenom(idpel, perintah, konfirmasi(idpel, "VOUCHER", "Konfirmasi beli Voucher", "Apakah Anda ingin beli Voucher ini ?"));
    }

    public static void getDenomPLN(final String idpel, String hppel) {
        pilihDenom(idpel, "PLN", inquiryDenom(idpel, "PLN."));
    }

    /** A denomination bought through an inquiry (PLN token, GO-PAY), its jenis naming it fully as prefix + kode. */
    static Pilih inquiryDenom(final String idpel, final String prefix) {
        return new Pilih() {
            public void pilih(JSONObject d) throws Exception {
                String id = idBaru(), kode = d.getString("kode");
                // The row starts in status inquiry with denom set to kode, and getPPOBinquiry
                // sends the same id.
                tulis(id, prefix + kode, idpel, kode, "inquiry", null, null);
                getPPOBinquiry(prefix + kode, idpel, kode, id);
            }
        };
    }

    /** For PLN token, hppel (what PLNTokenBayar pays) is the denomination that the jenis names. */
    public static void getPPOBinquiry(final String jenis, final String idpel, String hppel, final String id) {
        // For PLN the jenis suffix replaces whatever hppel was passed: jenis "PLN.20000" gives hp
        // "20000".
        if (jenis.contains("PLN.")) hppel = jenis.substring(jenis.indexOf('.') + 1);
        final String hp = hppel;
        kirim("INQUIRY", new Catat(id) {
            void ok(JSONObject j) {
                // The answer is stored with status inquiry whatever its own status says, so
                // cekSemuaPending does not pick the row up.
                simpan(id, j, "inquiry");
                ingat(daftarPelanggan(jenis), idpel, hp);
                // dialogDetail's BAYAR pays the row's denom as the bill id
                if (!jenis.contains("PLN.") && j.has("bill_id")) {
                    DatabaseHandler db = new DatabaseHandler(con);
                    // PLN rows keep the kode that inquiryDenom wrote as denom.
                    db.getWritableDatabase().execSQL("update transaksi set denom=? where id=?", new Object[]{j.optString("bill_id"), id});
                    db.close();
                }
                // The whole answer travels as the perintah extra, together with the ids needed to
                // pay later.
                Intent i = new Intent(con, ppob.class);
                i.putExtra("produk", "Cek Tagihan");
                i.putExtra("perintah", j.toString());
                i.putExtra("idtrx", id);
                i.putExtra("idpel", idpel);
                i.putExtra("hppel", hp);
                i.putExtra("jenis", jenis);
                con.startActivity(i);
            }
        }, "id", id, "produk", jenis, "idpel", idpel, "hppel", hp == null ? "" : hp);
    }

    public static void getPPOBBayar(String id, String bill_id, String trx_id) {
        // Bill payment and PLN token both record their answer through bayar.
        kirim("BAYAR", bayar(id), "id", id, "bill_id", bill_id, "trx_id", trx_id);
    }

    public static void PLNTokenBayar(String id, String idpel, String jenis, String denom) {
        kirim("TOKEN", bayar(id), "id", id, "idpel", idpel, "denom", denom);
    }

    /**
     * The row gets the answer as Catat stores it, and an accepted payment also asks for the
     * balance again.
     */
    private static Jawab bayar(final String id) {
        return new Catat(id) {
            void ok(JSONObject j) throws Exception {
                super.ok(j);
                getSaldo();
            }
        };
    }

    /** Asks a list of the server and opens it through menudlg (perintah: the codes, produk: the names). */
    private static void daftar(String jenis, final String jenisMenu) {
        // kode[i] and nama[i] come from the same list entry, so menudlg receives two parallel
        // arrays of equal length.
        kirim("LIST", new Jawab() {
            void ok(JSONObject j) throws Exception {
                JSONArray list = j.getJSONArray("list");
                CharSequence[] kode = new CharSequence[list.length()], nama = new CharSequence[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    kode[i] = list.getJSONObject(i).getString("kode");
                    nama[i] = list.getJSONObject(i).getString("nama");
                }
                Intent i = new Intent(con, menudlg.class);
                i.putExtra("perintah", kode);
                i.putExtra("produk", nama);
                i.putExtra("jenis", jenisMenu);
                con.startActivity(i);
            }
        }, "jenis", jenis);
    }

    public static void getListPDAM() {
        daftar("PDAM", "ppob");
    }

    public static void getListGame() {
        daftar("GAME", "VOUCHER");
    }

    /** Physical vouchers: one is bought (jumlah 1) through dialogTopup as jenis FISIK; its code comes back in info1. */
    public static void getListFisik() {
        pilihDenom("", "FISIK", new Pilih() {
            public void pilih(JSONObject d) throws Exception {
                String id = idBaru();
                Intent i = new Intent(con, dialogTopup.class);
                i.putExtra("pesan", "Kode  : " + d.getString("kode") + "\nJumlah : 1\nApakah Anda ingin beli " + d.getString("nama") + " ?");
                i.putExtra("tujuan", d.getString("kode"));
                // For physical vouchers denom carries the quantity, which this flow fixes at 1.
                i.putExtra("denom", "1");
                i.putExtra("idtrx", id);
                i.putExtra("jenis", "FISIK");
                i.putExtra("judul", "Konfirmasi Beli Voucher Fisik");
                i.putExtra("trxid", "");
                i.putExtra("info1", "");
                i.putExtra("info2", d.getString("nama"));
                con.startActivity(i);
            }
        });
    }

    /** The rewards and their points; choosing one redeems it. */
    public static void getListPoin() {
        kirim("LIST", new Jawab() {
            void ok(JSONObject j) throws Exception {
                final JSONArray list = j.getJSONArray("list");
                CharSequence[] nama = new CharSequence[list.length()];
                for (int i = 0; i < list.length(); i++)
                    nama[i] = list.getJSONObject(i).getString("nama") + " (" + list.getJSONObject(i).getInt("poin") + " poin)";
                // The title shows the points from this answer, not setting.poinReward.
                new AlertDialog.Builder(con).setTitle("Poin anda : " + j.getInt("poin")).setItems(nama, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int n) {
                        kirim("TUKARPOIN", new Jawab() {
                            void ok(JSONObject r) {
                                // The remaining points from the answer replace setting.poinReward;
                                // a missing field sets it to 0.
                                setting.poinReward = r.optInt("poin");
                                Toast.makeText(con, r.optString("message") + ", sisa poin " + setting.poinReward, Toast.LENGTH_LONG).show();
                            }
                        }, "kode", list.optJSONObject(n).optString("kode"));
                    }
                }).setNegativeButton("Batal", null).show();
            }
        }, "jenis", "POIN");
    }

    /** The member's deposit requests, with a field for a new request. */
    public static void getHistoryDeposit() {
        kirimDeposit("");
    }

    /**
     * The first call sends an empty nominal. Kirim sends the typed amount through the same
     * command, and that answer reopens the dialog with the updated list.
     */
    private static void kirimDeposit(String nominal) {
        kirim("DEPOSIT", new Jawab() {
            void ok(JSONObject j) throws Exception {
                JSONArray list = j.getJSONArray("list");
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject d = list.getJSONObject(i);
                    s.append(d.getString("tanggal")).append("  ").append(Enkrip.toCurencystring(d.getDouble("nominal")))
                            .append("  ").append(d.getString("status")).append("\n");
                }
                final EditText ed = new EditText(con);
                ed.setInputType(InputType.TYPE_CLASS_NUMBER);
                ed.setHint("Nominal deposit baru");
                // An empty list shows a placeholder message instead of a blank dialog.
                new AlertDialog.Builder(con).setTitle("Deposit").setMessage(list.length() == 0 ? "Belum ada deposit" : s.toString())
                        .setView(ed).setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                // A blank amount is refused before anything is sent.
                                if (ed.getText().toString().trim().equals(""))
                                    Toast.makeText(con, "Nominal masih kosong", Toast.LENGTH_LONG).show();
                                else kirimDeposit(ed.getText().toString().trim());
                            }
                        }).setNegativeButton("Tutup", null).show();
            }
        }, "nominal", nominal);
    }

    /** Member management: recorded as a transaksi row of jenis with the server's answer; the code typed is remembered under the screen's name (layar). */
    private static void member(String jenis, String layar, String aksi, String kode, String hp, String baru) {
        // hp is stored as the row's nomor and kode as its denom. The row starts pending, and Catat
        // later sets its status from the answer.
        String id = idBaru();
        tulis(id, jenis, hp, kode, "pending", null, null);
        ingat(layar, kode, hp);
        gambarUlang();
        kirim("MEMBER", new Catat(id), "id", id, "aksi", aksi, "kode", kode, "hp", hp, "baru", baru);
    }

    public static void tambahMember(String kode, String hp) {
        member("DAFTAR MEMBER", "Daftar Member", "DAFTAR", kode, hp, "");
    }

    public static void tambahNomor(String kode, String hp) {
        member("TAMBAH NOMOR", "Tambah Nomor", "TAMBAH", kode, hp, "");
    }

    public static void hapusNomor(String kode, String hp) {
        member("HAPUS NOMOR", "Hapus Nomor", "HAPUS", kode, hp, "");
    }

    public static void gantiNomor(String kode, String lama, String baru) {
        member("GANTI NOMOR", "Ganti Nomor", "GANTI", kode, lama, baru);
    }

    public static void blokMember(String kode) {
        // Blocking and unblocking take no number, so hp and baru are sent empty.
        member("BLOK MEMBER", "BLOK Member", "BLOK", kode, "", "");
    }

    public static void unblokMember(String kode) {
        member("UNBLOK MEMBER", "UNBLOK Member", "UNBLOK", kode, "", "");
    }
}

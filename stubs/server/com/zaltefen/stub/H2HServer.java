/*
 * Stand-in for the H2H server (the real one can't be had here). A plain-JDK HTTPS server that keeps
 * members, balances, bills and transactions in memory and computes every answer from the request.
 * Start: H2HServer PORT (the app's URL https://server.example/h2h/?partner=NAME reaches it on port
 * 443 through stubs/hosts, given to the JVM as -Djdk.net.hosts.file). It speaks HTTPS only, with
 * the self-signed certificate in stubs/server.p12, which the tests' JVM takes as its trust store.
 *
 * The protocol (the one place it is written down). Every request is a JSON POST with "command";
 * every answer is JSON with "ok" and, when ok is false, "message".
 *   SIGNUP   msisdn, pin, ref, sign=md5(pin+" "+msisdn+" "+ref+" "+reverse(pin))
 *            -> kd_member | duplicate_number, invalid_reference, invalid sign
 *   PASSWORD msisdn (0 -> 62), pin, sign=md5(msisdn+" "+pin) -> passwd, user, csum | unknown user, invalid sign
 *   KEY      user, sign=md5(user+" "+passwd) -> key, cs, and the member flags below | unknown user, invalid sign
 * The others carry user and sign=md5(key+" "+user+" "+passwd+" "+reverse(key)) (unknown user, invalid sign):
 *   SALDO    -> saldo, flags: transfermember, daftarmember, groupowner, petugasreward, mkioshybrid,
 *               kodepos (booleans), poin (int)
 *   KURS     -> list of {mata_uang, keterangan, nilai_tukar} (rupiah per unit)
 *   DENOM    tujuan, filter (operator; "" = by the number's prefix) -> list of {kode, nama, harga}
 *   TOPUP    id, jenis, tujuan, denom (a kode) -> status pending, trx_id, harga, saldo; the balance
 *            falls by harga | saldo tidak cukup, produk tidak dikenal. Jenis FISIK: tujuan is the kode,
 *            denom the number of vouchers, answered as "voucher".
 *   CEK      id, trx_id -> status (a pending one becomes sukses), trx_id, and the stored fields
 *   TRANSFER id, tujuan (member code), nominal -> status sukses, trx_id, saldo | member tidak dikenal
 *   INQUIRY  id, produk, idpel, hppel -> status inquiry, trx_id, bill_id, produk, idpel, nama, tagihan,
 *            admin, harga | ID pelanggan tidak ditemukan, produk tidak dikenal. produk is a bill (PLN, BPJS,
 *            a PDAM code, ...) or a denomination OPERATOR.kode (PLN.PLN20, GOPAY.GP50) at that kode's price.
 *   BAYAR    id, bill_id, trx_id -> status sukses, trx_id, idpel, nama, tagihan, admin, total, saldo
 *            | tagihan tidak ditemukan (a paid bill's inquiry: tagihan sudah dibayar)
 *   TOKEN    id, idpel, denom (a PLN kode) -> status sukses, trx_id, idpel, nama, token, total, saldo
 *   LIST     jenis (PDAM, GAME, POIN) -> list of {kode, nama} (POIN: with poin, and the member's poin)
 *   TUKARPOIN kode -> poin (left), status sukses, message | poin tidak cukup; the reward waits for
 *            the reward officer (petugas) to hand it over
 *   REWARD   (petugas only) aksi LIST or SERAH (hand over reward id), kode (member)
 *            -> list of {id, tanggal, hadiah, status menunggu|diserahkan} | bukan petugas reward
 *   MEMBER   aksi (DAFTAR, TAMBAH, HAPUS, GANTI, BLOK, UNBLOK), kode, hp, baru -> status, trx_id, message
 *   DEPOSIT  nominal ("" lists) -> list of {tanggal, nominal, status}
 *   KOMPLAIN trx_id (may be ""), pesan -> balasan (a ticket number and the transaction's status)
 *   PROFIL   (save: simpan true, nama, alamat, prov, kota, kec, kel, kodepos) -> the stored profile
 */
package com.zaltefen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class H2HServer {
    public static class Member {
        public String kode, msisdn, pin, passwd = "", key = "", upline;
        public double saldo;
        public int poin;
        public boolean blok, transfermember = true, daftarmember = true, groupowner = true,
                petugasreward = true, mkioshybrid = true, kodepos = true;
        public List<String> nomor = new ArrayList<String>();
        public List<JSONObject> deposit = new ArrayList<JSONObject>(), klaim = new ArrayList<JSONObject>();
        public JSONObject profil = new JSONObject();
    }

    /** Products: kode -> {operator, nama, harga}. */
    static final Object[][] PRODUK = {
            {"S10", "TELKOMSEL", "Telkomsel 10.000", 10500}, {"S25", "TELKOMSEL", "Telkomsel 25.000", 25200},
            {"I10", "INDOSAT", "Indosat 10.000", 10700}, {"X10", "XL", "XL 10.000", 10800},
            {"TC50", "TCASH", "TCASH 50.000", 50500}, {"ASIDR50", "IDR", "AS2IN1 50.000", 50600},
            {"ASRM10", "RM", "AS2IN1 RM10", 35500}, {"DIGI10", "DIGI", "DIGI RM10", 35000},
            {"HOTLINK10", "HOTLINK", "HOTLINK RM10", 35000}, {"CELCOM10", "CELCOM", "CELCOM RM10", 35000},
            {"REDONE10", "REDONE", "REDONE RM10", 35000}, {"XOX10", "XOX", "XOX RM10", 35000},
            {"ITALK10", "I-TALK", "I-TALK RM10", 35000}, {"FRIENDI10", "FRIENDI", "FRIENDI RM10", 35000},
            {"ALTEL10", "ALTEL", "ALTEL RM10", 35000}, {"TUNE10", "TUNE", "TUNE RM10", 35000},
            {"UMOBILE10", "UMOBILE", "UMOBILE RM10", 35000}, {"TRON10", "TRON", "TRON RM10", 35000},
            {"MERCHANTRADE10", "MERCHANTRADE", "MERCHANTRADE RM10", 35000}, {"ASMY10", "ASMY", "ASMY RM10", 35000},
            {"GP50", "GOPAY", "GO-PAY 50.000", 51000}, {"GD50", "GODRIVER", "GO-PAY Driver 50.000", 51000},
            {"MK100", "MKIOS", "MKIOS 100.000", 98000}, {"PLN20", "PLN", "Token PLN 20.000", 21500},
            {"PLN50", "PLN", "Token PLN 50.000", 51500}, {"GARENA33", "GARENA", "Garena 33 Shell", 10000},
            {"ML86", "MOBILELEGEND", "Mobile Legends 86 Diamond", 20000}, {"FSK10", "FISIK", "VOUCHER FISIK TSEL 10K", 10200}};
    /** Lists: jenis -> {kode, nama}; POIN rewards carry their points. */
    static final String[][] PDAM = {{"PDAMSMG", "PDAM KOTA SEMARANG"}, {"PDAMKDL", "PDAM KAB KENDAL"}};
    static final String[][] GAME = {{"GARENA", "GAME GARENA"}, {"MOBILELEGEND", "GAME MOBILE LEGENDS"}};
    /** The bill products that INQUIRY knows besides PDAM (the app's produk rows and PLN). */
    static final List<String> TAGIHAN = java.util.Arrays.asList("PLN", "BPJS", "PGN", "KVISION", "TRANSVISION", "FIF", "ADIRA", "TELKOM", "XPLOR");
    static final Object[][] POIN = {{"PAYUNG", "Payung", 50}, {"KAOS", "Kaos", 100}};
    static final String[] REF = {"TRCELL", "S2KDA", "S2KBT", "PKL", "PWO", "STG"};
    static final double ADMIN = 2500;

    public final Map<String, Member> members = new LinkedHashMap<String, Member>();
    /** Transactions and bills by trx_id. */
    public final Map<String, JSONObject> trx = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> paid = new HashMap<String, JSONObject>();
    final Random random = new Random();
    public String cs = "CS: 0811-000-111";
    private HttpsServer http;
    private int nomorTrx = 1000;
    /** The server's key and self-signed certificate for server.example; the tests' JVM trusts it. */
    static final String KUNCI = "stubs/server.p12";
    static final char[] SANDI = "standin".toCharArray();

    public static H2HServer start(int port) throws Exception {
        H2HServer s = new H2HServer();
        s.http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KUNCI)) {
            ks.load(in, SANDI);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, SANDI);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        s.http.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.http.createContext("/", exchange -> s.handle(exchange));
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
    }

    /** Adds a member who can register the app with PASSWORD. */
    public synchronized Member addMember(String kode, String msisdn, String pin, double saldo) {
        Member m = new Member();
        m.kode = kode;
        m.msisdn = msisdn.replaceAll("^0", "62");
        m.pin = pin;
        m.saldo = saldo;
        members.put(kode, m);
        return m;
    }

    void handle(HttpExchange ex) {
        String jawab;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            jawab = proses(new JSONObject(b.toString("UTF-8"))).toString();
        } catch (Exception e) {
            jawab = "{\"ok\":false,\"message\":\"bad request\"}";
        }
        try {
            byte[] out = jawab.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
        }
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    static String rev(String s) {
        return new StringBuilder(s).reverse().toString();
    }

    static JSONObject gagal(String pesan) throws JSONException {
        return new JSONObject().put("ok", false).put("message", pesan);
    }

    Member byMsisdn(String msisdn) {
        for (Member m : members.values()) if (m.msisdn.equals(msisdn) || m.nomor.contains(msisdn)) return m;
        return null;
    }

    String acak() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    synchronized JSONObject proses(JSONObject q) throws Exception {
        String cmd = q.optString("command"), sign = q.optString("sign");
        if (cmd.equals("SIGNUP")) {
            String msisdn = q.getString("msisdn"), pin = q.getString("pin"), ref = q.getString("ref");
            if (!sign.equalsIgnoreCase(md5(pin + " " + msisdn + " " + ref + " " + rev(pin)))) return gagal("invalid sign");
            if (byMsisdn(msisdn.replaceAll("^0", "62")) != null) return gagal("duplicate_number");
            if (!java.util.Arrays.asList(REF).contains(ref) && !members.containsKey(ref)) return gagal("invalid_reference");
            Member m = addMember("M" + (1001 + members.size()), msisdn, pin, 0);
            m.upline = ref;
            return new JSONObject().put("ok", true).put("kd_member", m.kode);
        }
        if (cmd.equals("PASSWORD")) {
            String msisdn = q.getString("msisdn"), pin = q.getString("pin");
            if (!sign.equalsIgnoreCase(md5(msisdn + " " + pin))) return gagal("invalid sign");
            Member m = byMsisdn(msisdn);
            if (m == null || !m.pin.equals(pin)) return gagal("unknown user");
            m.passwd = acak();
            m.key = "";
            return new JSONObject().put("ok", true).put("passwd", m.passwd).put("user", m.kode)
                    .put("csum", md5(m.kode + m.passwd).substring(0, 8));
        }
        Member m = members.get(q.optString("user"));
        if (m == null || m.passwd.equals("")) return gagal("unknown user");
        if (cmd.equals("KEY")) {
            if (!sign.equalsIgnoreCase(md5(m.kode + " " + m.passwd))) return gagal("invalid sign");
            m.key = acak();
            return flag(m, new JSONObject().put("ok", true).put("key", m.key).put("cs", cs));
        }
        if (m.key.equals("") || !sign.equalsIgnoreCase(md5(m.key + " " + m.kode + " " + m.passwd + " " + rev(m.key))))
            return gagal("invalid sign");
        if (m.blok) return gagal("member diblokir");
        JSONObject r = new JSONObject().put("ok", true);
        switch (cmd) {
            case "SALDO":
                return flag(m, r.put("saldo", m.saldo));
            case "KURS":
                return r.put("list", new JSONArray()
                        .put(kurs("Rp", "Rupiah Indonesia", 1)).put(kurs("RM", "Ringgit Malaysia", 3500))
                        .put(kurs("SGD", "Dolar Singapura", 11500)));
            case "DENOM":
                return denom(q.optString("tujuan"), q.optString("filter"), r);
            case "TOPUP":
                return beli(m, q, r);
            case "TOKEN":
                return token(m, q, r);
            case "CEK":
                return cek(m, q, r);
            case "TRANSFER":
                return transfer(m, q, r);
            case "INQUIRY":
                return inquiry(m, q, r);
            case "BAYAR":
                return bayar(m, q, r);
            case "LIST":
                return list(m, q.optString("jenis"), r);
            case "TUKARPOIN":
                for (Object[] p : POIN)
                    if (p[0].equals(q.optString("kode"))) {
                        if (m.poin < (Integer) p[2]) return gagal("poin tidak cukup");
                        m.poin -= (Integer) p[2];
                        m.klaim.add(new JSONObject().put("id", String.valueOf(++nomorTrx)).put("tanggal", sekarang())
                                .put("hadiah", p[1]).put("status", "menunggu"));
                        return r.put("status", "sukses").put("poin", m.poin).put("message", p[1] + " ditukar");
                    }
                return gagal("hadiah tidak dikenal");
            case "REWARD":
                Member d = members.get(q.optString("kode").toUpperCase());
                if (!m.petugasreward) return gagal("bukan petugas reward");
                if (d == null) return gagal("member tidak dikenal");
                for (JSONObject k : d.klaim)
                    if (q.optString("aksi").equals("SERAH") && k.getString("id").equals(q.optString("id"))) k.put("status", "diserahkan");
                return r.put("list", new JSONArray(d.klaim));
            case "MEMBER":
                return member(m, q, r);
            case "DEPOSIT":
                double nominal = q.optDouble("nominal", 0);
                if (nominal > 0) m.deposit.add(new JSONObject().put("tanggal", sekarang())
                        .put("nominal", nominal).put("status", "menunggu transfer"));
                return r.put("list", new JSONArray(m.deposit));
            case "KOMPLAIN":
                JSONObject t = trx.get(q.optString("trx_id"));
                String balasan = "Komplain no " + (++nomorTrx) + " diterima";
                if (t != null) balasan += ", transaksi " + t.getString("trx_id") + " berstatus " + t.getString("status");
                return r.put("balasan", balasan);
            case "PROFIL":
                if (q.optBoolean("simpan")) {
                    for (String k : new String[]{"nama", "alamat", "prov", "kota", "kec", "kel", "kodepos"})
                        m.profil.put(k, q.optString(k));
                }
                for (java.util.Iterator<String> it = m.profil.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.put(k, m.profil.get(k));
                }
                return r;
            default:
                return gagal("command tidak dikenal");
        }
    }

    static String sekarang() {
        return new java.sql.Timestamp(System.currentTimeMillis()).toString().substring(0, 19);
    }

    JSONObject flag(Member m, JSONObject r) throws JSONException {
        return r.put("transfermember", m.transfermember).put("daftarmember", m.daftarmember).put("groupowner", m.groupowner)
                .put("petugasreward", m.petugasreward).put("mkioshybrid", m.mkioshybrid).put("kodepos", m.kodepos).put("poin", m.poin);
    }

    static JSONObject kurs(String simbol, String ket, double nilai) throws JSONException {
        return new JSONObject().put("mata_uang", simbol).put("keterangan", ket).put("nilai_tukar", String.valueOf(nilai));
    }

    static Object[] produk(String kode) {
        for (Object[] p : PRODUK) if (p[0].equals(kode)) return p;
        return null;
    }

    static String operator(String tujuan) {
        String n = tujuan.replaceAll("^62", "0");
        if (n.matches("^08(1[123]|2[123]|5[123]).*")) return "TELKOMSEL";
        if (n.matches("^08(1[456]|5[5678]).*")) return "INDOSAT";
        if (n.matches("^08(1[789]|59|7[78]).*")) return "XL";
        return null;
    }

    JSONObject denom(String tujuan, String filter, JSONObject r) throws JSONException {
        String op = filter.equals("") ? operator(tujuan) : filter;
        JSONArray list = new JSONArray();
        for (Object[] p : PRODUK)
            if (p[1].equals(op)) list.put(new JSONObject().put("kode", p[0]).put("nama", p[2]).put("harga", p[3]));
        if (list.length() == 0) return gagal("nomor atau produk tidak dikenal");
        return r.put("list", list);
    }

    JSONObject simpan(Member m, JSONObject q, JSONObject t) throws JSONException {
        t.put("trx_id", "T" + (++nomorTrx)).put("member", m.kode).put("ref", q.optString("id"));
        trx.put(t.getString("trx_id"), t);
        return t;
    }

    JSONObject cari(Member m, String ref) {
        for (JSONObject t : trx.values()) if (m.kode.equals(t.optString("member")) && ref.equals(t.optString("ref"))) return t;
        return null;
    }

    void potong(Member m, double harga) {
        m.saldo -= harga;
        m.poin += (int) (harga / 10000);
    }

    JSONObject beli(Member m, JSONObject q, JSONObject r) throws JSONException {
        JSONObject lama = cari(m, q.optString("id"));
        if (lama != null) return salin(lama, r);
        boolean fisik = q.optString("jenis").equals("FISIK");
        Object[] p = produk(q.optString(fisik ? "tujuan" : "denom"));
        int jumlah = fisik ? q.optInt("denom", 0) : 1;
        if (p == null || fisik != p[1].equals("FISIK") || jumlah < 1) return gagal("produk tidak dikenal");
        double harga = ((Integer) p[3]).doubleValue() * jumlah;
        if (m.saldo < harga) return gagal("saldo tidak cukup");
        potong(m, harga);
        JSONObject t = simpan(m, q, new JSONObject().put("status", "pending").put("tujuan", q.optString("tujuan"))
                .put("produk", p[2]).put("harga", harga));
        if (fisik) {
            StringBuilder v = new StringBuilder();
            for (int i = 0; i < jumlah; i++) v.append(i > 0 ? " " : "").append(String.format("%016d", random.nextLong() & 0xFFFFFFFFFFFFL));
            t.put("voucher", v.toString());
        }
        return salin(t, r).put("saldo", m.saldo);
    }

    static JSONObject salin(JSONObject t, JSONObject r) throws JSONException {
        for (java.util.Iterator<String> it = t.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("member") && !k.equals("ref") && !k.equals("bill")) r.put(k, t.get(k));
        }
        return r;
    }

    JSONObject cek(Member m, JSONObject q, JSONObject r) throws JSONException {
        JSONObject t = trx.get(q.optString("trx_id"));
        if (t == null || !m.kode.equals(t.optString("member"))) t = cari(m, q.optString("id"));
        if (t == null) return r.put("status", "gagal").put("message", "transaksi tidak ditemukan");
        if (t.getString("status").equals("pending")) t.put("status", "sukses").put("sn", "SN" + t.getString("trx_id").substring(1) + "00");
        return salin(t, r);
    }

    JSONObject transfer(Member m, JSONObject q, JSONObject r) throws JSONException {
        Member tujuan = members.get(q.optString("tujuan").toUpperCase());
        double nominal = q.optDouble("nominal", 0);
        if (tujuan == null) return gagal("member tidak dikenal");
        if (nominal <= 0) return gagal("nominal salah");
        if (m.saldo < nominal) return gagal("saldo tidak cukup");
        m.saldo -= nominal;
        tujuan.saldo += nominal;
        return salin(simpan(m, q, new JSONObject().put("status", "sukses").put("tujuan", tujuan.kode).put("nominal", nominal)), r)
                .put("saldo", m.saldo);
    }

    JSONObject inquiry(Member m, JSONObject q, JSONObject r) throws JSONException {
        String produk = q.optString("produk"), idpel = q.optString("idpel");
        if (!idpel.matches("\\d{6,}")) return gagal("ID pelanggan tidak ditemukan");
        double tagihan;
        boolean denom = produk.contains(".");
        if (denom) {
            Object[] p = produk(produk.substring(produk.indexOf('.') + 1));
            if (p == null || !produk.equals(p[1] + "." + p[0])) return gagal("produk tidak dikenal");
            tagihan = ((Integer) p[3]).doubleValue() - ADMIN;
        } else if (TAGIHAN.contains(produk) || java.util.Arrays.stream(PDAM).anyMatch(d -> d[0].equals(produk))) {
            long n = 0;
            for (char c : idpel.toCharArray()) n = n * 7 + (c - '0');
            tagihan = 50000 + (n % 200) * 1000;
        } else return gagal("produk tidak dikenal");
        if (paid.containsKey(produk + idpel) && !denom) return gagal("tagihan sudah dibayar");
        JSONObject t = simpan(m, q, new JSONObject().put("status", "inquiry").put("bill_id", "B" + (nomorTrx + 1))
                .put("produk", produk).put("idpel", idpel).put("nama", "PELANGGAN " + idpel.substring(idpel.length() - 4))
                .put("tagihan", tagihan).put("admin", ADMIN).put("harga", tagihan + ADMIN).put("bill", q.optString("hppel")));
        return salin(t, r);
    }

    JSONObject bayar(Member m, JSONObject q, JSONObject r) throws JSONException {
        JSONObject t = trx.get(q.optString("trx_id"));
        if (t == null || !m.kode.equals(t.optString("member")) || !t.optString("bill_id").equals(q.optString("bill_id")))
            return gagal("tagihan tidak ditemukan");
        if (!t.getString("status").equals("inquiry")) return salin(t, r).put("saldo", m.saldo);
        double harga = t.getDouble("harga");
        if (m.saldo < harga) return gagal("saldo tidak cukup");
        potong(m, harga);
        t.put("status", "sukses").put("total", harga).remove("harga");
        paid.put(t.getString("produk") + t.getString("idpel"), t);
        return salin(t, r).put("saldo", m.saldo);
    }

    JSONObject token(Member m, JSONObject q, JSONObject r) throws JSONException {
        JSONObject lama = cari(m, q.optString("id"));
        if (lama != null && lama.has("token")) return salin(lama, r);
        Object[] p = produk(q.optString("denom"));
        String idpel = q.optString("idpel");
        if (p == null || !p[1].equals("PLN")) return gagal("produk tidak dikenal");
        if (!idpel.matches("\\d{6,}")) return gagal("ID pelanggan tidak ditemukan");
        double harga = ((Integer) p[3]).doubleValue();
        if (m.saldo < harga) return gagal("saldo tidak cukup");
        potong(m, harga);
        String token = String.format("%020d", random.nextLong() & Long.MAX_VALUE).replaceAll("(\\d{4})(?!$)", "$1-");
        return salin(simpan(m, q, new JSONObject().put("status", "sukses").put("idpel", idpel).put("produk", p[2])
                .put("nama", "PELANGGAN " + idpel.substring(idpel.length() - 4)).put("token", token).put("total", harga)), r)
                .put("saldo", m.saldo);
    }

    JSONObject list(Member m, String jenis, JSONObject r) throws JSONException {
        JSONArray list = new JSONArray();
        if (jenis.equals("POIN")) {
            for (Object[] p : POIN) list.put(new JSONObject().put("kode", p[0]).put("nama", p[1]).put("poin", p[2]));
            r.put("poin", m.poin);
        } else {
            String[][] daftar = jenis.equals("PDAM") ? PDAM : jenis.equals("GAME") ? GAME : new String[0][];
            for (String[] p : daftar) list.put(new JSONObject().put("kode", p[0]).put("nama", p[1]));
        }
        return r.put("list", list);
    }

    JSONObject member(Member m, JSONObject q, JSONObject r) throws JSONException {
        String aksi = q.optString("aksi"), kode = q.optString("kode").toUpperCase(), hp = q.optString("hp").replaceAll("^0", "62");
        Member d = members.get(kode);
        String pesan;
        if (aksi.equals("DAFTAR")) {
            if (d != null) return gagal("kode member sudah dipakai");
            if (byMsisdn(hp) != null) return gagal("nomor sudah dipakai");
            addMember(kode, hp, String.format("%06d", random.nextInt(1000000)), 0).upline = m.kode;
            pesan = "member " + kode + " terdaftar dengan nomor " + hp;
        } else {
            if (d == null || !m.kode.equals(d.upline)) return gagal("member " + kode + " bukan downline anda");
            if (aksi.equals("TAMBAH")) {
                if (byMsisdn(hp) != null) return gagal("nomor sudah dipakai");
                d.nomor.add(hp);
            } else if (aksi.equals("HAPUS")) {
                if (!d.nomor.remove(hp)) return gagal("nomor " + hp + " tidak terdaftar");
            } else if (aksi.equals("GANTI")) {
                String baru = q.optString("baru").replaceAll("^0", "62");
                if (d.msisdn.equals(hp)) d.msisdn = baru;
                else if (d.nomor.remove(hp)) d.nomor.add(baru);
                else return gagal("nomor " + hp + " tidak terdaftar");
            } else if (aksi.equals("BLOK") || aksi.equals("UNBLOK")) {
                d.blok = aksi.equals("BLOK");
            } else return gagal("aksi tidak dikenal");
            pesan = aksi + " " + kode + " sukses";
        }
        return salin(simpan(m, q, new JSONObject().put("status", "sukses").put("message", pesan)), r);
    }
}

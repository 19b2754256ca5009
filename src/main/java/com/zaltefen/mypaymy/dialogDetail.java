/*
 * Shows one stored transaksi row, chosen by the "sid" extra, and lets the user act on it. onCreate
 * reads the row and picks button labels and extra buttons from status and jenis. It then turns the
 * stored info into two texts: sm for the screen and sprint for a Bluetooth receipt. The click
 * handlers tell their action apart by the current button label, and they update or delete the row,
 * start another purchase, run an inquiry or payment through trx, or print through setprint.
 * Printing a successful row first asks for a selling price in getharga.
 */
package com.zaltefen.mypaymy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dialogDetail extends AppCompatActivity {
	public static TextView tvjudul;
	private Button btprint;
	public static TextView tvpesan;
	public static TextView tvtoken;
	public static TextView tvtteks;
	private Context con;
	/**
	 * Starts empty rather than null, so the status.equals checks after the query still run when no
	 * row matches sid.
	 */
	private String status = "";
	public static Boolean aktif = false;
	public static Button btok;
	public static Button btbatal;
	/**
	 * Row id of the shown transaksi, read from the intent in onCreate and used by the update,
	 * delete, inquiry and payment calls below.
	 */
	public static String sid = null;
	private String tujuan;
	private String jenis;
	private String idtrx;
	/**
	 * Receipt body for the printer. onCreate clears it and rebuilds it from the row, and getharga
	 * and the print handler read it later.
	 */
	static String sprint = "";
	static String sprint1 = "";
	/**
	 * Stored info1 column, reused for the repeat purchase and for the INFO line of TOPUP and FISIK
	 * receipts.
	 */
	static String info1 = "";
	private String denom;
	private String hppel;
	public ActionBar actionBar;
	/**
	 * Receipt heading: a control prefix, the bold brand line and a rule. It is built in onCreate
	 * and put in front of each printed text.
	 */
	static String header = "";
	public static AppCompatActivity act;
	/**
	 * Printer control sequences sent as chars. ratakiri goes before the receipt body, and bold and
	 * unbold wrap the brand name and the token.
	 */
	static char[] ratakiri = { 27, 97, 0 };
	static char[] bold = { 27, 69, 1 };
	static char[] unbold = { 27, 69, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ldetail);
		con = this;
		act = dialogDetail.this;
	
		tvjudul = (TextView) findViewById(R.id.edDetailJudul);
		tvpesan = (TextView) findViewById(R.id.tvDetailPesan);
		tvtoken = (TextView) findViewById(R.id.tvDetailToken);
		tvtteks = (TextView) findViewById(R.id.tvDetailtteks);
		btok = (Button) findViewById(R.id.btDetailOK);
		btbatal = (Button) findViewById(R.id.btDetailBatal);
		lnbutton = (LinearLayout) findViewById(R.id.lnDetailButton1);
		btprint = (Button) findViewById(R.id.btDetailPrint);

		btbatal.setText("HAPUS");
		btok.setText("TUTUP");

		// The launching intent must carry a "sid" extra; the query and every later action depend
		// on it.
		sid = getIntent().getExtras().getString("sid");

			btprint.setText("PRINT");

		header = new String(new char[] { 0x1B, 0x61, 0x1 });
		header +=  new String(bold)+"MYP@Y"+new String(unbold);
		header += "\n--------------------------------\n";

		DatabaseHandler db = new DatabaseHandler(con);
		SQLiteDatabase sdb = db.getWritableDatabase();

		// Column 6 is the number of seconds between local now and the stored waktu, from SQLite
		// strftime('%s'). It drives the choice between BAYAR and INQUIRY.
		Cursor c = sdb.rawQuery("select info,status,nomor,jenis,denom,trx_id,strftime('%s','now','localtime')-strftime('%s',waktu),info1,hppel from transaksi where id=?",new String[] { sid });
		String sm = "";
		// sprint is static, so it is cleared here before this row's receipt is built.
		sprint = "";
		if (c.moveToFirst()){
			sm = c.getString(0);
			status = c.getString(1);
			tujuan = c.getString(2);
			jenis =c.getString(3);
			denom = c.getString(4);
			idtrx=c.getString(5);
			int wkt=c.getInt(6);
			info1=c.getString(7);
			hppel=c.getString(8);
			// Pending rows get the manual-status labels GAGAL, SUKSES and Batal, and the click
			// handlers compare against exactly these strings.
			if(status.equals("pending")){
				btprint.setText("GAGAL");
				btok.setText("SUKSES");
				btbatal.setText("Batal");

			}else if (status.equals("inquiry")){
				// An inquiry younger than 3000 seconds that already has a trx_id can be paid
				// directly. For example, wkt 1200 with idtrx "A1" gives BAYAR, while wkt 3600 or
				// an empty idtrx gives INQUIRY to repeat it.
				if(wkt<3000 && idtrx.length()>=1 ) {
					btprint.setText("BAYAR");

				}else {
					btprint.setText("INQUIRY");
				}
			}else{
				// Other statuses get extra buttons by jenis: none for MEMBER and NOMOR types, a
				// dialogTopup repeat plus favorite for the purchase types named next, and an
				// inquiry repeat plus favorite for the rest. The tests run in this order, so a
				// jenis containing " MEMBER" gets no buttons even if it also contains "GAME".
				if (jenis.contains(" MEMBER") || jenis.contains(" NOMOR")) {
					// tidak ada tombol tambahan untuk MEMBER / NOMOR
				} else if (jenis.equals("Transfer Saldo") || jenis.equals("TOPUP") || jenis.contains("MKIOS.") ||
						jenis.contains("GAME")  ||jenis.contains("VOUCHER") || jenis.equals("FISIK")) {
					Button btnbeli = new Button(con);
					btnbeli.setBackgroundColor(Color.parseColor("#00A86B"));
					btnbeli.setGravity(Gravity.CENTER);
					btnbeli.setTextColor(getResources().getColor(R.color.putih));
					btnbeli.setTypeface(null, Typeface.BOLD);
					btnbeli.setText("Beli lagi");

					btnbeli.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							DatabaseHandler db = new DatabaseHandler(con);
							// getMaxId supplies the id passed to dialogTopup as idtrx. The stored
							// tujuan, denom and info1 go along so the confirmation is prefilled.
							String mid=db.getMaxId();
							db.close();

							Intent topup = new Intent();
							topup.setClass(con, dialogTopup.class);
							topup.putExtra("trxid", "");
							topup.putExtra("tujuan", tujuan);
							topup.putExtra("denom", denom);
							topup.putExtra("idtrx",mid);
							topup.putExtra("info1", info1);
							topup.putExtra("info2", "[-]");

							// The jenis tests here cover every type that created this button, so
							// one branch always starts dialogTopup. GAME and VOUCHER purchases are
							// both passed on as jenis VOUCHER.
							if (jenis.equals("TOPUP")) {
								topup.putExtra("pesan",
										"Tujuan  : "+tujuan+"\nDenom   : "+denom+"\nApakah Anda ingin topup lagi ?");
								topup.putExtra("jenis", "TOPUP");
								topup.putExtra("judul","Konfirmasi Topup");
								con.startActivity(topup);
							}else if (jenis.equals("Transfer Saldo")) {
								topup.putExtra("pesan",
										"Tujuan  : " + tujuan + "\nNominal : " + denom +
												"\nApakah Anda ingin Transfer Saldo lagi ?");
								topup.putExtra("jenis", "Transfer Saldo");
								topup.putExtra("judul","Konfirmasi Transfer Saldo");
								con.startActivity(topup);
							}else if (jenis.equals("FISIK")) {
								topup.putExtra("pesan",
										"Kode  : " + tujuan + "\nJumlah : " + denom +
												"\nApakah Anda ingin beli Voucher ini lagi ?");
								topup.putExtra("jenis", "FISIK");
								topup.putExtra("judul","Konfirmasi Beli Voucher Fisik");
								con.startActivity(topup);
							}else if (jenis.contains("MKIOS.")) {
								topup.putExtra("pesan",
										"Tujuan  : " + tujuan + "\nJumlah   : " + denom +
												"\nApakah Anda ingin beli "+jenis+" ini lagi ?");
								topup.putExtra("jenis", jenis);
								topup.putExtra("judul","Konfirmasi beli MKIOS");
								con.startActivity(topup);
							}else if (jenis.contains("GAME")  || jenis.contains("VOUCHER")) {
								topup.putExtra("pesan",
										"Tujuan  : " + tujuan + "\nDenom   : " + denom +
												"\nApakah Anda ingin beli Voucher ini lagi ?");
								topup.putExtra("jenis", "VOUCHER");
								topup.putExtra("judul","Konfirmasi beli Voucher");
								con.startActivity(topup);
							}

							// Reloads the table of whichever of ppob, Topup or History reports
							// aktif. They are checked in that order, so at most one reloads, and
							// then this detail closes.
							if (ppob.aktif) {
								ppob.loadTabel();
							} else if (Topup.aktif) {
								Topup.loadTabel();
							} else if (History.aktif) {
								History.loadTabel();
							}
							finish();
						}
					});
					lnbutton.addView(btnbeli);
					TextView strek = new TextView(con);
					strek.setText(" ");
					lnbutton.addView(strek);

					Button btnfavorit = new Button(con);
					btnfavorit.setBackgroundColor(Color.parseColor("#C64B8C"));
					btnfavorit.setGravity(Gravity.CENTER);
					btnfavorit.setTextColor(getResources().getColor(
							R.color.putih));
					btnfavorit.setTypeface(null, Typeface.BOLD);
					btnfavorit.setText("Simpan Favorit");
					btnfavorit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// A null hppel becomes "081" before saving. The same default is used
							// by the repeat inquiry and by the INQUIRY button.
							if(hppel==null){hppel="081";}
							DatabaseHandler db = new DatabaseHandler(con);
							SQLiteDatabase sdb = db.getWritableDatabase();
							// Whether an existing favorit row is overwritten by insert or replace
							// depends on that table's unique keys.
							sdb.execSQL("insert or replace into favorit (jenis,idpel,denom,hppel) values(?,?,?,?)",
									new Object[] { jenis, tujuan, denom, hppel });
							sdb.close();
							db.close();

							Toast.makeText(
									con,
									"jenis : "+jenis+"\nidpel : "+tujuan+"\nSudah masuk favorit",
									Toast.LENGTH_LONG).show();
							finish();

						}
					});

					lnbutton.addView(btnfavorit);
				} else {
					Button btnbeli = new Button(con);
					btnbeli.setBackgroundColor(Color.parseColor("#00A86B"));
					btnbeli.setGravity(Gravity.CENTER);
					btnbeli.setTextColor(getResources().getColor(R.color.putih));
					btnbeli.setTypeface(null, Typeface.BOLD);
					btnbeli.setText("Beli lagi");
					btnbeli.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if(hppel==null){hppel="081";}

							DatabaseHandler db = new DatabaseHandler(con);
							String mid=db.getMaxId();
							SQLiteDatabase sdb = db.getWritableDatabase();
							// Writes a transaksi row with the getMaxId id and status 'inquiry'.
							// This row exists before trx.getPPOBinquiry is called with the same
							// id, and the database is closed first.
							sdb.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) values(?,?,?,?,'inquiry',?)",
									new Object[] { mid, jenis, tujuan, denom, hppel });
							sdb.close();
							db.close();
							trx.getPPOBinquiry(jenis,tujuan,hppel,mid);

							if (ppob.aktif) {
								ppob.loadTabel();
							} else if (Topup.aktif) {
								Topup.loadTabel();
							} else if (History.aktif) {
								History.loadTabel();
							}
							finish();
						}
					});

					lnbutton.addView(btnbeli);
					TextView strek = new TextView(con);
					strek.setText(" ");
					lnbutton.addView(strek);
					Button btnfavorit = new Button(con);
					btnfavorit.setBackgroundColor(Color.parseColor("#C64B8C"));
					btnfavorit.setGravity(Gravity.CENTER);
					btnfavorit.setTextColor(getResources().getColor(
							R.color.putih));
					btnfavorit.setTypeface(null, Typeface.BOLD);
					btnfavorit.setText("Simpan Favorit");
					btnfavorit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if(hppel==null){hppel="081";}
							DatabaseHandler db = new DatabaseHandler(con);
							SQLiteDatabase sdb = db.getWritableDatabase();
							sdb.execSQL("insert or replace into favorit (jenis,idpel,denom,hppel) values(?,?,?,?)",
									new Object[] { jenis, tujuan, denom, hppel });
							sdb.close();
							db.close();

							Toast.makeText(
									con,
									"jenis : "+jenis+"\nidpel : "+tujuan+"\nSudah masuk favorit",
									Toast.LENGTH_LONG).show();
							finish();

						}
					});

					lnbutton.addView(btnfavorit);
				}
			}


		}
		c.close();
		sdb.close();
		db.close();

		// When no row matched, jenis is null and sm is empty, which sends the flow to the non-JSON
		// branch.
		tvjudul.setText("Detail Transaksi "+jenis);
		// Pending rows get fixed instructions in place of the info, and sprint stays empty from
		// the reset above. Info on a single line from { to } is parsed as JSON; the regex dot does
		// not cross line breaks, so multi-line JSON is shown raw. Anything else is shown as is.
		if(status.equals("pending")){
			tvjudul.setText("Rubah status "+jenis);
			sm="Anda tidak bisa cek transaksi yg tidak ada trx idnya lebih dari 12 jam, Silahkan Hubungi CS \nSUKSES : rubah status jd sukses\nGAGAL : rubah status jd gagal\nBatal : keluar tanpa ganti status";

		}else if(sm.matches("^" + "\\{" + ".*" + "\\}" + "$")) {
			//json
			try {
				//rapihkan json
				JSONObject x;
				// The info may hold doubled quotes. They are collapsed back to single quotes before
				// parsing.
				if(sm.contains("{\"\"")){
					x = new JSONObject(sm.trim().replace("\"\"","\""));
				} else {
					x = new JSONObject(sm.trim());
				}
				// sm is rebuilt from the parsed fields. admin, total and token hold values that
				// are placed at the end or the front of the receipt.
				sm="";
				String admin = "";
				String total = "";
				String token = "";
				// PLN gets no receipt title here, and sprint stays empty. A title is added only when
				// a token is present (after the loop).
				if(jenis.contains("PLN.")){
					sm = "";
				}else if (jenis.contains("GAME")) {
					sprint = "STRUK PEMBELIAN VOUCER GAME \n--------------------------------\n";
				}else if (jenis.contains("GOPAY")) {
					sprint = "STRUK PENGISIAN GOPAY \n--------------------------------\n";
				}else if (jenis.contains("TOPUP")) {
					sprint = "STRUK PEMBELIAN PULSA \n--------------------------------\n";
				}else if (jenis.contains("MKIOS")) {
					sprint = "STRUK DEPOSIT MKIOS \n--------------------------------\n";
				}else {
					if(jenis.contains("Transfer Saldo")){
						// Transfer Saldo puts TUJUAN and a currency-formatted NOMINAL on both
						// texts. A denom that does not parse as a number is shown unchanged.
						sprint = "STRUK " + jenis.toUpperCase() + " \n--------------------------------\n";
						sm = "";
						sprint = sprint + "TUJUAN     : " + tujuan + "\n";
						sm = sm + "TUJUAN     : " + tujuan + "\n";
						String dm = "";
						try{
							Double ddm = Double.parseDouble(denom);
							dm = Enkrip.toCurencystring(ddm);
						}catch(Exception e){
							dm = denom;
						}
						sprint = sprint + "NOMINAL    : " + dm + "\n";
						sm = sm + "NOMINAL    : " + dm + "\n";

					}else{
						if(jenis.contains(" NOMOR") || jenis.contains(" MEMBER")){
							sprint = "STRUK "+jenis.toUpperCase()+" \n--------------------------------\n";
							// MEMBER and NOMOR types show denom under the ID label.
							sprint = sprint + "ID         : " + denom + "\n";
							sm = "ID         : " + denom + "\n";
						}else{
							sprint = "STRUK PEMBAYARAN "+jenis.toUpperCase()+" \n--------------------------------\n";
							sm="";
						}

					}
				}

				//cetak semua key yg standard
				for(int i=0;i<x.length();i++){
					// Each key is upper-cased and padded to 11 characters before ": ". For
					// example, "admin" becomes "ADMIN" plus six spaces and ": ", so the values
					// line up on the receipt.
					String key = x.names().getString(i);
					String key1= key.toUpperCase()+"           ".substring(key.toUpperCase().length())+": ";
					// Array values are flattened. Each field of each element object gets the
					// element index appended, so field "bulan" in element 0 appears as "BULAN0" on
					// both texts.
					if(x.get(key) instanceof  JSONArray){
						JSONArray a = x.getJSONArray(key);
						for(int y=0;y<a.length();y++){
							JSONObject b = a.getJSONObject(y);
							for(int z=0;z<b.length();z++){
								String kb = b.names().getString(z);
								String ky=kb.toUpperCase()+String.valueOf(y);
								String ky1= ky+"           ".substring(ky.length())+": ";
								sm = sm + ky1 + b.getString(kb) +"\n";
								sprint = sprint + ky1 + b.getString(kb) + "\n";

							}
						}
					}else if(key.equals("trx_id")) {
						// trx_id is always shown on screen but printed only for Transfer Saldo,
						// NOMOR, MEMBER and TOPUP types. bill_id, saldo, detail and status below
						// appear on screen only.
						sm = sm + key1 + x.getString(key) + "\n";
						if(jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER") || jenis.contains("TOPUP")) {
							sprint = sprint + key1 + x.getString(key) + "\n";
						}
					}else if(key.equals("bill_id")){
						sm = sm + key1 + x.getString(key) +"\n";
					}else if(key.equals("saldo")) {

						String hrg = "saldo";
						try {
							Double hg = x.getDouble(key);
							// Numeric values go through Enkrip.toCurencyConvert. A value that
							// getDouble rejects is shown as its plain string.
							hrg = Enkrip.toCurencyConvert(hg);
						}catch(Exception e){
							hrg = x.getString(key);
						}
						sm = sm + key1 +hrg + "\n";
					}else if(key.equals("detail")){
						sm = sm + key1 + x.getString(key) + "\n";
					}else if(key.equals("admin") || key.equals("admbank")){
						String adm = "admin";
						try{
							Double ad = x.getDouble(key);
							adm = Enkrip.toCurencyConvert(ad);
						}catch(Exception e){
							adm = x.getString(key);
						}
						// admin and total go into sm where they are read, but they are held back
						// for the end of sprint. If several of admin/admbank or
						// total/bayar/tagihan appear, sm shows all of them and sprint gets only
						// the last one read.
						admin = key1+adm+"\n";
						sm = sm + admin;
					}else if(key.equals("total") || key.equals("bayar") || key.equals("tagihan")){
						String tot = "total";
						try{
							Double tt = x.getDouble(key);
							tot = Enkrip.toCurencyConvert(tt);
						}catch(Exception e){
							tot = x.getString(key);
						}
						total = key1+tot+"\n";
						sm = sm + total;
					}else if("tagihan|harga|saldo|bayar".contains(key)){
						String hrg = "";
						try {
							Double hg = x.getDouble(key);
							hrg = Enkrip.toCurencyConvert(hg);
						}catch(Exception e){
							hrg = x.getString(key);
						}
						sm = sm + key1 +hrg + "\n";
						if(jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER")) {
							sprint = sprint + key1 + hrg + "\n";
						}

					}else if(key.equals("token")) {
						// The token is kept out of both texts here and shown in its own view after
						// the loop.
						token = x.getString(key);
						continue;
					} else if(key.equals("ok")){

					}else if(key.equals("struk")) {
						//abaikan

					}else if(key.equals("status")) {
						sm = sm + key1 +x.getString(key) + "\n";
					}else if (key.equals("message")) {
						// message is shown and printed only when the row's status is gagal. ok and
						// struk above are dropped from both texts.
						if(status.equals("gagal")){
							sm = sm + key1 +x.getString(key) + "\n";
							sprint = sprint + key1 +x.getString(key) + "\n";
						}

					} else {
						// Any other key goes to both the screen and the receipt.
						sm = sm + key1 +x.getString(key) + "\n";
						sprint = sprint + key1 +x.getString(key) + "\n";
					}
				}

				// TOPUP and FISIK receipts add the stored info1 as an INFO line.
				if(jenis.equals("TOPUP")||jenis.equals("FISIK")){
					sm = sm + "INFO       : "+info1+"\n";
					sprint = sprint + "INFO       : " + info1 + "\n";
				}
				// admin dan total dicetak di akhir struk
				if(!admin.equals("")){sprint = sprint+admin;}
				if(!total.equals("")){sprint = sprint+total;}
				// When a token is present, it is shown large and can be copied by tapping. The
				// receipt is then rebuilt with a token title and the bold token ahead of
				// everything collected so far, which is where PLN receipts get their title.
				if(!token.equals("")){
					tvtteks.setText("Token :");
					tvtteks.setTextSize(12);
					tvtoken.setText(token);
					tvtoken.setTextSize(20);
					tvtoken.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ClipboardManager clipboard =
										(ClipboardManager) con.getSystemService(
												Context.CLIPBOARD_SERVICE);
								clipboard.setText(tvtoken.getText());
								Toast.makeText(con, "Text Copied to clipboard",Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					tvpesan.setTextSize(18);

					sprint = "STRUK PEMBELIAN TOKEN PLN \n--------------------------------\n"
							+ "Token : \n"
							+ new String(bold) + token + new String(unbold)
							+ "\n" + sprint + "\n";
				}
			} catch (JSONException e) {
				// A failure to parse the info leaves the raw info in sm. A failure later in the
				// loop leaves sm and sprint partly built, and that partial text is what gets
				// shown.
				e.printStackTrace();
			}
		} else {
			//bukan json
			tvpesan.setGravity(Gravity.CENTER);
			// Non-JSON info is centered and reused unchanged as the receipt body.
			sprint = sm + "\n";
		}
		tvpesan.setText(sm);
		// Tapping the message copies its text to the clipboard; a failure is only logged.
		tvpesan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ClipboardManager clipboard =
							(ClipboardManager) con.getSystemService(
									Context.CLIPBOARD_SERVICE);
					clipboard.setText(tvpesan.getText());
					Toast.makeText(con, "Text Copied to clipboard",Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btbatal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons are told apart by their label text, here and in the btok and btprint
				// handlers. Any change to the labels set in onCreate must also change these
				// comparisons, or the button falls through to its other action.
				if (btbatal.getText().toString().equals("Batal")) {
					finish();
				} else {
					// Deletion swaps the layout for a confirmation layout and rebinds the static
					// view fields to the new views. The handlers set earlier stay on the old
					// views, and only the new ones below are active.
					setContentView(R.layout.ldialog);

					tvjudul = (TextView) findViewById(R.id.edDialogJudul);
					tvpesan = (TextView) findViewById(R.id.tvDialogPesan);
					btok = (Button) findViewById(R.id.btDialogOK);
					btbatal = (Button) findViewById(R.id.btDialogBatal);

					tvjudul.setText("Konfimasi Hapus");

					tvpesan.setGravity(Gravity.CENTER);
					tvpesan.setText("Apakah anda ingin menghapus data ini?");
					btok.setText("YA");
					btbatal.setText("TIDAK");

					btbatal.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});

					btok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DatabaseHandler db = new DatabaseHandler(con);
							SQLiteDatabase sdb = db.getWritableDatabase();
							// Deletes the row by sid and closes; no list is reloaded here.
							sdb.execSQL("delete from transaksi where id=?", new Object[] { sid });
							sdb.close();
							db.close();
							finish();
						}
					});
				}

			}
		});
		btok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// SUKSES appears only for pending rows. Any other label, such as TUTUP, just
				// closes.
				if (btok.getText().toString().equals("SUKSES")) {
					DatabaseHandler db = new DatabaseHandler(con);
					SQLiteDatabase sdb = db.getWritableDatabase();
					sdb.execSQL("update transaksi set status='sukses',info='Manual Sukses' where id=?", new Object[] { sid });
					sdb.close();
					db.close();
					finish();
				} else {
					finish();
				}

			}
		});

		btprint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// GAGAL marks a pending row failed. INQUIRY repeats the inquiry with the default
				// "081" and keeps this screen open. BAYAR sets the row to pending before asking
				// trx to pay. Any other label prints.
				if (btprint.getText().toString().equals("GAGAL")) {
					DatabaseHandler db = new DatabaseHandler(con);
					SQLiteDatabase sdb = db.getWritableDatabase();
					sdb.execSQL("update transaksi set status='gagal',info='Manual Gagal' where id=?", new Object[] { sid });
					sdb.close();
					db.close();
					finish();
				}else if(btprint.getText().toString().equals("INQUIRY")){

						trx.getPPOBinquiry(jenis, tujuan, "081", sid);

				}else if(btprint.getText().toString().equals("BAYAR")){
					DatabaseHandler db = new DatabaseHandler(con);
					SQLiteDatabase sdb=db.getWritableDatabase();
					// PLN types are paid through PLNTokenBayar with tujuan and denom; others go
					// through getPPOBBayar with the stored idtrx.
					if (jenis.contains("PLN.")) {

						sdb.execSQL("update transaksi set status='pending' where id=?", new Object[] { sid });
						trx.PLNTokenBayar(sid,tujuan,jenis,denom);

					} else {
						sdb.execSQL("update transaksi set status='pending' where id=?", new Object[] { sid });
						trx.getPPOBBayar(sid, denom, idtrx);
					}
					sdb.close();
					db.close();
					finish();
				} else {

					try {
						// setprint gets this activity and context before any of its calls.
						setprint.act=act;
						setprint.con=con;
						// If the printer is already marked on, or the row succeeded, printing goes
						// through getharga to add a selling-price line. Otherwise the receipt is
						// previewed on screen and printed directly.
						if(setprint.printerOn) {
							getharga();
						}else if(status.equals("sukses")||status.equals("succeed")){
							getharga();
						}else {
							tvpesan.setText(sprint + "--------------------------------\n\n");
							setprint.bukaBT();
							if (setprint.printerOn) {
								String teks1 = header+(new String(ratakiri))
										+ sprint
										+ "--------------------------------\n\n";
								try {
									// tutupBT runs in finally, so the connection is closed even
									// when sending fails, and the outer catch then shows the error
									// toast.
									setprint.kirimDataPrint(teks1);
								} finally {
									setprint.tutupBT();
								}
							} else {
								Toast.makeText(con,
										"Gagal Buka Printer Bluetooth",
										Toast.LENGTH_LONG).show();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(con,
								"cetak printer error",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}


	/**
	 * Button row under the message. onCreate adds the extra buttons and the blank spacer views to
	 * it.
	 */
	public static LinearLayout lnbutton;

	@Override
	public void onStart() {
		super.onStart();
		// aktif is true between onStart and onStop, so other code can check whether this screen is
		// started.
		aktif = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	/**
	 * Asks for a selling price in a numeric field formatted by SparateThousands. It then appends
	 * the price as a Harga line after sprint, previews it, and prints it the same way as the
	 * direct print path.
	 */
	private void getharga() {
		final EditText ednominal = new EditText(con);
		ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
		ednominal.addTextChangedListener(new SparateThousands(ednominal));
		ednominal.setTextSize(30);
		ednominal.setGravity(Gravity.CENTER);
		ednominal.setBackgroundResource(R.drawable.sedittextnoborder);

		AlertDialog.Builder alert = new AlertDialog.Builder(con);
		alert.setTitle("Masukan Harga Jual: ")

				.setView(ednominal)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d,
												int whichButton) {
								String sm="";
								try {
									// An empty entry only shows a toast; nothing is printed, and
									// the standard positive button still closes the dialog.
									if (ednominal.getText().toString().trim().equals("")) {
										Toast.makeText(con,
												"Harga jual Masih Kosong ",
												Toast.LENGTH_LONG).show();
									} else {
										sm+="Harga      : "+ednominal.getText().toString().trim() +"\n";
										sm+="--------------------------------\n\n";
										tvpesan.setText(sprint+sm);
										setprint.bukaBT();
										if (setprint.printerOn) {
											String teks1 = header+(new String(ratakiri))
													+ sprint
													+sm;

											try {
												setprint.kirimDataPrint(teks1);
											} finally {
												setprint.tutupBT();
											}
										} else {
											Toast.makeText(
													con,
													"Gagal Buka Printer Bluetooth",
													Toast.LENGTH_LONG).show();
										}
									}
								}catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(con,
											"cetak printer error",
											Toast.LENGTH_LONG).show();
								}
							}
						}).setNegativeButton("Batal", null);

		// The title divider and title are looked up by framework id names that may be absent, so
		// each view is null-checked before it is tinted with a color from trx.con's resources.
		Dialog dialog = alert.show();
		int dividerId = dialog.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = dialog.findViewById(dividerId);
		if (divider != null) {
			divider.setBackgroundColor(trx.con.getResources().getColor(R.color.oranye));
		}
		int textViewId = dialog.getContext().getResources()
				.getIdentifier("android:id/alertTitle", null, null);
		TextView tv1 = (TextView) dialog.findViewById(textViewId);
		if (tv1 != null) {
			tv1.setTextColor(trx.con.getResources().getColor(R.color.oranye));
		}
	}
}

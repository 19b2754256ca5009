/*
 * Runs the app's main menu screen. Each button either opens the shared menudlg screen or calls a
 * static trx method. menudlg gets two index-aligned arrays, commands under "perintah" and labels
 * under "produk", plus a "jenis" kind tag. onCreate wires the buttons first and only then loads
 * server, user, password, currency and printer from the database into static fields of trx,
 * setting and setprint; the click handlers read these fields at click time, so they see the loaded
 * values. An inactivity timer in setting.tmLogout is refreshed by onUserInteraction and compared
 * with setting.bataswaktu in several places to force the password screen, and leaving the screen
 * purges old rows from local tables.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;

public class Main extends AppCompatActivity {
	/**
	 * Static so the references outlive the instance; each is reassigned from the current layout
	 * every time onCreate runs.
	 */
	static Button btmember,bthistory,btgas,btpdam,btgame,bttv,btmultifinace;
	static Button btpulsapasca,btgopay,btpln,btdeposit,bttopup,btplntoken,btashkg,btcs;
	static Button bttcash;
	/**
	 * Set only when the activity has an action bar, otherwise it stays null, which is why the user
	 * name is written under a null check.
	 */
	public static TextView tvmember=null;
	public static TextView tvsaldo=null;
	static ActionBar actionBar;
	/**
	 * True between onStart and onStop of this screen, false otherwise.
	 */
	public static Boolean aktif=false;
	/**
	 * Both point at the most recently created instance; the static keluar method depends on them,
	 * so it only works after onCreate has run at least once.
	 */
	static Context con;
	private static AppCompatActivity act=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmain);
		// This flag stays true from creation until onDestroy clears it, or until this menu closes
		// itself for the password screen (which then opens a menu again).
		setting.mainAktif=true;
		con=this;
		act=this;
		// Locks the screen to portrait, so rotation does not recreate the activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		actionBar =getSupportActionBar();
		if(actionBar !=null) {
			LayoutInflater inflator = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.lactionbar, null);
			// Tapping anywhere on the custom action bar view shows a toast and asks trx for the
			// balance.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(con,"Cek Saldo",Toast.LENGTH_LONG).show();
					trx.getSaldo();
				}
			});
			tvmember = (TextView) v.findViewById(R.id.tvactionbarmember);
			tvsaldo = (TextView) v.findViewById(R.id.tvactionbarsaldo);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
			actionBar.setIcon(R.drawable.user);
		}
		// Starts the inactivity clock at creation, so every later timeout check measures from here
		// until onUserInteraction moves it forward.
		setting.tmLogout= System.currentTimeMillis();
		btmember=(Button)findViewById(R.id.btMainKeluar);
		btmember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Options depend on setting flags; for example, with only transfermember and
				// groupowner true the list holds three entries: Transfer Saldo, BLOK Member and
				// UNBLOK Member. The same array goes in as both commands and labels.
				List<CharSequence> Plist=new ArrayList<CharSequence>();
				if(setting.transfermember)Plist.add("Transfer Saldo");
				if(setting.poinReward>0)Plist.add("POIN REWARD");
				if(setting.petugasReward)Plist.add("Petugas Reward");
				if(setting.daftarmember){
					Plist.add("Daftar Member");
					Plist.add("Tambah Nomor");
					Plist.add("Hapus Nomor");
					Plist.add("Ganti Nomor");
				}
				if(setting.groupowner){
					Plist.add("BLOK Member");
					Plist.add("UNBLOK Member");
				}
				// When no flag is set the list is empty and no screen opens.
				if( Plist.size()>0){
					CharSequence[] cs1 = Plist.toArray(new CharSequence[Plist.size()]);
					Intent i1 = new Intent();
					i1.setClass(con, menudlg.class);
					i1.putExtra("perintah", cs1);
					i1.putExtra("produk", cs1);
					i1.putExtra("jenis","koordinator");
					startActivity(i1);
				}
			}
		});
		bthistory=(Button)findViewById(R.id.btMainHistory);
		bthistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Plist holds the commands and PKet the matching labels; the two lists must grow
				// in step so that index n in one pairs with index n in the other.
				List<CharSequence> Plist=new ArrayList<CharSequence>();
				Plist.add("Histori Transaksi");
				Plist.add("Histori Voucher");
				Plist.add("Favorit");
				List<CharSequence> PKet=new ArrayList<CharSequence>();
				PKet.add("Histori Transaksi");
				PKet.add("Histori Voucher FISIK");
				PKet.add("Favorit");
				DatabaseHandler db=new DatabaseHandler(con);
				SQLiteDatabase sd=db.getReadableDatabase();
				// Reads the stored customer service text from the setting table; it is only used
				// when it has more than one character, which adds a "JUDUL:" header row and a
				// Komplain row whose label is that text.
				Cursor cs=sd.rawQuery("select isi from setting where nama='cs'",null);
				if(cs.moveToFirst()){
					String xcs=cs.getString(0);
					if(xcs.length()>1){
						Plist.add("JUDUL:");
						PKet.add("Contact CS");
						Plist.add("Komplain");
						PKet.add(xcs);
					}

				}
				// Closes the cursor, database and helper before leaving the click handler; each
				// click opens them anew.
				cs.close();
				sd.close();
				db.close();
				CharSequence[] cs1 = Plist.toArray(new CharSequence[Plist.size()]);
				CharSequence[] cs2 = PKet.toArray(new CharSequence[PKet.size()]);
				if(cs1.length>0){
					Intent i1 = new Intent();
					i1.setClass(con, menudlg.class);
					i1.putExtra("perintah", cs1);
					i1.putExtra("produk", cs2);
					i1.putExtra("jenis","histori");
					startActivity(i1);
				}
			}
		});
		btgas=(Button)findViewById(R.id.btMainBpjs);
		btgas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty stored password sends the user to registration instead of the product
				// list; the same check guards most product buttons below.
				if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
				else menudialog("bpjsgas");
			}
		});
		btpdam=(Button)findViewById(R.id.btMainPdam);
		btpdam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
				else {
					// Unlike gas, TV and multifinance, the water product list comes from trx
					// rather than from the local produk table.
					trx.getListPDAM();
				}
			}
		});
		btgame=(Button)findViewById(R.id.btMainGame);
		btgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
				else{
					List<CharSequence> Plist=new ArrayList<CharSequence>();
					Plist.add("VOUCHER GAME");
					Plist.add("VOUCHER FISIK");
					if( Plist.size()>0){
						CharSequence[] cs1 = Plist.toArray(new CharSequence[Plist.size()]);
						Intent i1 = new Intent();
						i1.setClass(con, menudlg.class);
						i1.putExtra("perintah", cs1);
						i1.putExtra("produk", cs1);
						i1.putExtra("jenis","VOUCHER");
						startActivity(i1);
					}
				}
			}
		});
		bttv=(Button)findViewById(R.id.btMainTV);
		bttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
				else menudialog("tv kabel");
			}
		});
		btmultifinace=(Button)findViewById(R.id.btMainMultifinance);
		btmultifinace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
				else menudialog("multifinance");
			}
		});
		btpulsapasca=(Button)findViewById(R.id.btMainTelkom);
		btpulsapasca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
				else menudialognumerik("pulsa pascabayar");
			}
		});
		btgopay=(Button)findViewById(R.id.btMainGopay);
		btgopay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing at all unless setting.kurs is 1; the value is loaded from the
				// database later in onCreate and read at click time.
				if(setting.kurs==1){
					if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
					else{
						// s1 holds the labels and s2 the matching command codes, paired by index;
						// GO-PAY Customer maps to GOPAY.
						CharSequence[] s1={"GO-PAY Customer","GO-PAY Driver"};
						CharSequence[] s2={"GOPAY","GODRIVER"};
						Intent i1 = new Intent();
						i1.setClass(con, menudlg.class);
						i1.putExtra("perintah", s2);
						i1.putExtra("produk", s1);
						i1.putExtra("jenis", "ppobnumerik");
						startActivity(i1);
					}
				}
			}
		});
		btpln=(Button)findViewById(R.id.btMainPLN);
		btpln.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.password.equals(""))startActivity(new Intent(con,Daftar.class));
				else{
					CharSequence[] s1={"PLN Tagihan","PLN TOKEN"};
					CharSequence[] s2={"PLN","PLN TOKEN"};
					Intent i1 = new Intent();
					i1.setClass(con, menudlg.class);
					i1.putExtra("perintah", s2);
					i1.putExtra("produk", s1);
					i1.putExtra("jenis", "ppobnumerik");
					startActivity(i1);
				}
			}
		});
		btdeposit=(Button)findViewById(R.id.btMainDeposit);
		btdeposit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(setting.kurs==1){
					// Checks the timeout before the password: with a limit of 60000 ms and the
					// last touch 61000 ms ago, a logged-in user is sent to the password screen
					// even though a password is stored.
					if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu&& setting.masuk) {
						startActivity(new Intent(trx.con, password.class));
					}else {
						if (trx.password.equals(""))startActivity(new Intent(con, Daftar.class));
						else {
							trx.getHistoryDeposit();
						}
					}
				}
			}
		});
		bttopup=(Button)findViewById(R.id.btMainTopup);
		bttopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Top-up actions require a non-empty chalkey instead of a stored password; without
				// one only a toast appears.
				if(trx.chalkey.equals("")){
					Toast.makeText(con,"Anda belum mendapat key",Toast.LENGTH_LONG).show();
				}else {
					// When the hybrid option is enabled a two-item chooser opens; otherwise the
					// Topup screen opens directly with no filter.
					if(setting.tampilMkiosHybrid){
						CharSequence[] s1={"PULSA","MKIOS HYBRID"};
						Intent i1 = new Intent();
						i1.setClass(con, menudlg.class);
						i1.putExtra("perintah", s1);
						i1.putExtra("produk", s1);
						i1.putExtra("jenis", "topup");
						startActivity(i1);
					}else startActivity(new Intent(con,Topup.class));

				}
			}
		});
		btashkg=(Button) findViewById(R.id.btMainAsHkg);
		btashkg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.chalkey.equals("")){
					Toast.makeText(con,"Anda belum mendapat key",Toast.LENGTH_LONG).show();
				}else {
					CharSequence[] s1={"AS2IN1 Malaysia","AS2IN1 Indonesia"};
					Intent i1 = new Intent();
					i1.setClass(con, menudlg.class);
					i1.putExtra("perintah", s1);
					i1.putExtra("produk", s1);
					i1.putExtra("jenis", "topup");
					startActivity(i1);
				}
			}
		});
		bttcash=(Button)findViewById(R.id.btMaintcash);
		bttcash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.chalkey.equals("")){
					Toast.makeText(con,"Anda belum mendapat key",Toast.LENGTH_LONG).show();
				}else {
					Intent i1 = new Intent();
					i1.setClass(con, Topup.class);
					// Opens the same Topup screen as the top-up button, but passes a "filter"
					// extra.
					i1.putExtra("filter", "TCASH");
					startActivity(i1);
				}
			}
		});
		btcs=(Button)findViewById(R.id.btMainCs);
		btcs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(trx.chalkey.equals("")){
					Toast.makeText(con,"Anda belum mendapat key",Toast.LENGTH_LONG).show();
				}else {
					// Same list building as the history button, except that it starts with a
					// single Komplain entry labelled Complain, so at least one entry is always
					// shown.
					List<CharSequence> Plist=new ArrayList<CharSequence>();
					Plist.add("Komplain");
					List<CharSequence> PKet=new ArrayList<CharSequence>();
					PKet.add("Complain");
					DatabaseHandler db=new DatabaseHandler(con);
					SQLiteDatabase sd=db.getReadableDatabase();
					Cursor cs=sd.rawQuery("select isi from setting where nama='cs'",null);
					if(cs.moveToFirst()){
						String xcs=cs.getString(0);
						if(xcs.length()>1){
							Plist.add("JUDUL:");
							PKet.add("Contact CS");
							Plist.add("Komplain");
							PKet.add(xcs);
						}
					}
					cs.close();
					sd.close();
					db.close();
					CharSequence[] cs1 = Plist.toArray(new CharSequence[Plist.size()]);
					CharSequence[] cs2 = PKet.toArray(new CharSequence[PKet.size()]);
					if(cs1.length>0){
						Intent i1 = new Intent();
						i1.setClass(con, menudlg.class);
						i1.putExtra("perintah", cs1);
						i1.putExtra("produk", cs2);
						i1.putExtra("jenis","histori");
						startActivity(i1);
					}
				}
			}
		});


		// Runs after all listeners are registered; the handlers only read these static values when
		// clicked, so the order does not affect them.
		DatabaseHandler db = new DatabaseHandler(con);
		trx.urlServer = db.getServer();
		trx.user = db.getUser();
		trx.password = db.getPassword();
		setting.simbolkurs=db.getSimbolkurs();
		setting.kurs=db.getkurs();
		setprint.namaPrinter=db.getPrinter();
		if(tvmember!=null)tvmember.setText(trx.user);
		// A missing user or password means no account is set up: registration opens and this
		// screen closes itself.
		if(trx.user.equals("")||trx.password.equals("")){
			startActivity(new Intent(con, Daftar.class));
			finish();
		}else{
			trx.chalkey=db.getChalkey();
			// The reversed key is derived only when a key was stored, so rchalkey keeps its
			// previous value otherwise.
			if(!trx.chalkey.equals("")){
				trx.rchalkey= Enkrip.StringReverse(trx.chalkey);
			}
		}
		db.close();
		if(!trx.chalkey.equals("")){
			try {
				// The exchange rate is fetched only when the currency symbol is not "Rp "; the
				// pending check always runs when a key exists. Any exception from either call is
				// caught and ignored.
				if(!setting.simbolkurs.equals("Rp "))trx.cekNilaiTukar();
				trx.cekSemuaPending();
			}catch (Exception ex){}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Makes trx use this instance as its context for later starts, such as the password screen
		// opened just below.
		trx.con = this;
		aktif=true;
		// Timeout wins over the balance refresh; the balance is fetched only while the session is
		// still valid and trx.bsaldo is set.
		if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu&& setting.masuk) {
			startActivity(new Intent(trx.con, password.class));
		}else if(trx.bsaldo){
			trx.getSaldo();
		}



	}

	@Override
	public void onStop() {
		super.onStop();
		aktif=false;
		// Removes trx.runnable from trx.handler, so it does not run after it is stopped while the
		// screen is hidden.
		trx.handler.removeCallbacks(trx.runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setting.mainAktif=false;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, removes transaksi rows older than one year and
		// komplain, pelanggan and hppel rows older than four months, compared in local time. For
		// example, a komplain row stamped three months ago stays and one from five months ago
		// goes.
		super.onBackPressed();
		try {
			DatabaseHandler db = new DatabaseHandler(con);
			SQLiteDatabase sd = db.getWritableDatabase();
			sd.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
			sd.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
			sd.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
			sd.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
			sd.close();
			db.close();
			finish();
		}catch (Exception ex){}
	}

	@Override
	public void onUserInteraction() {
		// refresh the logout timer only while the session has not yet timed out
		if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu){

		}else{
			setting.tmLogout=System.currentTimeMillis();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mnutama, menu);
		// The extra "loader" item is always shown in the action bar, uses an image as its view,
		// starts hidden and is kept in trx.loaderMain.
		trx.loaderMain = menu.add("loader");
		MenuItemCompat.setShowAsAction(trx.loaderMain,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// Uses trx.con as the context, which onStart sets to this instance.
		ImageView iv = new ImageView(trx.con);
		iv.setImageResource(R.drawable.loader);
		iv.setClickable(true);
		MenuItemCompat.setActionView(trx.loaderMain, iv);
		trx.loaderMain.setVisible(false);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each display of the menu, so the hybrid entry follows the current value of
		// setting.tampilMkiosHybrid.
		MenuItem item0=menu.findItem(R.id.mnSetMkiosHybrid);
		item0.setVisible(setting.tampilMkiosHybrid);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// An expired session overrides every menu choice: the flag is cleared, the password screen
		// opens and this screen closes, then control falls through to the superclass call.
		if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu&& setting.masuk) {
			setting.mainAktif=false;
			startActivity(new Intent(trx.con, password.class));
			finish();
		}else {
			if (id == android.R.id.home) {
				trx.getSaldo();
				return true;
			}
			if (id == R.id.mnPassword) {
				// Marks the password screen as being opened to change the password, not to log in
				// again; mnBack below sets the flag to false.
				setting.gantiPassword=true;
				startActivity(new Intent(con, password.class));
				return true;
			}
			if (id == R.id.mnMataUang) {
				kurs.getListKurs();
				return true;

			}
			if (id == R.id.mnSetMkiosHybrid) {
				// Opens dialogTopup in "TUJUANHYBRID" mode, prefilled with the stored hybrid
				// target; the other extras are passed as empty strings.
				Intent iproses = new Intent();
				iproses.setClass(con, dialogTopup.class);
				iproses.putExtra("pesan", "");
				DatabaseHandler dbHandler=new DatabaseHandler(con);
				iproses.putExtra("tujuan", dbHandler.getTujuanMkiosHybrid());
				dbHandler.close();
				iproses.putExtra("denom", "");
				iproses.putExtra("idtrx", "");
				iproses.putExtra("jenis","TUJUANHYBRID");
				iproses.putExtra("judul", "");
				iproses.putExtra("trxid", "");
				con.startActivity(iproses);
			} else if (id == R.id.mnProfil) {
				Profile.getProfil();
				return true;
			}
			if (id == R.id.mnBack) {
				setting.gantiPassword=false;
				setting.mainAktif=false;
				startActivity(new Intent(con, password.class));
				finish();
				return true;
			}
			if (id == R.id.mnHapusPassword) {
				new AlertDialog.Builder(con)
						.setMessage("Apakah anda ingin mengapus password masuk anda ?")
						.setPositiveButton("YA", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								DatabaseHandler db = new DatabaseHandler(con);
								SQLiteDatabase sd = db.getWritableDatabase();
								// Removes only the stored login password row from the setting
								// table; the account rows stay.
								sd.execSQL("delete from setting where nama='passwordmasuk' ");
								sd.close();
								db.close();

							}
						})
						.setNegativeButton("Tidak", null)
						.show();
				return true;
			}

			if (id == R.id.mnReset) {
				new AlertDialog.Builder(con)
						.setMessage("Apakah anda ingin menghapus akun anda ?")
						.setPositiveButton("YA", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								DatabaseHandler db = new DatabaseHandler(con);
								SQLiteDatabase sd = db.getWritableDatabase();
								// Clears every row of the setting table and then closes this
								// screen.
								sd.execSQL("delete from setting");
								sd.close();
								db.close();
								finish();
							}
						})
						.setNegativeButton("Tidak", null)
						.show();
				return true;
			}
			if (id == R.id.mnHapusTrx) {
				new AlertDialog.Builder(con)
						.setMessage("Apakah anda ingin menghapus semua data transaksi ?")
						.setPositiveButton("YA", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								DatabaseHandler db = new DatabaseHandler(con);
								SQLiteDatabase sd = db.getWritableDatabase();
								// Unlike the exit purge, this removes every transaction row
								// regardless of age.
								sd.execSQL("delete from transaksi");
								sd.close();
								db.close();

							}
						})
						.setNegativeButton("Tidak", null)
						.show();
				return true;
			}
			if (id == R.id.mnHapusKomplain) {
				new AlertDialog.Builder(con)
						.setMessage("Apakah anda ingin menghapus semua data Komplain ?")
						.setPositiveButton("YA", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								DatabaseHandler db = new DatabaseHandler(con);
								SQLiteDatabase sd = db.getWritableDatabase();
								sd.execSQL("delete from komplain");
								sd.close();
								db.close();

							}
						})
						.setNegativeButton("Tidak", null)
						.show();
				return true;
			}
			if (id == R.id.mnKeluar) {

				new AlertDialog.Builder(con)
						.setMessage("Apakah Anda ingin Keluar ?")
						.setPositiveButton("YA", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								DatabaseHandler db = new DatabaseHandler(con);
								SQLiteDatabase sd = db.getWritableDatabase();
								// Runs the same age-based purge as onBackPressed before closing
								// the screen.
								sd.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
								sd.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
								sd.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
								sd.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
								sd.close();
								db.close();
								finish();
							}
						})
						.setNegativeButton("Tidak", null)
						.show();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Static counterpart of the exit purge; it uses the static con and act from the most recent
	 * onCreate. If none exists, the exception is caught and nothing happens.
	 */
	public static void keluar(){
		try {
			DatabaseHandler db = new DatabaseHandler(con);
			SQLiteDatabase sd = db.getWritableDatabase();
			sd.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
			sd.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
			sd.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
			sd.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
			sd.close();
			db.close();
			act.finish();
		}catch (Exception ex){}
	}
	/**
	 * Reads the products of the given kind, most-used first (ordered by jml descending), into two
	 * arrays of equal length: st gets the names and ss the commands. For example, two matching
	 * rows give arrays of length 2 that are aligned by index.
	 */
	public void menudialog(String jenis){
		DatabaseHandler db=new DatabaseHandler(con);
		SQLiteDatabase sd=db.getWritableDatabase();
		String s="select nama,perintah from produk where jenis =? order by jml desc";
		String[] ss=null,st=null;
		Cursor cs=sd.rawQuery(s,new String[]{jenis});
		if(cs.moveToFirst()){
			st=new String[cs.getCount()];
			ss=new String[cs.getCount()];
			int i=0;
			do{
				st[i]=cs.getString(0);
				ss[i]=cs.getString(1);
				i++;
			}while (cs.moveToNext());
		}
		cs.close();
		sd.close();
		db.close();
		// When no row matches, ss stays null and no screen opens.
		if(ss!=null&&ss.length>0){
			Intent i1 = new Intent();
			i1.setClass(con, menudlg.class);
			i1.putExtra("perintah", (CharSequence[]) ss);
			i1.putExtra("produk", (CharSequence[]) st);
			i1.putExtra("jenis","ppob");
			startActivity(i1);
		}
	}
	/**
	 * Same as menudialog except that menudlg receives the kind "ppobnumerik".
	 */
	public void menudialognumerik(String jenis){
		DatabaseHandler db=new DatabaseHandler(con);
		SQLiteDatabase sd=db.getWritableDatabase();
		String s="select nama,perintah from produk where jenis =? order by jml desc";
		String[] ss=null,st=null;
		Cursor cs=sd.rawQuery(s,new String[]{jenis});
		if(cs.moveToFirst()){
			st=new String[cs.getCount()];
			ss=new String[cs.getCount()];
			int i=0;
			do{
				st[i]=cs.getString(0);
				ss[i]=cs.getString(1);
				i++;
			}while (cs.moveToNext());
		}
		cs.close();
		sd.close();
		db.close();
		if(ss!=null&&ss.length>0){
			Intent i1 = new Intent();
			i1.setClass(con, menudlg.class);
			i1.putExtra("perintah", (CharSequence[]) ss);
			i1.putExtra("produk", (CharSequence[]) st);
			i1.putExtra("jenis","ppobnumerik");
			startActivity(i1);
		}
	}

}

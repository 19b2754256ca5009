/*
 * Runs one transaction entry screen whose labels, extra input row, history filter and inquiry
 * action are all chosen by the "produk" extra read in onCreate. On the inquiry button, input is
 * checked and handed to a product-specific call on trx, or, for plain bill products, first saved
 * as an 'inquiry' row in the transaksi table. Widgets, the context, the history query and the
 * flags live in static fields, so the static loadinquiry and loadTabel draw into whichever
 * instance last ran onCreate. loadinquiry renders a JSON bill response with a pay action, and
 * loadTabel lists recent transaksi rows with per-status buttons. Every action first compares
 * setting.tmLogout against setting.bataswaktu and sends a logged-in user whose session has lapsed
 * to the password screen.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.util.List;

import org.json.JSONObject;

/**
 * All state is static, and each onCreate overwrites it. Static callers therefore always act on the
 * newest screen, and onRestart recreates an older one to take the fields back.
 */
public class ppob extends AppCompatActivity {
	
	/**
	 * edhppel2 is only created for Ganti Nomor and stays null (or from an earlier screen) for
	 * other products.
	 */
	public static AutoCompleteTextView edidpel,edhppel,edhppel2;
	public static Button btinquiry,btbatal;
	public static ImageButton btbarcode;
	static TableRow tableRow;
	static TextView textView;
	static TableRow.LayoutParams rowParams=new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 70);
	static TableLayout tbppob;
	private static InputMethodManager imm;
	private static ActionBar actionBar;
	/**
	 * Holds the instance that last ran onCreate; onRestart compares it with this, and the pay
	 * click uses it to start the password screen.
	 */
	public static AppCompatActivity act=null;
	/**
	 * True between onStart and onStop; the pay click in loadinquiry refreshes the history only
	 * while this screen is visible.
	 */
	public static Boolean aktif=false;
	/**
	 * Filled only on the Cek Tagihan path from the intent extras, and read later by the BAYAR/BELI
	 * click to build the payment row.
	 */
	private static String idtrx,idpel,hppel,jenis;
	private static String produk=null;
	/**
	 * The command string from the intent: the jenis of generic inquiry rows, the key for
	 * suggestion lists, and for Cek Tagihan the JSON response that onStart passes to loadinquiry.
	 */
	private static String perintah="";
	static Context con;
	static TextView tvidpel,tvhppel;
	/**
	 * Expects the extras "produk", "perintah" and "numerik", plus idtrx/idpel/hppel/jenis when
	 * produk is Cek Tagihan.
	 */
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.lppob);
		
	    // setting.ppobAktif stays true until onDestroy clears it.
	    con=this;act=this;setting.ppobAktif=true;
	    
		Bundle extras = getIntent().getExtras();
		produk=extras.getString("produk");
		perintah=extras.getString("perintah");

	    actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		tvidpel=(TextView)findViewById(R.id.tvPPOBidpel);
	    tvhppel=(TextView)findViewById(R.id.tvPPOBhppel);
		edidpel=(AutoCompleteTextView)findViewById(R.id.edPPOBidpel);
		edhppel=(AutoCompleteTextView)findViewById(R.id.edPPOBhppel);
		svppob=(ScrollView)findViewById(R.id.svppob);
		lnppob2=(LinearLayout)findViewById(R.id.lnppob2);
		
		btinquiry=(Button)findViewById(R.id.btPPOBinquiry);
	    btbatal=(Button)findViewById(R.id.btPPOBKeluar);
	    btbarcode=(ImageButton)findViewById(R.id.btPPOBbarcode);
	    
	    // A missing "numerik" extra reads as false, so the first field falls back to a text
	    // keyboard.
	    if(extras.getBoolean("numerik"))edidpel.setInputType(InputType.TYPE_CLASS_NUMBER);
	    else edidpel.setInputType(InputType.TYPE_CLASS_TEXT);
		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

	    // Exact names are tested before the contains checks, so a title such as "GO-PAY Customer"
	    // reaches the GO-PAY branch only because no earlier equals matches it.
	    if(produk!=null)
	    {
	    	if(produk.equals("Transfer Saldo"))
	    	{
	    		tvidpel.setText("Kode Member Tujuan :");
				tvhppel.setText("Nominal Transfer : ");
				// The amount gets thousands separators while typing; the inquiry click strips the
				// commas again before using the value.
				edhppel.addTextChangedListener(new SparateThousands(edhppel));
				// Each branch replaces the static query that loadTabel reads, so the history below
				// shows only the transaction kinds related to this product.
				query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis='Transfer Saldo' order by waktu desc limit 30";

	    	}
	    	else if(produk.equals("Daftar Member")||produk.equals("Tambah Nomor")||produk.equals("Hapus Nomor"))
	    	{
	    		tvidpel.setText("Kode Member : ");
				tvhppel.setText("Nomor Hp : ");
				query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis in ('TAMBAH NOMOR','HAPUS NOMOR','GANTI NOMOR','DAFTAR MEMBER','BLOK MEMBER','UNBLOK MEMBER') order by waktu desc limit 30";
	    	}
	    	else if(produk.equals("BLOK Member")||produk.equals("UNBLOK Member"))
            {
                tvidpel.setText("Kode Member : ");
                tvhppel.setText("");
                // Emptying lnppob2 removes the second input row, because these products need only
                // a member code.
                lnppob2.removeAllViews();
                query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis in ('TAMBAH NOMOR','HAPUS NOMOR','GANTI NOMOR','DAFTAR MEMBER','BLOK MEMBER','UNBLOK MEMBER') order by waktu desc limit 30";
            }
	    	else if(produk.equals("Ganti Nomor"))
	    	{
	    		tvidpel.setText("Kode Member : ");
	    		tvhppel.setText("Nomor Hp lama : ");
	    		// The new-number field is built in code and copies the layout params of edhppel,
	    		// so the two fields size alike inside lnppob2.
	    		edhppel2=new AutoCompleteTextView(con);
				edhppel2.setBackgroundResource(R.drawable.sedittext);
				edhppel2.setInputType(InputType.TYPE_CLASS_NUMBER);
				edhppel2.setLayoutParams(edhppel.getLayoutParams());
				edhppel2.setTextSize(22);edhppel2.setSingleLine(true);edhppel2.setHint("No.Hp baru");
				edhppel2.setTypeface(null, Typeface.BOLD);
				edhppel2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				lnppob2.addView(edhppel2);
	    		query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis in ('TAMBAH NOMOR','HAPUS NOMOR','GANTI NOMOR','DAFTAR MEMBER','BLOK MEMBER','UNBLOK MEMBER') order by waktu desc limit 30";
	    	}
	    	else if(produk.contains("GAME ")||produk.contains("VOUCHER "))
	    	{
	    		tvidpel.setText("No.HP Pelanggan : ");tvhppel.setText("");
	    		// The contact icon marks that the button now picks a phone contact; the barcode
	    		// click handler tests the same product names to choose between picker and scanner.
	    		btbarcode.setBackgroundResource(R.drawable.contact);
	    		lnppob2.removeAllViews();
	    		query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis in ('GAME','VOUCHER') order by waktu desc limit 30";
	    	}
	    	else if(produk.contains("GO-PAY"))
	    	{
	    		tvidpel.setText("ID GO-PAY : ");tvhppel.setText("");
	    		btbarcode.setBackgroundResource(R.drawable.contact);
	    		lnppob2.removeAllViews();
	    		query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis not in ('TAMBAH NOMOR','HAPUS NOMOR','GANTI NOMOR','DAFTAR MEMBER','BLOK MEMBER','UNBLOK MEMBER','Transfer Saldo','TOPUP','GAME') order by waktu desc limit 30";
	    	}
	    	else if(produk.contains("MKIOS"))
			{
				tvidpel.setText("Tujuan : ");tvhppel.setText("");
				DatabaseHandler db=new DatabaseHandler(con);
				// The destination is prefilled from the value DatabaseHandler returns for MKIOS.
				edidpel.setText(db.getTujuanMkiosHybrid());
				db.close();

				btbarcode.setBackgroundResource(R.drawable.contact);
				lnppob2.removeAllViews();
				query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis not in ('TAMBAH NOMOR','HAPUS NOMOR','GANTI NOMOR','DAFTAR MEMBER','BLOK MEMBER','UNBLOK MEMBER','Transfer Saldo','TOPUP','GAME') order by waktu desc limit 30";
			}
	    	else if(produk.equals("Cek Tagihan"))
	    	{
	    		// These extras describe the bill being paid; they stay in the static fields until
	    		// the BAYAR/BELI click writes them into transaksi.
	    		idtrx=extras.getString("idtrx");
	    		idpel=extras.getString("idpel");
	    		hppel=extras.getString("hppel");
	    		jenis=extras.getString("jenis");
	    		edidpel.setText(idpel);
				edhppel.setText(hppel);
	    		query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis not in ('TAMBAH NOMOR','HAPUS NOMOR','GANTI NOMOR','DAFTAR MEMBER','BLOK MEMBER','UNBLOK MEMBER','Transfer Saldo','TOPUP','GAME') order by waktu desc limit 30";
	    	}
	    	else
	    	{
	    		// Unmatched products get a "PPOB " prefix, for example "BPJS" becomes "PPOB BPJS".
	    		// That changes the title, and the inquiry click then falls through to the PLN
	    		// TOKEN test on perintah or the generic inquiry.
	    		produk="PPOB "+produk;
	    		tvidpel.setText("ID Pelanggan : ");
	    		tvhppel.setText("HP Pelanggan : ");
	    		query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis not in ('TAMBAH NOMOR','HAPUS NOMOR','GANTI NOMOR','DAFTAR MEMBER','BLOK MEMBER','UNBLOK MEMBER','Transfer Saldo','TOPUP','GAME') order by waktu desc limit 30";
	    	}
	    	actionBar.setTitle(produk);
	    }

		// Enter in either field fires the inquiry button on key down only; the matching key up is
		// not consumed.
		edidpel.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
		                btinquiry.performClick();
		                return true;
		                default:
		                break;
		            }
		        }
		        return false;
		    }
		});
		edhppel.setOnKeyListener(new OnKeyListener()
		{
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		        if (event.getAction() == KeyEvent.ACTION_DOWN)
		        {
		            switch (keyCode)
		            {
		                case KeyEvent.KEYCODE_ENTER:
		                btinquiry.performClick();
		                return true;
		                default:
		                break;
		            }
		        }
		        return false;
		    }
		});

		btinquiry.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View arg0)
			{
				// Both keyboards are hidden first, so any Toast or result that follows is not
				// covered.
				imm.hideSoftInputFromWindow(edidpel.getWindowToken(), 0);
	            imm.hideSoftInputFromWindow(edhppel.getWindowToken(), 0);
	            
				// A logged-in user whose last activity is older than setting.bataswaktu goes to
				// the password screen, and this screen closes instead of sending anything.
				if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu&&setting.masuk)
				{
					startActivity(new Intent(trx.con,password.class));finish();
				}
				else
				if(edidpel.getText().toString().trim().equals(""))
				{
					// Every product needs the first field; text made only of spaces counts as
					// empty.
					Toast.makeText(con,"Id pelanggan/member masih kosong",Toast.LENGTH_LONG).show();
				}
				else if(produk.equals("Transfer Saldo"))
				{
					if(edhppel.getText().toString().trim().equals(""))
					{
						Toast.makeText(con,"Nominal masih kosong",Toast.LENGTH_LONG).show();
					}
					else
					{
						// The typed amount loses its separators, for example "1,500,000" becomes
						// "1500000", which is also the value the duplicate check compares.
						String denom=edhppel.getText().toString().replace(",", "");
						DatabaseHandler db1=new DatabaseHandler(con);
						// The id from getMaxId is passed to the dialog as idtrx for the new
						// transaction.
						String idmax=db1.getMaxId();
						db1.close();
						
						DatabaseHandler db=new DatabaseHandler(con);
						SQLiteDatabase dbase=db.getWritableDatabase();
						// Counts earlier transfers to the same destination for the same amount in
						// the last 15 hours of local time. A hit only changes the confirmation
						// text; the dialog is shown either way.
						String query="select count(*) from transaksi where jenis='Transfer Saldo' and nomor=? and denom=? and waktu>datetime('now','localtime','-15 hour')";
						Cursor cr=dbase.rawQuery(query,new String[]{edidpel.getText().toString(),denom});
						if(cr.moveToFirst())
						{
							if(cr.getInt(0)>0)
							{
            					Intent inttopup=new Intent();
            					inttopup.setClass(con, dialogTopup.class);
								inttopup.putExtra("pesan","Tujuan  : "+edidpel.getText().toString()+"\nNominal : "+edhppel.getText().toString()+"\nTransaksi sudah pernah dilakukan kurang dari 15 jam, Apakah Anda ingin Transfer Saldo ?");
								inttopup.putExtra("tujuan",edidpel.getText().toString());
								inttopup.putExtra("denom",denom);
								inttopup.putExtra("idtrx",idmax);
								inttopup.putExtra("jenis","Transfer Saldo");
								inttopup.putExtra("judul","Konfirmasi Transfer Saldo");
								inttopup.putExtra("trxid","");
								// The message is built before the fields are cleared, so the
								// dialog still shows the entered values.
								startActivity(inttopup);edidpel.setText("");edhppel.setText("");
							}
							else
							{
								Intent inttopup=new Intent();
            					inttopup.setClass(con, dialogTopup.class);
								inttopup.putExtra("pesan","Tujuan  : "+edidpel.getText().toString()+"\nNominal : "+edhppel.getText().toString()+"\nApakah Anda ingin Transfer Saldo ?");
								inttopup.putExtra("tujuan",edidpel.getText().toString());
								inttopup.putExtra("denom",denom);
								inttopup.putExtra("idtrx",idmax);
								inttopup.putExtra("jenis","Transfer Saldo");
								inttopup.putExtra("judul","Konfirmasi Transfer Saldo");
								inttopup.putExtra("trxid","");
								startActivity(inttopup);edidpel.setText("");edhppel.setText("");
							}
						}
						else
						{
							Intent inttopup=new Intent();
        					inttopup.setClass(con, dialogTopup.class);
							inttopup.putExtra("pesan","Tujuan  : "+edidpel.getText().toString()+"\nNominal : "+edhppel.getText().toString()+"\nApakah Anda ingin Transfer Saldo ?");
							inttopup.putExtra("tujuan",edidpel.getText().toString());
					  		inttopup.putExtra("denom",denom);
					  		inttopup.putExtra("idtrx",idmax);
					  		inttopup.putExtra("jenis","Transfer Saldo");
							inttopup.putExtra("judul","Konfirmasi Transfer Saldo");
							inttopup.putExtra("trxid","");
							startActivity(inttopup);edidpel.setText("");edhppel.setText("");
						}
						cr.close();dbase.close();db.close();
												
						// Nothing is written to transaksi here; the values are handed to
						// dialogTopup, and the suggestion list and history are then reloaded.
						loadPelanggan(perintah);loadTabel();
					}
				}
				else if(produk.equals("Daftar Member"))
				{
					if(edhppel.getText().toString().trim().equals(""))
					{
						Toast.makeText(con,"Nomor Hp masih kosong",Toast.LENGTH_LONG).show();
					}
					else
					{
						// Only the member code is cleared; the phone number stays for the next
						// entry.
						trx.tambahMember(edidpel.getText().toString().trim(),edhppel.getText().toString().trim());
						edidpel.setText("");
					}
				}
				else if(produk.equals("Hapus Nomor"))
				{
					if(edhppel.getText().toString().trim().equals(""))
					{
						Toast.makeText(con,"Nomor Hp masih kosong",Toast.LENGTH_LONG).show();
					}
					else
					{
						trx.hapusNomor(edidpel.getText().toString().trim(),edhppel.getText().toString().trim());
						// Only the phone field is cleared, so several numbers can be removed for
						// the same member in a row.
						edhppel.setText("");
					}
				}
				else if(produk.equals("Tambah Nomor"))
				{
					if(edhppel.getText().toString().trim().equals(""))
					{
						Toast.makeText(con,"Nomor Hp masih kosong",Toast.LENGTH_LONG).show();
					}
					else
					{
						trx.tambahNomor(edidpel.getText().toString().trim(),edhppel.getText().toString().trim());
						edhppel.setText("");
					}
				}
				else if(produk.equals("Ganti Nomor"))
				{
					if(edhppel.getText().toString().trim().equals(""))
					{
						Toast.makeText(con,"Nomor Hp lama masih kosong",Toast.LENGTH_LONG).show();
					}
					else if(edhppel2.getText().toString().trim().equals(""))
					{
						// Ganti Nomor is the only product for which edhppel2 was created, so this
						// test is reached only when the field exists.
						Toast.makeText(con,"Nomor Hp baru masih kosong",Toast.LENGTH_LONG).show();
					}
					else
					{
						trx.gantiNomor(edidpel.getText().toString().trim(),edhppel.getText().toString().trim(),edhppel2.getText().toString().trim());
						edhppel.setText("");edhppel2.setText("");
					}
				}
				else if(produk.equals("BLOK Member"))
				{
	                // Blocking and unblocking need only the member code; the second row was
	                // removed in onCreate.
	                trx.blokMember(edidpel.getText().toString().trim());
					edidpel.setText("");
				}
                else if(produk.equals("UNBLOK Member"))
                {
                    trx.unblokMember(edidpel.getText().toString().trim());
                    edidpel.setText("");
                }
				else if(produk.contains("GAME ")||produk.contains("VOUCHER "))
	    		{
	    			// The request goes to trx with perintah as the product code, and the fields
	    			// are left as they are.
	    			trx.getDenomGame(perintah,edidpel.getText().toString().trim());
	    		}
				else if(produk.equals("Cek Tagihan"))
	    		{
					// For a bill check this button only closes the screen; payment runs through
					// the BAYAR/BELI row built by loadinquiry.
					finish();
	    		}
				else if(produk.equals("GO-PAY Customer"))
	    		{
	    			trx.getDenomGopay(edidpel.getText().toString().trim());
	    		}
				else if(produk.equals("GO-PAY Driver"))
	    		{
	    			trx.getDenomGodriver(edidpel.getText().toString().trim());
	    		}
				else if(produk.contains("MKIOS"))
	    		{
	    			trx.getDenomMkiosHybrid(edidpel.getText().toString().trim());
	    		}
				else if(perintah.equals("PLN TOKEN"))
				{
					// PLN TOKEN is matched on perintah rather than produk, because produk carries
					// the "PPOB " prefix here; both values go untrimmed.
					trx.getDenomPLN(edidpel.getText().toString(),edhppel.getText().toString());
				}
				else
				{
					// Generic bill inquiry: the row is saved with status 'inquiry' and reloaded
					// into the history before the request, and the same id goes to getPPOBinquiry.
					// Because of "insert or replace", an existing row with that id is overwritten.
					DatabaseHandler db1=new DatabaseHandler(con);
					String idmax=db1.getMaxId();
					db1.close();
					
					DatabaseHandler db=new DatabaseHandler(con);
					SQLiteDatabase dbase=db.getWritableDatabase();
					dbase.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel)"
								+" values(?,?,?,?,'inquiry',?)",
								new Object[]{idmax,perintah.trim(),edidpel.getText().toString(),edhppel.getText().toString(),edhppel.getText().toString()});
					dbase.close();
					db.close();
					loadTabel();
					
					trx.getPPOBinquiry(perintah,edidpel.getText().toString(),edhppel.getText().toString(),idmax);
				}
			}
		});

		// Contact products start a phone picker with request code 11, which onActivityResult
		// handles. Others open Zbarcode, whose result onStart reads from setting.barcode. "GAME"
		// here has no trailing space, so this test is broader than the one in onCreate.
		btbarcode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(produk.contains("GO-PAY")||produk.contains("GAME")||produk.contains("VOUCHER")||produk.contains("MKIOS"))
				{
					Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				    pickContact.setType(Phone.CONTENT_TYPE);
				    startActivityForResult(pickContact, 11);
				}
				else startActivity(new Intent(con,Zbarcode.class));
			}
		});
		
		btbatal.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}
	
	/**
	 * trx.con is pointed at this screen each time it becomes visible, before the timeout check
	 * uses it.
	 */
	public void onStart()
	{
		super.onStart();aktif=true;
		trx.con=this;
		if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu&&setting.masuk)
		{
			startActivity(new Intent(trx.con,password.class));finish();
		}
		else if(produk.equals("Cek Tagihan"))loadinquiry(perintah);
		else
		{
			loadTabel();
			loadPelanggan(perintah);
			loadhppel();
			// A scanned code is used once and then cleared, so returning to the screen later does
			// not refill the field.
			if(!setting.barcode.equals(""))
			{
				edidpel.setText(setting.barcode);setting.barcode="";
			}
		}
		
	}
	public void onStop()
	{
		// Marks the screen as hidden so the pay click stops redrawing its history.
		super.onStop();aktif=false;
	}
	/**
	 * Cek Tagihan is another ppob and takes over the static fields; coming back to this screen,
	 * it is created again so that they are its own.
	 */
	protected void onRestart()
	{
		super.onRestart();
		// Another ppob instance created meanwhile replaced the static widgets, so this one is
		// rebuilt to own them again.
		if(act!=this)recreate();
	}
	 public void onDestroy()
	 {
	  // Clears the flag that onCreate set.
	  super.onDestroy();setting.ppobAktif=false;
	 }
	 public void onUserInteraction()
	 {
	  // The logout timer slides forward on each touch, but only while not yet expired. With
	  // bataswaktu 300000 ms, a touch 200000 ms after the last one resets it, while at 400000 ms
	  // it stays expired and the next check asks for the password.
	  if(System.currentTimeMillis()-setting.tmLogout<=setting.bataswaktu)setting.tmLogout=System.currentTimeMillis();
	 }
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The loader item is stored in trx.loadertrx and starts hidden, so code holding that field
		// can show it while a request runs.
		trx.loadertrx=menu.add("loader");
		MenuItemCompat.setShowAsAction(trx.loadertrx, MenuItem.SHOW_AS_ACTION_ALWAYS);
		ImageView loader=new ImageView(con);
		loader.setImageResource(R.drawable.loader);loader.setClickable(true);
		MenuItemCompat.setActionView(trx.loadertrx, loader);
		trx.loadertrx.setVisible(false);
	    return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) // ambil item yang ditekan
	{
		// The action bar's up arrow closes the screen; other items go to the default handling.
		if(item.getItemId()==android.R.id.home)
		{
			this.finish();return true;
		}
		else return super.onOptionsItemSelected(item);
	}

	/**
	 * PLN and MKIOS variants are collapsed to one key, for example "PLN.20" becomes "PLN token",
	 * so they share one suggestion list. The parameter shadows the static perintah, so only the
	 * local copy changes.
	 */
	private void loadPelanggan(String perintah)
    {
    	DatabaseHandler db1=new DatabaseHandler(con);
    	if(perintah.toLowerCase().contains("pln."))perintah="PLN token";
    	else if(perintah.toLowerCase().contains("mkios"))perintah="MKIOS";
    	List<String> labels=db1.getPelanggan(perintah);
    	ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,labels);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	db1.close();
    	edidpel.setAdapter(dataAdapter);
    }
	/**
	 * Suggestions for the second field come from DatabaseHandler.getHppel, whatever the product.
	 */
	private void loadhppel()
    {
    	DatabaseHandler db2=new DatabaseHandler(con);
    	List<String> labels=db2.getHppel();
    	ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,labels);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	db2.close();
    	edhppel.setAdapter(dataAdapter);
    }

	/**
	 * svppob is the layout's scroll area, whose content loadinquiry and loadTabel replace.
	 */
	static ScrollView svppob;
	public static LinearLayout lnppob2;
    /**
     * srespon must be a JSON object. ok=false or status "failed" shows its message; otherwise
     * every other key becomes a label/value row, and the held-back price fields add a pay action.
     */
    public static void loadinquiry(final String srespon)
    {
    	try
    	{
    		JSONObject json=new JSONObject(srespon);
        	if(json.getBoolean("ok"))
        	{
        		if(json.getString("status").equals("failed"))Toast.makeText(con,json.getString("message"),Toast.LENGTH_LONG).show();
        		else
        		{
        			// The scroll view's content is replaced by a fresh table, so an earlier bill
        			// or history list disappears.
        			svppob.removeAllViews();
            		TableLayout tabel=new TableLayout(con);
                	svppob.addView(tabel);
                	String trx_id="",bill_id="",harga="",tagihan=null;
                	// Keys are read in the object's own order, so only the "produk" row gets a
                	// fixed place, inserted at the top.
                	for(int b=0;b<json.length();b++)
					{
						String key=json.names().getString(b);
						if(key.equals("trx_id"))trx_id=json.getString("trx_id");
						else if(key.equals("bill_id"))bill_id=json.getString("bill_id");
						else if(key.equals("tagihan"))
						{
							// Numeric values are formatted through Enkrip.toCurencyConvert; a
							// value that is not a number is shown as sent.
							try{tagihan=Enkrip.toCurencyConvert(json.getDouble("tagihan"));}catch(Exception e){tagihan=json.getString("tagihan");}
						}
						else if(key.equals("harga"))
						{
							try{harga=Enkrip.toCurencyConvert(json.getDouble("harga"));}catch(Exception e){harga=json.getString("harga");}
						}
						else if(key.equals("ok")||key.equals("status"));
						else
						{
							tableRow=new TableRow(con);
							if(key.equals("produk"))tabel.addView(tableRow,0);else tabel.addView(tableRow);
														
							textView=new TextView(con);
							textView.setText(key.toUpperCase());
							textView.setTextColor(con.getResources().getColor(R.color.oranye));
							tableRow.addView(textView);
							
							TextView tv2=new TextView(con);
							tv2.setText("  :  ");
							tv2.setTextColor(con.getResources().getColor(R.color.oranye));
							tableRow.addView(tv2);
							
							TextView tv3=new TextView(con);
							tv3.setText(json.getString(key));
							tableRow.addView(tv3);
						}
					}
                	// The pay section appears only when the response has a tagihan; harga stays
                	// empty if the response lacks it.
                	if(tagihan!=null)
                   	{
	                	tableRow=new TableRow(con);
	                	tabel.addView(tableRow);	                	
	                	textView=new TextView(con);
	                	textView.setText("HARGA");
	                	textView.setTextColor(con.getResources().getColor(R.color.oranye));
	                	tableRow.addView(textView);
	                	TextView tv3=new TextView(con);
						tv3.setText("  : ");
						tv3.setTextColor(con.getResources().getColor(R.color.oranye));
						tableRow.addView(tv3);
						TextView tv4=new TextView(con);
						tv4.setText(harga);
						tableRow.addView(tv4);
						
                		tableRow=new TableRow(con);
	                	tabel.addView(tableRow);	                	
	                	textView=new TextView(con);
	                	textView.setText("TAGIHAN");
	                	textView.setTextColor(con.getResources().getColor(R.color.oranye));
	                	tableRow.addView(textView);
	                	TextView tv32=new TextView(con);
						tv32.setText("  : ");
						tv32.setTextColor(con.getResources().getColor(R.color.oranye));
						tableRow.addView(tv32);
						TextView tv42=new TextView(con);
						tv42.setText(tagihan);
						tableRow.addView(tv42);
	                	
	                	tableRow=new TableRow(con);
	                	tabel.addView(tableRow);
	                	TextView tv1=new TextView(con);tv1.setText("");
						tableRow.addView(tv1);
	                	TextView tv2=new TextView(con);tv2.setText("");
						tableRow.addView(tv2);
	                	TextView tvbayar=new TextView(con);
	                	tvbayar.setText("BAYAR/BELI");
						tvbayar.setTextColor(Color.parseColor("#FFFFFF"));
						tvbayar.setTextColor(con.getResources().getColor(R.color.oranye));
						tvbayar.setPadding(12, 10, 12, 10);
						// Final copies let the click handler use the ids found in this response.
						final String billids=bill_id,trxids=trx_id;
						tvbayar.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The same session timeout applies to payment, using act because
								// this method is static.
								if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu&&setting.masuk)
								{
									act.startActivity(new Intent(trx.con,password.class));act.finish();
								}
								else
								{
									DatabaseHandler db1=new DatabaseHandler(con);
	                				SQLiteDatabase dbase=db1.getWritableDatabase();
	                				
									// PLN rows store the amount from hppel as denom and empty
									// info, and go to PLNTokenBayar. Other bills store the bill id
									// as denom, the trx_id, and the whole response as info, and go
									// to getPPOBBayar. Both write under idtrx with "insert or
									// replace".
									if(jenis.contains("PLN."))
									{
										dbase.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,info)"
											+" values(?,?,?,?,?)",
											new Object[]{idtrx,jenis,idpel,hppel,""});
	                					trx.PLNTokenBayar(idtrx, idpel, jenis, hppel);
	                					// The history is redrawn only while a screen is visible,
	                					// since the static widgets may belong to a stopped one.
	                					if(aktif)loadTabel();
									}
									else
									{
										dbase.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,trx_id,info)"
	                					+" values(?,?,?,?,?,?)",
	                					new Object[]{idtrx,jenis,idpel,billids,trxids,srespon});
	                					trx.getPPOBBayar(idtrx,billids,trxids);
	                					if(aktif)loadTabel();
									}
	                				dbase.close();
	                				db1.close();								
								}
							}
						});
	                	tableRow.addView(tvbayar);
                   	}
        		}
        	}
        	else Toast.makeText(con,json.getString("message"),Toast.LENGTH_LONG).show();
    	}
    	catch(Exception e)
    	{
    		// Any parse or missing-key error shows the exception text instead of a table.
    		Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
    	}
        
    }
    
    /**
     * The default history excludes only TOPUP rows; onCreate narrows it per product, and all
     * instances share it.
     */
    public static String query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis!='TOPUP' order by waktu desc limit 30";
	/**
	 * Redraws this screen's history with the current static query.
	 */
	public static void loadTabel()
    {
        loadTabel(svppob, con, query);
    }
	/**
	 * Draws the rows of query into svppob; History and HistoriVoucher draw their lists with it too.
	 */
	static void loadTabel(ScrollView svppob, Context con, String query)
    {
        // The list is rebuilt from scratch on each call. Callers' queries must return id, jenis,
        // nomor, denom, then trx_id, waktu, info1 and info2 at positions 5 to 8, because columns
        // are read by position.
        svppob.removeAllViews();
        LinearLayout tabel=new LinearLayout(con);
        tabel.setOrientation(LinearLayout.VERTICAL);
        svppob.addView(tabel);
        DatabaseHandler db=new DatabaseHandler(con);
        SQLiteDatabase dbase=db.getWritableDatabase();
        Cursor cr=dbase.rawQuery(query,null);
        if(cr.moveToFirst())
        {
        	//ambil index kolom status
        	String[] s1=cr.getColumnNames();int idx=-100;
        	// The status column is found by name from the second column on, and the last match
        	// wins; with the queries here it is index 4, and it stays -100 if no column name
        	// contains "status".
        	for(int i=1;i<s1.length;i++)if(s1[i].contains("status"))idx=i;


        	//ambil data
        	do
        	{
        		View vl=LayoutInflater.from(con).inflate(R.layout.llaporan,null);
        		tabel.addView(vl);
        		TextView tvjenis=(TextView)vl.findViewById(R.id.tvlapjenis);
        		tvjenis.setText(cr.getString(1));
        		TextView tvhp=(TextView)vl.findViewById(R.id.tvlapidpel);
        		tvhp.setText(cr.getString(2));
        		TextView tvharga=(TextView)vl.findViewById(R.id.tvlapdenom);
        		// Transfer amounts are stored as plain numbers and formatted for display; a value
        		// that does not parse is shown raw.
        		if(cr.getString(1).equals("Transfer Saldo"))
        		{
        			try{tvharga.setText(Enkrip.toCurencystring(Double.parseDouble(cr.getString(3))));}
        			catch(Exception e){tvharga.setText(cr.getString(3));}
        		}
        		else tvharga.setText(cr.getString(3));

				// The row id is captured for the button handlers, which reload or open the row by
				// it.
				final String sid=cr.getString(0);

        		TextView tvtrxid=(TextView)vl.findViewById(R.id.tvlaptrxid);
        		// trx_id is appended only when it is non-empty, for example "id:12 trx_id:AB"
        		// against plain "id:12".
        		if(cr.getString(5)!=null)
        		{
        			if(cr.getString(5).trim().equals(""))tvtrxid.setText("id:"+sid);
        			else tvtrxid.setText("id:"+sid+" trx_id:"+cr.getString(5));	
        		}
	    		else tvtrxid.setText("id:"+sid);      		
        		TextView tvwaktu=(TextView)vl.findViewById(R.id.tvlapwaktu);
        		tvwaktu.setText(cr.getString(6));
        		TextView tvinfo1=(TextView)vl.findViewById(R.id.tvlapinfo1);
        		tvinfo1.setText(cr.getString(7));
        		TextView tvinfo2=(TextView)vl.findViewById(R.id.tvlapinfo2);
        		tvinfo2.setText(cr.getString(8));
        		
        		TextView bdetail=(TextView)vl.findViewById(R.id.btLapdetail);
        		TextView tvstatus=(TextView)vl.findViewById(R.id.tvlapstatus);
        		    		
        		tvstatus.setText(cr.getString(idx));
        		// pending rows get a CEK button that queries the server, inquiry rows open the
        		// detail, and the rest open the detail colored red for gagal and green otherwise.
        		if(cr.getString(idx).trim().toLowerCase().equals("pending"))
	    		{
	    			tvstatus.setTextColor(Color.parseColor("#428BCA"));
	    			bdetail.setText("  CEK  ");bdetail.setBackgroundResource(R.drawable.stabelbiru);
					bdetail.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View view)
						{
							DatabaseHandler db1=new DatabaseHandler(con);
							SQLiteDatabase dbase1=db1.getWritableDatabase();
							// The last column is the row's age in seconds, the local clock minus
							// waktu; a negative value means the phone's clock is behind the stored
							// time.
							Cursor cr1=dbase1.rawQuery("select jenis,nomor,denom,trx_id,id,cast(strftime('%s','now','localtime') as int)-cast(strftime('%s',waktu) as int)  from transaksi where id="+sid,null);
							if(cr1.moveToFirst())
							{
								// Without a trx_id the age picks the check mode. Under -10 s asks
								// the user to correct the clock, up to 10800 s (3 hours) checks
								// with "", up to 252000 s (70 hours) checks with "-1", and beyond
								// that opens the detail; for example 20000 s sends "-1".
								int pembanding=cr1.getInt(5);
								String trx_id=cr1.getString(3);if(trx_id==null)trx_id="";
								if(trx_id.equals(""))
								{
									if(pembanding<-10){Toast.makeText(con,"Cocokan jam di hp anda",Toast.LENGTH_SHORT).show();cr1.close();dbase1.close();db1.close();return;}
									else{
									if(pembanding<=10800)
									{
										trx.CekTrx(cr1.getString(4),cr1.getString(0),cr1.getString(1),cr1.getString(2),"");
										Toast.makeText(con,"CEK TRANSAKSI "+cr1.getString(0)+" "+cr1.getString(1),Toast.LENGTH_LONG).show();
									}
									else if(pembanding<=252000)
									{
										trx.CekTrx(cr1.getString(4),cr1.getString(0),cr1.getString(1),cr1.getString(2),"-1");
										Toast.makeText(con,"CEK TRANSAKSI "+cr1.getString(0)+" "+cr1.getString(1),Toast.LENGTH_LONG).show();
									}
									else
									{
										// The detail lets the user set the status as the CS tells them.
										Toast.makeText(con,"Anda tidak bisa cek transaksi lebih dari 70 jam, silahkan hubungi cs",Toast.LENGTH_LONG).show();
										con.startActivity(new Intent(con,dialogDetail.class).putExtra("sid",sid));
									}
									}
								}
								else
								{
									// With a trx_id, the check is skipped silently when the clock
									// is behind. A row older than 259201 s (just over 72 hours)
									// opens the detail, where its status is set by hand.
									if(pembanding<-10){cr1.close();dbase1.close();db1.close();return;}
									else if(pembanding>259201){con.startActivity(new Intent(con,dialogDetail.class).putExtra("sid",sid));cr1.close();dbase1.close();db1.close();return;}
									else{
									// Within range, the stored trx_id is sent with the check.
									Toast.makeText(con,"CEK TRANSAKSI "+cr1.getString(0)+" "+cr1.getString(1),Toast.LENGTH_LONG).show();
									trx.CekTrx(cr1.getString(4),cr1.getString(0),cr1.getString(1),cr1.getString(2),trx_id);
									}
								}
							}
							// The early returns above close the cursor and database themselves
							// before leaving.
							cr1.close();dbase1.close();db1.close();
						}
					});
	    		}
	    		else if(cr.getString(idx).trim().toLowerCase().equals("inquiry"))
	    		{
	    			tvstatus.setTextColor(Color.parseColor("#428BCA"));
	    			bdetail.setText("inquiry");bdetail.setBackgroundResource(R.drawable.stabelbiru);
					bdetail.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View view)
						{
							// Inquiry rows open the detail dialog for that id instead of checking
							// the server.
							Intent indialog=new Intent();
							indialog.setClass(con, dialogDetail.class);
							indialog.putExtra("sid", sid);
							con.startActivity(indialog);
						}
					});
	    		}
	    		else
	    		{
	    			bdetail.setText(" detail ");
	    			if(cr.getString(idx).trim().toLowerCase().equals("gagal"))
	    			{
	    				bdetail.setBackgroundResource(R.drawable.stabelmerah);
	    				tvstatus.setTextColor(Color.parseColor("#D9534F"));
	    			}
	    			else
	    			{
	    				bdetail.setBackgroundResource(R.drawable.stabelijo);
	    				tvstatus.setTextColor(Color.parseColor("#5cb85c"));
	    			}		  
	    			
	    			// Finished rows open the detail dialog for that id.
	    			bdetail.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View view)
						{
							Intent indialog=new Intent();
							indialog.setClass(con, dialogDetail.class);
							indialog.putExtra("sid", sid);
							con.startActivity(indialog);
						}
					});
	    		}
        	}
        	while(cr.moveToNext());
        }
        // The cursor and database are closed only after every row is built, because the loop reads
        // from them.
        cr.close();dbase.close();db.close();
    }
        
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
    	// Only request code 11, the contact picker, is handled; a cancelled pick leaves the field
    	// unchanged.
    	if(resultCode==RESULT_OK)
		  {
		   switch(requestCode)
		   {
		    case 11:
		    Cursor cursor =getContentResolver().query(data.getData(),null,null,null,null);
		    if(cursor.moveToFirst())
		    {
		    	// The picked number loses spaces and hyphens, and a leading +62 or 62 becomes 0,
		    	// for example "+62 812-345-678" turns into "0812345678".
		    	String noHP=cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replaceAll("[ \\-]", "").replaceFirst("(^\\+62|^62)","0");
		    	edidpel.setText(noHP);
		    }
		    cursor.close();
		    break;
		   }
		  }
    }
}

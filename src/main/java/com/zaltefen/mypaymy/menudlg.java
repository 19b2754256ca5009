/*
 * Shows a searchable list of menu entries passed in by the launching intent, and routes a tap to
 * the matching screen or trx call. onCreate reads jenis plus two parallel arrays, perintah and
 * produk, and carilist rebuilds the list from them. Entries whose perintah is "JUDUL:" become
 * section headers. Other entries are kept only when their perintah or produk contains the filter
 * text. Each row's label and icon come from produk and jenis, and its click handler branches on
 * jenis and then perintah, starts the chosen target and closes this dialog.
 */
package com.zaltefen.mypaymy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class menudlg extends AppCompatActivity {
    /**
     * Fixed 60-pixel width for icons that get a matched image; rows without a match keep the item
     * layout's own image size.
     */
    static LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(60,LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Full-width, wrap-height params shared by every header TextView.
     */
    static LinearLayout.LayoutParams lpmaxwidth=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * True between onStart and onStop.
     */
    public static Boolean aktif=false;
    public TextView tvjudul,btcari;
    public EditText edcari;
    public ActionBar actionBar;
    public Button btbatal;
    public AppCompatActivity act;
    private Context con;
    private  LinearLayout lnlist;
    /**
     * perintah[i] and produk[i] describe the same entry; produk must be at least as long as
     * perintah, or carilist throws on the index.
     */
    static CharSequence[] perintah,produk;
    /**
     * Menu kind from the intent; it decides the label format and which click branch runs.
     */
    static String jenis;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmenudlg);
        con=menudlg.this;
        act=menudlg.this;
        tvjudul=(TextView) findViewById(R.id.edmenudlgjudul);
        lnlist=(LinearLayout)findViewById(R.id.lnmenudlglist);
        edcari=(EditText) findViewById(R.id.edmenudlgCari);
        btbatal=(Button) findViewById(R.id.btmenudlgBatal);
        btcari=(TextView) findViewById(R.id.btmenudlgCari);
        Bundle itemdata =this.getIntent().getExtras();
        // The launching intent must carry the jenis, perintah and produk extras.
        jenis=itemdata.getString("jenis");
        perintah =itemdata.getCharSequenceArray("perintah");
        produk=itemdata.getCharSequenceArray("produk");
        // An empty filter is contained in every string, so the first build shows every entry.
        carilist("");
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filtering runs only when the search button is tapped, not while typing.
                carilist(edcari.getText().toString());
            }
        });
        // Tapping the title closes the dialog, the same as the cancel button.
        tvjudul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menudlg.this.finish();
            }
        });
        btbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menudlg.this.finish();
            }
        });
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posted, so it runs once the view is attached and has its window token.
        edcari.post(new Runnable() {
            public void run() {
                imm.hideSoftInputFromWindow(edcari.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        aktif=true;
    }
    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }

    private void carilist(String sfilter){
        // The list is rebuilt from scratch on each search, so rows from the previous filter are
        // dropped.
        lnlist.removeAllViews();
        for(int x=0;x<perintah.length;x++) {
            String sp=perintah[x].toString();
            String sk=produk[x].toString();
            // Headers are added whatever the filter, with produk as their text, so a header can
            // remain with no rows under it.
            if(sp.equals("JUDUL:")){
                TextView t=new TextView(con);
                t.setText(sk);
                t.setLayoutParams(lpmaxwidth);
                t.setTextColor(Color.WHITE);
                t.setTypeface(null, Typeface.BOLD);
                t.setBackgroundResource(R.color.oranye);
                lnlist.addView(t);
            }
            else {
                // Case-insensitive substring match on either code or name; for example, filter
                // "pln" keeps an entry whose produk is "PLN TOKEN".
                if (sp.toUpperCase().contains(sfilter.toUpperCase()) || sk.toUpperCase().contains(sfilter.toUpperCase())) {
                    View view =LayoutInflater.from(con).inflate(R.layout.litemlist, null);
                    lnlist.addView(view);
                    TextView tvkode=(TextView)view.findViewById(R.id.tvitemlistKode);
                    // Matching uses contains, so jenis "topupmy" also counts as "topup" here.
                    // These kinds show only the name, and the others append the code: produk "PDAM
                    // X" with perintah "P1" shows "PDAM X [P1]".
                    if(jenis.contains("VOUCHER") || jenis.contains("histori") || jenis.contains("topup") || jenis.contains("koordinator")){
                        tvkode.setText(sk);
                    }
                    else{
                        tvkode.setText(sk+" ["+sp+"]");
                    }
                    ImageView imgvw=(ImageView)view.findViewById(R.id.imgitemlist);
                    // The first matching test wins, so order matters: a produk containing both
                    // "VOUCHER " and "PLN " gets the game icon. With no match, the layout's own
                    // image and size stay.
                    if(sk.contains("VOUCHER ")){imgvw.setImageResource(R.drawable.game);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("AS2IN1 ")){imgvw.setImageResource(R.drawable.as);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("PDAM ")){imgvw.setImageResource(R.drawable.pdam);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("PLN ")){if(sk.contains("TOKEN")){imgvw.setImageResource(R.drawable.plntoken);}else{imgvw.setImageResource(R.drawable.pln2);}imgvw.setLayoutParams(lp);}
                    else if(sk.contains("TV") || sk.toUpperCase().contains("VISION") || sk.equals("INNOVATE")){imgvw.setImageResource(R.drawable.tv);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("GO-PAY")){imgvw.setImageResource(R.drawable.gopay);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("TELKOM") || sk.contains("XPLOR")){imgvw.setImageResource(R.drawable.telkom);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("Finance") || sk.equals("FIF") || sk.contains("(WOM)")){imgvw.setImageResource(R.drawable.multifinance);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("BPJS")){imgvw.setImageResource(R.drawable.bpjs);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("GAS NEGARA")){imgvw.setImageResource(R.drawable.gas);imgvw.setLayoutParams(lp);}
                    else if(sk.contains("Histori ")){imgvw.setImageResource(R.drawable.histori);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("Favorit")){imgvw.setImageResource(R.drawable.favorit);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("Complain")){imgvw.setImageResource(R.drawable.komplain);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("DIGI")){imgvw.setImageResource(R.drawable.digimy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("HOTLINK")){imgvw.setImageResource(R.drawable.hotlink);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("celcom")){imgvw.setImageResource(R.drawable.celcommy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("Tune Talk")){imgvw.setImageResource(R.drawable.tunemy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("XOX")){imgvw.setImageResource(R.drawable.xoxmy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("U Mobile")){imgvw.setImageResource(R.drawable.umobilemy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("Tron")){imgvw.setImageResource(R.drawable.tronmy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("ALTEL")){imgvw.setImageResource(R.drawable.altelmy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("FRIENDI")){imgvw.setImageResource(R.drawable.friendimy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("red ONE")){imgvw.setImageResource(R.drawable.redonemy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("i-Talk")){imgvw.setImageResource(R.drawable.italkmy);imgvw.setLayoutParams(lp);}
                    else if(sk.equals("MERCHANTRADE")){imgvw.setImageResource(R.drawable.merchantrademy);imgvw.setLayoutParams(lp);}
                    // sp and sk are locals of this loop iteration, so each row's listener keeps
                    // its own entry's values.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // jenis is tested first; perintah values such as "VOUCHER GAME" are
                            // checked only when jenis is none of histori, topupmy or topup.
                            if(jenis.equals("histori")){
                                if(sp.equals("Komplain")){
                                    startActivity(new Intent(con,Komplain.class));
                                }
                                else if(sp.equals("Favorit")){
                                    startActivity(new Intent(con,favorit.class));
                                }
                                else if(sp.equals("Histori Voucher")){
                                    startActivity(new Intent(con,HistoriVoucher.class));
                                }
                                else {
                                    startActivity(new Intent(con,History.class));
                                }
                            }
                            else if(jenis.equals("topupmy")){
                                // For topupmy every entry opens Topup, with the code passed as the
                                // filter extra.
                                Intent i =new Intent();
                                i.setClass(con,Topup.class);
                                i.putExtra("filter",sp);
                                startActivity(i);
                            }
                            else if(jenis.equals("topup")) {
                                if(sp.equals("PULSA")){
                                    startActivity(new Intent(con,Topup.class));
                                }
                                else{
                                    if(sp.contains("AS2IN1 ")){
                                        Intent i =new Intent();
                                        i.setClass(con,Topup.class);
                                        i.putExtra("filter",sp);
                                        startActivity(i);
                                    }
                                    else{
                                    // Any topup entry other than PULSA or an AS2IN1 code opens
                                    // ppob with fixed MKIOS HYBRID values and numeric input, not
                                    // the row's own code.
                                    Intent i =new Intent();
                                    i.setClass(con,ppob.class);
                                        i.putExtra("produk","MKIOS HYBRID");
                                        i.putExtra("perintah","MKIOS HYBRID");
                                        i.putExtra("numerik",true);
                                        startActivity(i);
                                    }

                                }
                            }
                            else if(sp.equals("VOUCHER GAME")){
                                // These three hand off to trx methods; the dialog still closes
                                // after the call returns.
                                trx.getListGame();
                            }
                            else if(sp.equals("VOUCHER FISIK")){
                                trx.getListFisik();
                            }
                            else if(sp.equals("POIN REWARD")){
                                trx.getListPoin();
                            }
                            else if(sp.equals("Petugas Reward")){
                                startActivity(new Intent(con,petugasReward.class));
                            }
                            else{
                                // Default branch: ppob gets the row's name and code, and numerik
                                // is true only when jenis is exactly ppobnumerik.
                                Intent i =new Intent();
                                i.setClass(con,ppob.class);
                                i.putExtra("produk",sk);
                                i.putExtra("perintah",sp);
                                if(jenis.equals("ppobnumerik")){i.putExtra("numerik",true);}
                                else{i.putExtra("numerik",false);}
                                startActivity(i);
                            }
                            // Runs after every branch, so the dialog closes once the next screen
                            // or trx call has been started.
                            menudlg.this.finish();
                        }
                    });
                }
            }
        }
    }
}

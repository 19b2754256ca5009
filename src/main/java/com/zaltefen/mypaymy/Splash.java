/*
 * Shows a splash image fetched from a URL with an alpha animation, then opens the password
 * activity and finishes. The screen is left either when the skip text is tapped or three seconds
 * after onStart, whichever comes first. The lanjut flag makes sure only one of these opens the
 * next screen.
 */
package com.zaltefen.mypaymy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.image.SmartImageView;

public class Splash extends AppCompatActivity {
    private SmartImageView iv;
    private TextView tv;
    /**
     * True until a skip tap or the timer opens the password activity.
     */
    private Boolean lanjut;
    String gambar = "https://image.winudf.com/v2/image/Y29tLlJhbWFkYW5XTFBQX3NjcmVlbnNob3RzXzBfNjFkNzAxNTI/screen-0.jpg?h=355&fakeurl=1&type=.jpg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lsplash);
        iv = (SmartImageView) findViewById(R.id.splashimg);
        tv =  (TextView) findViewById(R.id.splashskip);
        lanjut=true;
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lanjut=false;
                // A skip tap clears lanjut first, so the pending timer posts its runnable but
                // opens nothing.
                startActivity(new Intent(Splash.this, password.class));
                finish();
            }
        });
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The image URL is loaded again on every onStart, together with a new timer thread.
        iv.setImageUrl(gambar);
        Thread splashTread = new Thread(){
            @Override
            public void run(){
                try
                {
                    // Waits 3000 ms off the main thread; if interrupted, the finally block still
                    // posts the check at once.
                    sleep(3000);

                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
                finally {
                    // Checked and acted on the main thread, as skip is; the first timer clears
                    // lanjut, so a later one (onStart again) opens nothing.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (lanjut){
                                lanjut=false;
                                startActivity(new Intent(Splash.this, password.class));
                                finish();
                            }
                        }
                    });
                }
            }
        };
        // The animation is started on the image view before the thread begins, so the fade runs
        // during the wait.
        Animation aralogo = AnimationUtils.loadAnimation(this,R.anim.animalpha);
        iv.startAnimation(aralogo);
        splashTread.start();

    }
}

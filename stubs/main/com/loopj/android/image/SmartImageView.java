// Stand-in for loopj's SmartImageView (not served by a registry): an ImageView that loads the
// image at a URL off the main thread and shows it; a failed load leaves the view empty.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {
    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        new Thread(new Runnable() {
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) post(new Runnable() {
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // no image: the view stays empty
                }
            }
        }).start();
    }
}

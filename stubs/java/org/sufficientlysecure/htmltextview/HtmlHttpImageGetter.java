// Stand-in for html-textview's HtmlHttpImageGetter (not served): loads an <img> URL off the main thread and shows it in the TextView.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;
    private final Context context;

    public HtmlHttpImageGetter(TextView textView, Context context) {
        this.container = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A relative src fails here and stays blank; the library can resolve it
                    // against a base URL.
                    InputStream in = new URL(source).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                drawable.setLevel(1);
                                container.setText(container.getText());
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        return drawable;
    }
}

/*
 * Supplies images for HTML rendered into a TextView: each img source gets an empty placeholder
 * drawable at once, while a new background thread downloads the bitmap. When the download
 * succeeds, work is posted to the main thread to scale the image to the text width, put it inside
 * the placeholder and reset the text so layout reserves the new size. A failed download leaves the
 * placeholder empty and zero-sized.
 */
package cn.fentato.fctvw.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新闻正文中的图片：先返回一个空的占位图，子线程下载图片后放入占位图，并让正文重新排版
 */
public class URLImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;
    /**
     * Bound to the main looper so the view updates posted from the download threads run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public URLImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(source);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //图片宽于正文时按正文宽度等比缩小
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // This is zero or less before the view is laid out, in which case the
                        // image keeps its own pixel size.
                        int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        if (max > 0 && width > max) {
                            // Integer scaling keeps the aspect ratio: a 1200 by 800 image in a 680
                            // px text area gives height 800*680/1200 = 453.
                            height = height * max / width;
                            width = max;
                        }
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawable.setBounds(0, 0, width, height);
                        // The placeholder's bounds, not the inner drawable's, decide the space the
                        // text layout reserves.
                        urlDrawable.setBounds(0, 0, width, height);
                        urlDrawable.drawable = drawable;
                        //重新设置文字，使图片占位按新尺寸排版
                        textView.setText(textView.getText());
                        textView.invalidate();
                    }
                });
            }
        }).start();
        return urlDrawable;
    }

    private Bitmap load(String source) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            // Ten-second limits on connecting and on each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    //占位图：下载完成前什么也不画
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}

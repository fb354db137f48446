/*
 * Encodes a bitmap to bytes in memory, and fetches a bitmap over HTTP on a new thread, delivering
 * it through a Handler so it arrives on that handler's thread.
 */
package com.obbero.community.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap bytes and fetching a bitmap from the network.
 */
public class ImageOperate {

    /**
     * The bitmap encoded as "png", or as JPEG for any other format name.
     */
    public static byte[] getBitmapByte(Bitmap bitmap, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null format also falls to JPEG, since equalsIgnoreCase is called on the literal.
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        bitmap.compress(compressFormat, 100, out);
        return out.toByteArray();
    }

    /**
     * Fetches the picture at url on a background thread and, when it could be read, hands the
     * bitmap to the handler as the message's obj.
     */
    public static void loadBitmapFromUrl(final Handler handler, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 8 seconds, which ends in the catch
                    // below.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    InputStream in = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    // A failed request or undecodable data sends nothing, so a caller waiting on
                    // the handler is never told.
                    if (bitmap != null) {
                        // The message's what is 0.
                        handler.obtainMessage(0, bitmap).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

/*
 * Uploads a bitmap to the photo-update endpoint as a multipart POST and reports the outcome to one
 * listener. uploadImg stores the context and starts a new thread. On that thread the bitmap is
 * saved to a file, and upload() sends it with the stored user's uid, token and name. The response
 * body is read on HTTP 200 and parsed through ParserUtil, then doWorkResult passes it to the
 * listener. The timeouts are static, so they are shared by every instance.
 */
package com.obbero.community.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.obbero.community.http.HttpUrlConfig;
import com.obbero.community.http.ParserUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;

public class UploadFile {
    private static final String UPLOAD_FILE_TAG = "upload_file_info";
    /**
     * Both values are static, so setTimeOut on any instance changes them for every later upload
     * from any instance.
     */
    private static int CONNECTION_TIME_OUT = 30000;
    private static int SOCKET_TIME_OUT = 30000;
    public static String TUPIAN_URL;
    public static String TYPE_REGIST = "1";
    public static String TYPE_UPDATE = "2";
    private Context context;

    public void setTimeOut(int connectionTimeOut, int socketTimeOut) {
        CONNECTION_TIME_OUT = connectionTimeOut;
        SOCKET_TIME_OUT = socketTimeOut;
    }

    public void uploadImg(final Context context, final Bitmap bitmap, final String type) {
        // Kept in a field so upload() can read user info on the worker thread; a second uploadImg
        // call replaces it for both uploads.
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Encoding and saving the file happen on the new thread, off the caller's thread,
                // before the POST is built.
                File file = FileOperation.saveImg(context, ImageOperate.getBitmapByte(bitmap, "png"));
                // The listener is called on this worker thread, not on the thread that called
                // uploadImg.
                upload(file, type);
            }
        }).start();
    }

    private void upload(final File file, String type) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                CONNECTION_TIME_OUT);
        HttpConnectionParams
                .setSoTimeout(httpClient.getParams(), SOCKET_TIME_OUT);

        try {
            TUPIAN_URL = HttpUrlConfig.UPDATEPHOTO;
            URI uri = new URI(TUPIAN_URL);
            HttpPost request = new HttpPost(uri);
            MultipartEntity multipartEntity = new MultipartEntity();
            FileBody fileBody = new FileBody(file);

            StringBody typeBody = new StringBody(type);
            // Each init call builds a fresh UserInfoUtil over the same preferences file; a missing
            // stored value comes through as "".
            StringBody uid = new StringBody(UserInfoUtil.init(context).getUserInfo().getUid());
            StringBody token = new StringBody(UserInfoUtil.init(context)
                    .getUserInfo().getUsertoken());
            // The part named "telephone" carries the value stored under the "name" key.
            StringBody phone = new StringBody(UserInfoUtil.init(context)
                    .getUserInfo().getName());
            multipartEntity.addPart("type", typeBody);
            multipartEntity.addPart("uid", uid);
            multipartEntity.addPart("token", token);
            multipartEntity.addPart("img", fileBody);
            multipartEntity.addPart("telephone", phone);
            request.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            Log.i(UPLOAD_FILE_TAG, String.valueOf(statusCode));

            if (statusCode == HttpStatus.SC_OK) {
                // getContentLength returns -1 when the length is unknown; for example a chunked
                // reply gives -1, which becomes a starting capacity of 4096. The buffer still
                // grows as chars are appended.
                int length = (int) entity.getContentLength();

                if (length < 0)
                    length = 4096;

                Reader br = new InputStreamReader(entity.getContent());

                CharArrayBuffer content = new CharArrayBuffer(length);
                char[] tmp = new char[1024];
                int l;
                // Reads up to 1024 chars per pass until end of stream, using the platform default
                // charset of InputStreamReader.
                while ((l = br.read(tmp)) != -1) {
                    content.append(tmp, 0, l);
                }

                Log.e(UPLOAD_FILE_TAG, "content:" + content.toString());

                Bundle reply = ParserUtil.parserUpdatePhoto(content.toString());
                // An upload counts as successful only when the parsed reply has STATE equal to 1.
                // Otherwise the raw body is still passed on, flagged false.
                if (reply.containsKey(ParserUtil.STATE) && reply.getInt(ParserUtil.STATE) == 1) {
                    doWorkResult(content.toString(), true);
                } else {
                    doWorkResult(content.toString(), false);
                }

            } else {
                // Non-200 replies and any exception give the listener null with false, so a null
                // result always means failure.
                doWorkResult(null, false);
            }

        } catch (Exception e) {
            Log.e(UPLOAD_FILE_TAG, e.toString());
            doWorkResult(null, false);

        } finally {
            // Runs on success and failure alike, freeing the connection that this per-call client
            // opened.
            httpClient.getConnectionManager().shutdown();
        }
    }

    private OnUploadFileForResultListener listener;

    /**
     * 处理结果回调
     * @param result
     * @param isUploadSuccess result!=null返回null则表示上传失败
     */
    private void doWorkResult(final String result, final boolean isUploadSuccess) {
        // With no listener set, or after removeListener, the result is dropped.
        if (listener != null) {
            listener.onResultListener(result, isUploadSuccess);
        }
    }

    public interface OnUploadFileForResultListener {
        void onResultListener(String result, boolean isUploadSuccess);
    }

    public void setListener(OnUploadFileForResultListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }
}

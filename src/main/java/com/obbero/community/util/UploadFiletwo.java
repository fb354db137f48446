/*
 * Sends a multipart body built by the caller to any URL, and reports the outcome to one listener.
 * uploadFile queues each request on a small per-instance pool. The upload method builds the entity
 * there and posts it. Any HTTP 200 reply has its body read and passed on as a success. The
 * getPicEntity helpers build the bodies for a logo, for a photo with uid and token, or for a
 * numbered list of pictures.
 */
package com.obbero.community.util;

import android.util.Log;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;

public class UploadFiletwo {
	private static final String UPLOAD_FILE_TAG = "upload_file_info";
	
	/**
	 * Static, so setTimeOut on one instance also changes the timeouts for all others.
	 */
	private static int SOCKET_TIME_OUT = 30000;
	private static int CONNECTION_TIME_OUT = 30000;
	private ExecutorService fixedThreadPool;
	public void setTimeOut(int connectionTimeOut, int socketTimeOut) {
		CONNECTION_TIME_OUT = connectionTimeOut;
		SOCKET_TIME_OUT = socketTimeOut;
	}
	
	public void uploadFile(final String url, final MultipartEntityBuilder entity) {
		// The pool is created on the first call for each instance. Up to three uploads run at
		// once, and any more wait in the queue. Its threads end after a minute idle.
		if (fixedThreadPool == null) {
			ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			pool.allowCoreThreadTimeOut(true);
			fixedThreadPool = pool;
		}
		fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				upload(url, entity);
			}
		});
	}
	
	private void upload(final String url, MultipartEntityBuilder entity) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), SOCKET_TIME_OUT);
		
		try {
			URI uri = new URI(url);
			HttpPost request = new HttpPost(uri);
			// The builder is turned into an entity only when a pool thread runs this, not when
			// uploadFile is called.
			HttpEntity multipartEntity = entity.build();
			request.setEntity(multipartEntity);
			
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			
			Log.i(UPLOAD_FILE_TAG, String.valueOf(statusCode));
			HttpEntity responseEntity = response.getEntity();
			// Unlike a parsed state check, any 200 reply counts as success here, whatever the body
			// says.
			if (statusCode == HttpStatus.SC_OK) {
				// An unknown length comes back as -1, which becomes a starting capacity of 4096;
				// the buffer grows past it if needed.
				int length = (int) responseEntity.getContentLength();
				if (length < 0)
					length = 4096;
				Reader br = new InputStreamReader(responseEntity.getContent());
				CharArrayBuffer content = new CharArrayBuffer(length);
				char[] tmp = new char[1024];
				int l;
				while ((l = br.read(tmp)) != -1) {
					content.append(tmp, 0, l);
				}
				Log.e(UPLOAD_FILE_TAG, "content:" + content.toString() + url);

				doWorkResult(content.toString(), true);

			} else {
				doWorkResult(null, false);

			}

		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			doWorkResult(null, false);

		} finally {
			// Always runs, so the per-call client releases its connection even after an exception.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Called from pool threads, so up to three uploads can invoke it at once and never on the
	 * caller's thread.
	 */
	private OnUploadFileForResultListener listener;
	
	/**
	 * 处理结果回调
	 * @param result
	 * @param isUploadSuccess result!=null返回null则表示上传失败
	 */
	private void doWorkResult(final String result, final boolean isUploadSuccess) {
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

	/**
	 * 包装图片file文件
	 */
	public MultipartEntityBuilder getPicEntity(File file) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// The single file goes in a part named "logo", with no other fields.
		builder.addBinaryBody("logo", file);
		return builder;
	}
	/**
	 * 包装图片file文件
	 */
	public MultipartEntityBuilder getPicEntity(File file, String uid, String token) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addBinaryBody("photo", file);
		builder.addTextBody("token", token);
		builder.addTextBody("uid", uid);
		return builder;
	}
	
	/**
	 * 包装图片
	 */
	public MultipartEntityBuilder getPicEntity(ArrayList<File> pics) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			int i = 0;
			for (File temp : pics) {
				// Parts are numbered by list order, so three files give pic[0], pic[1] and pic[2].
				// An empty list gives a builder with no parts.
				builder.addBinaryBody("pic[" + i + "]", temp);
				i++;
			}
			return builder;
    }
	
}

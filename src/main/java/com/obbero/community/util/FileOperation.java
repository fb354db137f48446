/*
 * Reads and writes app files in a community folder on external storage, and some saves fall back
 * to the app's private files directory. The photo helpers share one path built from FILE_NAME,
 * while background and voice saves take a fresh timestamp on each call. deleteDirs collects a log
 * folder tree into m_dirs through visitAll and then deletes it with rootDelete. m_dirs is the only
 * instance state.
 */
package com.obbero.community.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileOperation {
	private ArrayList<File> m_dirs;
	public static String sdFile = Environment.getExternalStorageDirectory()
			.getPath();
	public static final String FOLDER = sdFile+"/community/";
	/**
	 * The timestamp is taken once when the class loads, so every photo call in one process uses
	 * the same name, and a later save overwrites the earlier one.
	 */
	public static final String FILE_NAME = System.currentTimeMillis()+"_img.jpg";
	public static final String VOICE_FILE_NAME = System.currentTimeMillis()+"_audio.amr";
	
	/**获取图片转牌byte[]
	 * @return
	 */
	public byte[] getImg() {
		ByteArrayOutputStream bos = null;
		if (isSDCardExist()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(new File(FOLDER + FILE_NAME));
				bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If the file is missing, bos was never created and the method returns null. If a read
		// fails partway, the bytes read so far are returned. Closing a ByteArrayOutputStream has
		// no effect, so its bytes are still readable here.
		return bos != null ? bos.toByteArray() : null;
	}
	/**
	 * 保存背景图片
	 * @param context
	 * @param bmp
	 */
	public static File saveBgFile(Context context,Bitmap bmp) {
		String FOLD_PATH = "";
		if (isSDCardExist()) {
			FOLD_PATH = Environment.getExternalStorageDirectory()+"/community/";
		} else {
			FOLD_PATH = context.getFilesDir() + "/cm/";
		}
		String fileName = System.currentTimeMillis() + "_bg.jpg";
		File fImage = new File(FOLD_PATH);
		if (!fImage.exists()) {
			fImage.mkdir();
		}
		File fImage1 = new File(fImage, fileName);
		try {
			FileOutputStream out = new FileOutputStream(fImage1);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fImage1 = null;
		} catch (IOException e) {
			e.printStackTrace();
			fImage1 = null;
		}
		return fImage1;
	}
	/**
	 * @param context
	 * @param photo
	 * @return
	 */
	public static File saveImg(Context context,byte[] photo) {
		FileOutputStream fileOutputStream = null;
		File file = null;
		String path = "";
		if (isSDCardExist()) {
			path = FOLDER + FILE_NAME;
		} else {
			path = context.getFilesDir() + "/cm/" + FILE_NAME;
		}
		try {
			// mkdirs also creates any missing intermediate folders.
			File folder = new File(path).getParentFile();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			file = new File(path);
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(photo);
			fileOutputStream.flush();
		} catch (FileNotFoundException e) {
			file = null;
		} catch (IOException e) {
			file = null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	/**保存语音文件
	 * @param data
	 * @return
	 */
	public static File saveVoiceFile(byte[] data) {
		FileOutputStream fileOutputStream = null;
		File file = null;
		String path = "";
		// Each voice save gets its own timestamped name, so recordings do not overwrite each
		// other. Without mounted external storage nothing is written and null is returned.
		path = FOLDER + System.currentTimeMillis() + "_audio.amr";
		if (isSDCardExist()) {
			try {
				File folder = new File(FOLDER);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				file = new File(path);
				fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(data);
				fileOutputStream.flush();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}
	/**
	 * @param tempRoot
	 */
	private void visitAll(File tempRoot) {
		File[] dirs = tempRoot.listFiles();
		if (dirs != null) {
			List<File> dirList = Arrays.asList(dirs);
			// Siblings are added before the recursion, so every entry comes after its parent
			// directory in m_dirs.
			m_dirs.addAll(dirList);
			for (int i = 0; i < dirList.size(); i++) {
				visitAll(dirList.get(i));
			}
		}
	}

	public void rootDelete() {
		if (m_dirs != null) {
			// Walking backwards removes children before their parents. File.delete only removes
			// empty directories, so forward order would leave the folders behind.
			for (int i = m_dirs.size() - 1; i >= 0; i--) {
				File f = m_dirs.remove(i);
				f.delete();
			}
		}
	}

	public void deleteDirs() {
		m_dirs = new ArrayList<File>();
		// The log folder itself is first in the list, so it is deleted last, after everything
		// inside it.
		File f = new File(FOLDER + "/log/");
		m_dirs.add(f);
		visitAll(f);
		rootDelete();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @return
	 */
	public boolean isExist() {
		boolean isExist = false;
		if (isSDCardExist()) {
			File file = new File(FOLDER + FILE_NAME);
			if (file.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * uri
	 * 
	 * @return
	 */
	public String fileUri() {
		String fileUri = null;
		if (isSDCardExist()) {
			File file = new File(FOLDER + FILE_NAME);
			fileUri = file.getAbsolutePath();
		}
		return fileUri;
	}

	/**
	 * 判断SDcard是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCardExist() {
		boolean isExist = false;
		// Only the mounted state counts; read-only media and any other state are reported as
		// absent.
		isExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return isExist;
	}
}

/*
 * Starts the camera with an output file it creates under FileOperation.FOLDER, and makes smaller
 * JPEG copies of pictures in the cache folder. The camera path takes two steps: call
 * selectPicFromCamera now, then read the returned file when the answer for
 * Constant.REQUEST_CODE_CAMERA arrives.
 */
package com.obbero.community.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Taking a photo with the camera into a file, and shrinking a picture before upload.
 */
public class PicCameraLocalUtil {
    /** Longest side, in pixels, of a shrunk picture. */
    private static final int MAX_SIDE = 1000;

    /**
     * Starts the camera writing into a new file and returns that file, which the caller keeps in
     * place of cameraFile to read the photo when Constant.REQUEST_CODE_CAMERA (18) answers.
     */
    public static File selectPicFromCamera(File cameraFile, Activity activity) {
        // The argument is not read; the new file reaches the caller only through the return value.
        cameraFile = newCameraFile();
        activity.startActivityForResult(captureIntent(cameraFile), Constant.REQUEST_CODE_CAMERA);
        return cameraFile;
    }

    /**
     * As above, the answer going to the fragment.
     */
    public static File selectPicFromCamera(File cameraFile, Fragment fragment) {
        cameraFile = newCameraFile();
        fragment.startActivityForResult(captureIntent(cameraFile), Constant.REQUEST_CODE_CAMERA);
        return cameraFile;
    }

    private static File newCameraFile() {
        File folder = new File(FileOperation.FOLDER);
        // Creates the folder and any parents when missing; the file name is the current time in
        // milliseconds.
        folder.mkdirs();
        return new File(folder, System.currentTimeMillis() + ".jpg");
    }

    private static Intent captureIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full photo to this file instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * Writes a copy of the picture at path, its longest side at most 1000 pixels, as a JPEG in
     * the app's cache folder and returns the copy's path. The picture itself is left unchanged.
     *
     * @throws IOException when the picture cannot be read or the copy cannot be written
     */
    public static String revitionImageSize(String path, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits: 4000x3000 needs 2 (2000), then 4 (1000,
        // not above the limit), so it decodes at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A picture whose size could not be read leaves the sample at 1, and this decode then
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot read picture " + path);
        }
        // The time prefix keeps repeated copies of one picture apart.
        File out = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(path).getName());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            // JPEG quality is 80; the finally block closes the file even if compressing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            stream.close();
        }
        return out.getAbsolutePath();
    }
}

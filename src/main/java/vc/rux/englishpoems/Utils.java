/*
 * Loads files from the APK assets, either as UTF-8 text or as a decoded Bitmap, turning any
 * IOException into an empty string or a null result.
 */
package vc.rux.englishpoems;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class Utils {
    /**
     * Reads 1024 chars at a time; returns "" on any IOException, so a missing file and an empty
     * one look alike.
     */
    public static String readAssetsFile(AssetManager assetManager, String fileName) {
        try {
            InputStream is = assetManager.open(fileName);
            StringBuffer outputBuffer = new StringBuffer();
            char[] buffer = new char[1024];

            try {
                Reader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    outputBuffer.append(buffer, 0, bytesRead);
                }
            } finally {
                // Closing the raw stream in finally also releases the reader wrapped around it,
                // even when a read throws.
                is.close();
            }
            return outputBuffer.toString();
        } catch (IOException e) {
        }
        return "";
    }

    public static Bitmap readBitmapFromAsset(AssetManager assetManager, String fileName) {
        try {
            InputStream is = assetManager.open(fileName);
            try {
                // decodeStream can also return null for data it cannot decode, so callers must
                // null-check in both cases.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
        }
        return null;
    }

}

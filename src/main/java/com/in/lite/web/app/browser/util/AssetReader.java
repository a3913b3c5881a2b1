/*
 * Reads a bundled asset into a UTF-8 string, returning null when the asset cannot be opened or
 * reading it throws; exceptions are printed rather than thrown.
 */
package com.in.lite.web.app.browser.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {

    public static String readAsset(Context context, String asset) {
        InputStream stream = openAsset(context, asset);
        if (stream == null) {
            return null;
        }
        String str = null;
        try {
            // The buffer is sized from available() and filled by a single read call.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            str = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    private static InputStream openAsset(Context context, String asset) {
        InputStream stream = null;
        try {
            stream = context.getResources().getAssets().open(asset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

}

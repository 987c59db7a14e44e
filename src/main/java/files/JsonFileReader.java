package files;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file from the app's assets.
 */
public class JsonFileReader {

    /**
     * Returns the asset's text (UTF-8), or null if it cannot be read.
     */
    public static String read(Context context, String fileName) {
        try {
            InputStream input = context.getAssets().open(fileName);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 only at the end; each pass copies just the count bytes it filled.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            input.close();
            return output.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null for a missing or unreadable asset and must handle it.
            return null;
        }
    }
}

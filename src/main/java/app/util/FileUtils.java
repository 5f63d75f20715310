/*
 * Static helpers that either copy an input stream into a file or read a text asset into one
 * string.
 */
package app.util;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Closes both the output stream and the caller's input stream before it returns or rethrows.
     * Failures while closing are only logged.
     */
    public static void copyStream(InputStream input, File out) throws IOException {
        int MAX_BUFFER_SIZE = 1024;
        OutputStream output = null;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Read bytes and to buffer
        try {
            output = new FileOutputStream(out);
            byte[] buffer = new byte[MAX_BUFFER_SIZE];
            int bytesRead = 0;
            // Copies in chunks of at most 1024 bytes until read reports end of stream with -1. For
            // example, a 2500-byte stream usually takes writes of 1024, 1024 and 452 bytes.
            while((bytesRead = input.read(buffer)) > 0){
                output.write(buffer, 0 ,bytesRead);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                Log.d("TAG", e.getMessage());
            }
            try {
                input.close();
            } catch (IOException e) {
                Log.d("TAG", e.getMessage());
            }
        }
    }

    /**
     * Decodes with the default charset. Because readLine strips every line ending, each line gets
     * \n appended, so a\r\nb comes back as a\nb\n. An empty asset gives an empty string, and a
     * missing asset throws IOException from open.
     */
    public static String readAssetText(Context context, String assetName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));

        // do reading, usually loop until end of file reading
        StringBuilder data = new StringBuilder();
        try {
            String line = reader.readLine();
            while (line != null) {
                data.append(line).append("\n");
                line = reader.readLine();
            }
        } finally {
            reader.close();
        }
        return data.toString();
    }
}

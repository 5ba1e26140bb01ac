package lib.map;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The map style file: shipped in the assets, copied to the app's files where the map reads it. */
public final class MapStyleFiles {

    private MapStyleFiles() {
    }

    /** Copies the asset of that name to path(context, name); an asset that is not shipped leaves nothing. */
    public static void copy(Context context, String name) {
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(path(context, name))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            new File(path(context, name)).delete();
        }
    }

    public static String path(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}

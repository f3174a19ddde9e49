/*
 * Returns the app-specific external files directories for a type, choosing the platform call by
 * SDK level and, below level 8, building the path by hand from the external storage root.
 */
package android.support.v4.a;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class a {
    private static final Object a = new Object();

    /**
     * Nests each segment under the path so far and skips null segments once a path exists; for
     * example root, Android, data, pkg, files and a null type give root/Android/data/pkg/files.
     */
    private static File a(File prefix, String... paths) {
        File path = prefix;
        for (String segment : paths) {
            if (path == null) {
                path = new File(segment);
            } else if (segment != null) {
                path = new File(path, segment);
            }
        }
        return path;
    }

    public static File[] a(Context context, String type) {
        if (Build.VERSION.SDK_INT >= 19) {
            // From SDK 19 every directory is returned; below that the array always holds exactly
            // one entry.
            return c.a(context, type);
        }
        File path;
        if (Build.VERSION.SDK_INT >= 8) {
            path = b.a(context, type);
        } else {
            path = a(Environment.getExternalStorageDirectory(), "Android", "data", context.getPackageName(), "files", type);
        }
        return new File[]{path};
    }
}

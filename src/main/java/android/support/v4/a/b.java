/*
 * Returns the single external files directory for a type through Context.getExternalFilesDir,
 * which can return null.
 */
package android.support.v4.a;

import android.content.Context;

import java.io.File;

class b {
    public static File a(Context context, String type) {
        return context.getExternalFilesDir(type);
    }
}

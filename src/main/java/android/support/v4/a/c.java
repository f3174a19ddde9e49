/*
 * Returns every external files directory for a type through Context.getExternalFilesDirs, reached
 * only behind the SDK 19 check.
 */
package android.support.v4.a;

import android.content.Context;

import java.io.File;

class c {
    public static File[] a(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}

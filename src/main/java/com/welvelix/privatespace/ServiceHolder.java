/*
 * Keeps one process-wide client in a static field, set by one caller and read by others; it is
 * null until setClient runs.
 */
package com.welvelix.privatespace;

import com.google.android.gms.b.b;

public class ServiceHolder {

    private static b client;

    public static b getClient() {
        return client;
    }

    public static void setClient(b client) {
        ServiceHolder.client = client;
    }
    
}

// Stand-in for the play-services type that ServiceHolder names (served by no registry); no member is used.
package com.google.android.gms.b;

public class b {
}

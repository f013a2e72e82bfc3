// Stand-in for Play services' API description (its obfuscated form is not served): c is a kind of
// API client, d names the client of one API, f is a connected client whose j() is its binder.
package com.google.android.gms.common.api;

import android.os.IBinder;

public class a {
    public interface c {
    }

    public static class d<C> {
    }

    public interface f {
        IBinder j();
    }
}

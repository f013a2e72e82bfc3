// Stand-in for Play services' result store (its obfuscated form is not served): it is told the
// result id of a finished call.
package com.google.android.gms.common.api;

public interface o {
    void a(Integer resultId);
}

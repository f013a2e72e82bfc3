// Stand-in for Play services' result type (its obfuscated form is not served).
package com.google.android.gms.common.api;

public interface g {
}

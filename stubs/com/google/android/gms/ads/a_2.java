/* Stand-in for the banner ad listener; the stand-in AdView never calls it. */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void b() {
    }

    public void a(int errorCode) {
    }
}

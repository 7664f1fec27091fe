/* Stand-in for the second ad service's ad listener, which MainActivity implements. */
package com.facebook.ads;

public interface i {
    void a(a_2 ad);

    void b(a_2 ad);

    void a(a_2 ad, b_2 error);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}

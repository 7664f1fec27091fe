/* Stand-in for one native ad of the ad service: title, call to action and two images. */
package com.adincube.sdk;

public interface e_2 {
    String a();

    String b();

    Object c();

    Object d();
}

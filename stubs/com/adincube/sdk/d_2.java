/* Stand-in for the ad service's load listener; the stand-in SDK never calls it. */
package com.adincube.sdk;

import java.util.List;

public interface d_2 {
    void a(List ads);
}

/* Stand-in for an ad of the second ad service. */
package com.facebook.ads;

public interface Ad {
}

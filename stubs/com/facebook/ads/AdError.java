/* Stand-in for an ad error of the second ad service. */
package com.facebook.ads;

/**
 * Holds no error code or message here, unlike the real class.
 */
public class AdError {
}

/* Stand-in for Facebook Audience Network (not served here): loads nothing from a network. */
package com.facebook.ads;

/**
 * Declares no methods, unlike the library's Ad, which declares destroy().
 */
public interface Ad {
}

/* Stand-in for Facebook Audience Network (not served here): loads nothing from a network. */
package com.facebook.ads;

/**
 * Holds only a message; the library's AdError also carries an error code.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

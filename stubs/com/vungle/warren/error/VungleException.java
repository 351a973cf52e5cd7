// Stand-in for Vungle com.vungle.warren.error.VungleException.
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * Takes a message, unlike Vungle, whose constructor takes an error code.
     */
    public VungleException(String message) {
        super(message);
    }
}

/*
 * A checked exception for IM errors that carries only a message string.
 */
package com.elmetra.clubx.im.exception;

public class IMException extends Exception {
    public IMException(String message) {
        super(message);
    }
}

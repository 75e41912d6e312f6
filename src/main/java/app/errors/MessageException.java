/*
 * Exception type that carries only a message, passed to BaseException.
 */
package app.errors;

import common.BaseException;

public class MessageException extends BaseException {

    public MessageException(String message) {
        super(message);
    }

}

/*
 * Adds nothing to Exception beyond a constructor that takes only a message.
 */
package common;

/**
 * Base of the app's checked exceptions that carry a message.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}

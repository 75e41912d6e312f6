/*
 * A checked exception whose only content is a message string passed to Exception.
 */
package app.query;

public class ParamException extends Exception {
    public ParamException(String s) {
        super(s);
    }
}

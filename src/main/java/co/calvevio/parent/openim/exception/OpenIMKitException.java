/*
 * Checked exception whose only constructor sets a fixed message saying YWIMKit is null.
 */
package co.calvevio.parent.openim.exception;

public class OpenIMKitException extends Exception {
    public OpenIMKitException() {
        super("YWIMKit is Null");
    }
}

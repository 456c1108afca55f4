/*
 * Checked exception. Its no-argument form carries the message 用户未登录 (user not logged in), and the
 * other constructors pass straight through to Exception.
 */
package co.calvevio.parent.exception;

public class UserNullException extends Exception {
    public UserNullException() {
        super("用户未登录");
    }

    public UserNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserNullException(Throwable cause) {
        super(cause);
    }
}

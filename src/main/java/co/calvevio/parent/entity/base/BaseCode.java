package co.calvevio.parent.entity.base;

/**
 * The envelope of every server answer: success 1 is a success, 1001 a lost login; data is the
 * payload as JSON text (or the error details).
 */
public class BaseCode {
    /**
     * This is an int, so a missing field parses as 0, which is neither success nor a lost login.
     */
    private int success;
    private String msg;
    private String data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

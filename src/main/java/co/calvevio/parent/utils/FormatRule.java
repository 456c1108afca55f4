/*
 * Checks form input and sorts it into EMPTY, CORRECT or ERROR, with EMPTY for null or zero-length
 * text.
 */
package co.calvevio.parent.utils;

/**
 * 校验工具
 */
public class FormatRule {
    // 验证手机号
    public static Status checkPhone(String phone) {
        // Accepts an optional leading 0, then 13, 14, 15, 17 or 18, then nine more digits, so
        // exactly 11 digits without the 0.
        return StringUtils.isEmpty(phone) ? Status.EMPTY :
                phone.matches("^0{0,1}(13|14|15|17|18)[0-9]{9}$") ? Status.CORRECT : Status.ERROR;
    }

    // 验证密码
    public static Status checkPassword(String password) {
        // Length must be 6 to 16 inclusive; a string of spaces is not empty here, because isEmpty
        // does not trim.
        return StringUtils.isEmpty(password) ? Status.EMPTY : password.length() >= 6 && password.length() <= 16 ? Status.CORRECT : Status.ERROR;
    }

    public static Status checkNotEmpty(String content) {
        return StringUtils.isEmpty(content) ? Status.EMPTY : Status.CORRECT;
    }


    public enum Status {
        EMPTY,
        CORRECT,
        ERROR
    }
}

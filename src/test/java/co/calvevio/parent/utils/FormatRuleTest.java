/*
 * Pins the results of FormatRule's phone and password checks, and of DigestUtils.sha1, with fixed
 * inputs that each map to an EMPTY, CORRECT or ERROR status or to a known digest.
 */
package co.calvevio.parent.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import co.calvevio.parent.utils.FormatRule.Status;

public class FormatRuleTest {

    @Test
    public void phoneIsEmptyCorrectOrMalformed() {
        assertEquals(Status.EMPTY, FormatRule.checkPhone(""));
        assertEquals(Status.CORRECT, FormatRule.checkPhone("13812345678"));
        // A leading zero in front of an otherwise valid eleven-digit number is still CORRECT.
        assertEquals(Status.CORRECT, FormatRule.checkPhone("013812345678"));
        // A second digit of 2 is rejected, and the next line shows that ten digits are rejected
        // too.
        assertEquals(Status.ERROR, FormatRule.checkPhone("12812345678"));
        assertEquals(Status.ERROR, FormatRule.checkPhone("1381234567"));
    }

    @Test
    public void passwordLengthBounds() {
        // null counts as EMPTY, not as ERROR.
        assertEquals(Status.EMPTY, FormatRule.checkPassword(null));
        // Accepted lengths run from 6 to 16 characters inclusive, so 5 and 17 characters both give
        // ERROR.
        assertEquals(Status.ERROR, FormatRule.checkPassword("12345"));
        assertEquals(Status.CORRECT, FormatRule.checkPassword("123456"));
        assertEquals(Status.CORRECT, FormatRule.checkPassword("1234567890123456"));
        assertEquals(Status.ERROR, FormatRule.checkPassword("12345678901234567"));
    }

    @Test
    public void sha1IsFortyHexChars() throws Exception {
        // Expects 40 lowercase hex characters, which is the 160-bit digest written out.
        assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", DigestUtils.sha1("123456"));
    }
}

package co.calvevio.parent.common;

import co.calvevio.parent.entity.Child;

/**
 * The child chosen on the desk, shared with the other screens; null while none is chosen.
 */
public class CurrentChild {
    /**
     * This is static, so it is lost when the process ends. Check it for null before use.
     */
    public static Child child;
}

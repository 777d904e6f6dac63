package com.zx.alldown.ui.utils;

/**
 * The code hides the default parse address and encrypted replies behind these two methods. By this
 * project's rules no decoder is written: both return "", so only the plain path runs (a link that
 * matches the stored sign list goes to vparse.php, which answers plain JSON).
 */
public class EncryptionUtil {

    /**
     * Ignores str and always returns an empty string.
     */
    public static String kdstr(String str) {
        return "";
    }

    public static String decryptKey(String str) {
        return "";
    }
}

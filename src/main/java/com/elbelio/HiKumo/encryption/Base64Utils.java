package com.elbelio.HiKumo.encryption;

import android.util.Base64;

/**
 * Base64 helpers for the encrypted preferences: standard alphabet, padded, on one line, so an
 * encoded value can also serve as a preference name.
 */
public class Base64Utils
{
    /**
     * Encode bytes as a Base64 String
     *
     * @param p_bytes The bytes to encode
     * @return The Base64 text, without line breaks
     */
    public static String base64Encode(byte[] p_bytes)
    {
        return Base64.encodeToString(p_bytes, Base64.NO_WRAP);
    }

    /**
     * Decode a Base64 String
     *
     * @param p_str_base64 The Base64 text (line breaks are ignored)
     * @return The decoded bytes
     * @throws IllegalArgumentException if the text is not valid Base64
     */
    public static byte[] base64Decode(String p_str_base64)
    {
        return Base64.decode(p_str_base64, Base64.DEFAULT);
    }
}

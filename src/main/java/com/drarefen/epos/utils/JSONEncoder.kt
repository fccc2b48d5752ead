package com.drarefen.epos.utils

object JSONEncoder {
    /**
     * Escapes every non-ASCII character as \uXXXX; the rest of the text, JSON syntax included, is
     * kept, so it works on a value inside quotes as well as on a whole JSON text.
     */
    @JvmStatic
    fun encodeJSON(text: String?): String {
        if (text == null) return ""
        val builder = StringBuilder(text.length)
        for (c in text) {
            if (c.code > 0x7E) builder.append(String.format("\\u%04x", c.code)) else builder.append(c)
        }
        return builder.toString()
    }
}

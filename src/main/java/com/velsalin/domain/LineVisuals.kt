/*
 * Converts a line's hex colour string into a packed ARGB int for drawing.
 */
package com.velsalin.domain

object LineVisuals {
    data class LineColor(private val argb: Int) {
        fun toArgb(): Int = argb
    }

    /** "#RRGGBB" or "#AARRGGBB"; anything else is null. */
    fun parseHexColor(hex: String): LineColor? {
        val digits = hex.trim().removePrefix("#")
        if (digits.length != 6 && digits.length != 8) return null
        val value = digits.toLongOrNull(16) ?: return null
        // Six digits get opaque alpha, so "1E90FF" becomes 0xFF1E90FF; toInt keeps the low 32 bits
        // as the ARGB value.
        return LineColor((if (digits.length == 6) value or 0xFF000000 else value).toInt())
    }
}

/*
 * Turns the saved theme choice into whether dark colours apply; SYSTEM follows the device setting
 * it is given.
 */
package com.velsalin.data.model

enum class ThemeMode(val displayName: String) {
    SYSTEM("跟随系统"),
    LIGHT("浅色"),
    DARK("深色");

    fun resolveDarkTheme(systemDark: Boolean): Boolean = when (this) {
        SYSTEM -> systemDark
        LIGHT -> false
        DARK -> true
    }
}

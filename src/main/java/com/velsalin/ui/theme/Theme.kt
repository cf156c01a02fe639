/*
 * Supplies the app's Material 3 colour theme. Two fixed schemes set only the primary, secondary
 * and tertiary colours, and VelsaLinTheme picks one from the caller's darkTheme flag. It then
 * wraps the given content in MaterialTheme.
 */
package com.velsalin.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(
    primary = Color(0xFF1B5E9E),
    secondary = Color(0xFF00796B),
    tertiary = Color(0xFFB3261E),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF9ECAFF),
    secondary = Color(0xFF80CBC4),
    tertiary = Color(0xFFF2B8B5),
)

@Composable
fun VelsaLinTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}

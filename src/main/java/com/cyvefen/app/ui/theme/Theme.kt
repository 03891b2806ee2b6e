/*
 * Maps the chosen AppTheme to one of three Material 3 color schemes, then wraps the content in
 * MaterialTheme with the shared typography. CyveFenTheme picks the scheme first. A SideEffect then
 * runs after each successful composition, finds the hosting Activity through the context chain,
 * and sets the status bar color and icon tint, so the bar follows theme changes. SYSTEM has no
 * scheme of its own and reuses either the dark neon or the monochrome light scheme.
 */
package com.cyvefen.app.ui.theme

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.cyvefen.app.data.model.AppTheme

/**
 * Accent colors act as primary, secondary and tertiary, and the deep background serves as their
 * on-color, so text on accent fills is dark.
 */
private val DarkNeonColorScheme = darkColorScheme(
    primary = CyanAccent,
    onPrimary = DeepBackground,
    secondary = GreenAccent,
    onSecondary = DeepBackground,
    tertiary = AmberAccent,
    onTertiary = DeepBackground,
    background = DeepBackground,
    onBackground = TextPrimary,
    surface = CardBackground,
    onSurface = TextPrimary,
    surfaceVariant = CardSurfaceVariant,
    onSurfaceVariant = TextSecondary,
    outline = CardBorder
)

/**
 * Primary and secondary share one near-black accent, and white card color is used on top of them.
 */
private val MonochromeLightColorScheme = lightColorScheme(
    primary = MonoLightAccent,
    onPrimary = MonoLightCard,
    secondary = MonoLightAccent,
    onSecondary = MonoLightCard,
    tertiary = MonoLightTextSecondary,
    onTertiary = MonoLightCard,
    background = MonoLightBackground,
    onBackground = MonoLightTextPrimary,
    surface = MonoLightCard,
    onSurface = MonoLightTextPrimary,
    surfaceVariant = MonoLightBorder,
    onSurfaceVariant = MonoLightTextSecondary,
    outline = MonoLightBorder
)

private val MonochromeDarkColorScheme = darkColorScheme(
    primary = MonoDarkAccent,
    onPrimary = MonoDarkBackground,
    secondary = MonoDarkAccent,
    onSecondary = MonoDarkBackground,
    tertiary = MonoDarkTextSecondary,
    onTertiary = MonoDarkBackground,
    background = MonoDarkBackground,
    onBackground = MonoDarkTextPrimary,
    surface = MonoDarkCard,
    onSurface = MonoDarkTextPrimary,
    surfaceVariant = MonoDarkBorder,
    onSurfaceVariant = MonoDarkTextSecondary,
    outline = MonoDarkBorder
)

/**
 * theme defaults to DARK_NEON when callers pass nothing; content is composed inside the resulting
 * MaterialTheme.
 */
@Composable
fun CyveFenTheme(
    theme: AppTheme = AppTheme.DARK_NEON,
    content: @Composable () -> Unit
) {
    // Read on every composition, so with SYSTEM a change to the device's dark mode recomposes and
    // swaps the scheme.
    val isSystemDark = isSystemInDarkTheme()
    val colorScheme = when (theme) {
        AppTheme.DARK_NEON -> DarkNeonColorScheme
        AppTheme.MONOCHROME_LIGHT -> MonochromeLightColorScheme
        AppTheme.MONOCHROME_DARK -> MonochromeDarkColorScheme
        // Example: SYSTEM with the device in dark mode gives DarkNeonColorScheme, and in light
        // mode it gives MonochromeLightColorScheme.
        AppTheme.SYSTEM -> if (isSystemDark) DarkNeonColorScheme else MonochromeLightColorScheme
    }

    // Only the monochrome light scheme gives true. DARK_NEON, MONOCHROME_DARK and SYSTEM in dark
    // mode all give false, which keeps status bar icons light on the dark bar.
    val isLight = colorScheme == MonochromeLightColorScheme
    val view = LocalView.current
    // Edit mode is the layout preview, which has no real activity window, so the status bar update
    // is skipped there.
    if (!view.isInEditMode) {
        SideEffect {
            // Walk the context wrappers to find the hosting activity
            val window = view.context.let { context ->
                var ctx = context
                // The loop ends when it reaches a context that is not a wrapper; the block then
                // yields null and no window is touched.
                while (ctx is ContextWrapper) {
                    if (ctx is Activity) {
                        return@let ctx
                    }
                    ctx = ctx.baseContext
                }
                null
            }
            // Example: DARK_NEON paints the bar 0xFF0A0D14 with light icons.
            window?.window?.let { w ->
                w.statusBarColor = colorScheme.background.toArgb()
                WindowCompat.getInsetsController(w, view).isAppearanceLightStatusBars = isLight
            }
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content
    )
}

/*
 * Defines the fixed colors for four palettes: the default dark neon set, monochrome light,
 * monochrome dark and a plain light set. CyveFenTheme builds its Material color schemes from the
 * first three groups.
 */
package com.cyvefen.app.ui.theme

import androidx.compose.ui.graphics.Color

// Premium Dark Neon (default)
val DeepBackground = Color(0xFF0A0D14)
/**
 * Each value is a 32-bit ARGB literal, and the leading FF byte makes every color fully opaque.
 */
val CardBackground = Color(0xFF131722)
val CardBorder = Color(0xFF1E2536)
val CardSurfaceVariant = Color(0xFF181D2B)
val CyanAccent = Color(0xFF00E5FF)
val GreenAccent = Color(0xFF00E676)
val AmberAccent = Color(0xFFFF9100)
val RedAccent = Color(0xFFFF5252)
val PurpleAccent = Color(0xFF7C4DFF)
val TextPrimary = Color(0xFFF1F5F9)
val TextSecondary = Color(0xFF94A3B8)
val TextMuted = Color(0xFF64748B)

// Monochrome Light
val MonoLightBackground = Color(0xFFF4F5F8)
val MonoLightCard = Color(0xFFFFFFFF)
val MonoLightBorder = Color(0xFFE5E7EB)
val MonoLightTextPrimary = Color(0xFF111111)
val MonoLightTextSecondary = Color(0xFF6B7280)
/**
 * The accent matches MonoLightTextPrimary, so primary elements render in the same near-black as
 * body text.
 */
val MonoLightAccent = Color(0xFF111111)

// Monochrome Dark
val MonoDarkBackground = Color(0xFF000000)
val MonoDarkCard = Color(0xFF121214)
val MonoDarkBorder = Color(0xFF242428)
val MonoDarkTextPrimary = Color(0xFFFFFFFF)
val MonoDarkTextSecondary = Color(0xFF9CA3AF)
/**
 * The accent matches MonoDarkTextPrimary, so primary elements render pure white like the text.
 */
val MonoDarkAccent = Color(0xFFFFFFFF)

// Light theme
val LightBackground = Color(0xFFF8FAFC)
val LightCard = Color(0xFFFFFFFF)
val LightCardBorder = Color(0xFFE2E8F0)
val LightTextPrimary = Color(0xFF0F172A)
val LightTextSecondary = Color(0xFF475569)

/*
 * Draws a floating, pill-shaped bottom bar with one icon button for each NavTab value. The theme
 * picks the colours for the bar, its border, and the selected and unselected tabs. The selected
 * tab gets a filled background and a contrasting icon tint, and both animate with a spring when
 * the selection changes. Clicking a tab does not change the selection by itself: it reports the
 * tab through onTabSelected, and the caller must pass the new selectedTab back before the
 * highlight moves.
 */
package com.cyvefen.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.ui.theme.CyanAccent

@Composable
fun FloatingBottomNavBar(
    selectedTab: NavTab,
    onTabSelected: (NavTab) -> Unit,
    theme: AppTheme,
    modifier: Modifier = Modifier
) {
    // isMono is true for both monochrome themes, and every other theme uses the coloured branches.
    val isMono = theme == AppTheme.MONOCHROME_DARK || theme == AppTheme.MONOCHROME_LIGHT
    val isLight = theme == AppTheme.MONOCHROME_LIGHT

    // Colours use the 0xAARRGGBB form, so the E6 alpha in the else branch makes the default bar
    // slightly translucent.
    val bgColor = when {
        isMono && isLight -> Color(0xFFEEEEEE)
        isMono -> Color(0xFF000000)
        isLight -> Color(0xFFE8EEF5)
        else -> Color(0xE6141B26)
    }
    val borderColor = when {
        isMono && isLight -> Color(0xFFCCCCCC)
        isMono -> Color(0xFF333333)
        isLight -> Color(0x330099FF)
        else -> Color(0x3300E5FF)
    }
    val selectedBg = when {
        isMono && isLight -> Color(0xFF000000)
        isMono -> Color(0xFFFFFFFF)
        isLight -> Color(0xFF0091EA)
        else -> Color(0x3D00E5FF)
    }
    val selectedIcon = when {
        isMono && isLight -> Color(0xFFFFFFFF)
        isMono -> Color(0xFF000000)
        isLight -> Color(0xFFFFFFFF)
        else -> CyanAccent
    }
    val unselectedIcon = when {
        isMono && isLight -> Color(0xFF777777)
        isMono -> Color(0xFF666666)
        isLight -> Color(0xFF8899A6)
        else -> Color(0xFF6C7D93)
    }

    // The outer box spans the full width but centres the row, so the visible bar is only as wide
    // as its tabs plus padding.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // The clip comes before the background so the fill stays inside the rounded shape, and the
        // border uses the same 36dp radius so the outline matches.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(36.dp))
                .background(bgColor)
                .border(1.dp, borderColor, RoundedCornerShape(36.dp))
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The order of values() sets the left-to-right tab order, and each new NavTab entry
            // gets a button with no change here.
            NavTab.values().forEach { tab ->
                val isSelected = selectedTab == tab
                // The unselected target is Transparent, so only the selected tab shows a fill.
                val tabBg by animateColorAsState(
                    targetValue = if (isSelected) selectedBg else Color.Transparent,
                    animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
                    label = "tabBg"
                )
                val iconColor by animateColorAsState(
                    targetValue = if (isSelected) selectedIcon else unselectedIcon,
                    animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
                    label = "iconColor"
                )
                // indication = null turns off the ripple, which leaves the animated background and
                // tint as the only click feedback.
                val interactionSource = remember { MutableInteractionSource() }
                // The lambda is remembered with tab and onTabSelected as keys, so it is rebuilt
                // only when one of them changes.
                val onClick = remember(tab, onTabSelected) { { onTabSelected(tab); Unit } }

                // The 22dp corner radius is half the 44dp height, which makes both ends of the
                // highlight fully rounded.
                Box(
                    modifier = Modifier
                        .size(width = 56.dp, height = 44.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(tabBg)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = onClick
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // titleZh is the accessibility label, because the icon has no visible text.
                    Icon(
                        imageVector = tab.icon,
                        contentDescription = tab.titleZh,
                        modifier = Modifier.size(24.dp),
                        tint = iconColor
                    )
                }
            }
        }
    }
}

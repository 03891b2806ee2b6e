/*
 * Draws the rounded card frame the dashboard uses: a header row with a bold title and a tinted
 * badge, then whatever content the caller passes.
 */
package com.cyvefen.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvefen.app.ui.theme.CyanAccent

/**
 * A titled card with a coloured badge at the top end; the badge takes badgeColor, or accentColor
 * when no badge colour is given.
 */
@Composable
fun StatCard(
    title: String,
    badge: String,
    modifier: Modifier = Modifier,
    accentColor: Color = CyanAccent,
    badgeColor: Color = accentColor,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first, so its padding or click handling wraps the card from
    // outside. clip comes before background so the surface fill gets the 18dp corners, and the
    // border uses the same shape so the two line up. The final padding insets the content 16dp
    // inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surface)
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(18.dp))
            .padding(16.dp)
    ) {
        // SpaceBetween pushes the title to the start and the badge to the end, and the bottom
        // padding separates the header from the content.
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
            // The badge fills its pill with badgeColor at 15% alpha and writes its text in full
            // badgeColor.
            Text(
                badge,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(badgeColor.copy(alpha = 0.15f))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                style = MaterialTheme.typography.labelSmall,
                color = badgeColor
            )
        }
        content()
    }
}

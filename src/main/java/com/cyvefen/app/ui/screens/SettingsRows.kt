/*
 * Shared pieces of the settings screen: a radio row, a switch row, the floating window card body,
 * and helpers that start, stop or restart StatusNotificationService. The rows keep no state of
 * their own, so checked and selected always come from the AppSettings that FloatingContent reads,
 * and each change goes to SettingsViewModel. Both rows make the whole row the hit target, so a tap
 * on the label works like a tap on the control.
 */
package com.cyvefen.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.FloatingWindowStyle
import com.cyvefen.app.service.StatusNotificationService
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

/** One choice of a group; the whole row is the click target. */
@Composable
internal fun OptionRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button gets the same onClick, so a tap on the button itself also selects.
        RadioButton(selected = selected, onClick = onClick)
        Text(label, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
    }
}

/** A labelled switch; the whole row is the click target, and the label takes the room the switch leaves. */
@Composable
internal fun CardToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = checked, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
        // A null callback makes the switch display-only, so the row's toggleable handles every tap
        // and the value flips once per tap.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/** The floating window card's body: enable, transparent mode and the two styles. */
@Composable
internal fun FloatingContent(lang: AppLanguage, settings: State<AppSettings>, viewModel: SettingsViewModel, context: Context) {
    Column {
        Text(AppStrings.floatingSub(lang), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Each row reads settings.value during composition, so a change that reaches the view
        // model's settings redraws its state.
        CardToggleRow(AppStrings.floatingEnableTitle(lang), settings.value.isFloatingWindowEnabled) { viewModel.setFloatingWindowEnabled(it) }
        CardToggleRow(AppStrings.floatingTransparentTitle(lang), settings.value.isTransparentMode) { viewModel.setTransparentMode(it) }
        Text(AppStrings.floatingStyleHeader(lang), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
        // Selection is an equality test on floatingWindowStyle, so at most one of these two rows
        // is selected, and a value other than these two leaves both unselected.
        OptionRow(AppStrings.floatingCompact(lang), settings.value.floatingWindowStyle == FloatingWindowStyle.COMPACT) {
            viewModel.setFloatingWindowStyle(FloatingWindowStyle.COMPACT)
        }
        OptionRow(AppStrings.floatingDetailed(lang), settings.value.floatingWindowStyle == FloatingWindowStyle.DETAILED) {
            viewModel.setFloatingWindowStyle(FloatingWindowStyle.DETAILED)
        }
    }
}

internal fun startNotificationService(context: Context) {
    // startForegroundService requires the service to call startForeground soon after it starts;
    // sent while the service runs, it delivers another start command.
    context.startForegroundService(Intent(context, StatusNotificationService::class.java))
}

internal fun stopNotificationService(context: Context) {
    // Stops the service however it was started; if it is not running, nothing happens.
    context.stopService(Intent(context, StatusNotificationService::class.java))
}

/** A start command to the running service reposts its notification with the stored style. */
internal fun refreshNotificationService(context: Context) = startNotificationService(context)

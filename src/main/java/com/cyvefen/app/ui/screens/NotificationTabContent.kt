/*
 * Returns the notification settings tab as a composable lambda holding an enable switch, two style
 * options and seven capsule-metric options. Every control writes through SettingsViewModel first.
 * When notifications are enabled, it then calls the matching start, stop or refresh helper, so the
 * status notification follows the new choice. Every selection mark is derived from settingsState,
 * never from local state, so the marks always show what is stored.
 */
package com.cyvefen.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.CapsulePreviewMetric
import com.cyvefen.app.data.model.NotificationStyle
import com.cyvefen.app.ui.theme.GreenAccent
import com.cyvefen.app.ui.theme.TextSecondary
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

/**
 * Builds the notification tab body as a composable lambda. Nothing is read from settingsState
 * until the lambda runs, so each recomposition picks up the current settings rather than a value
 * captured when this function was called.
 */
@Composable
internal fun notificationTabContent(
    language: AppLanguage,
    settingsState: State<AppSettings>,
    viewModel: SettingsViewModel,
    context: Context
): @Composable (() -> Unit) {
    // Every `.value` read inside this lambda subscribes it to settingsState, so a settings change
    // recomposes the switch and the selected option rows.
    return {
        // language, viewModel and context are captured as the values passed in, unlike
        // settingsState. A language change therefore reaches this lambda only when
        // notificationTabContent runs again and returns a new lambda.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the title and subtitle all width the switch does not need, which
                // keeps the switch pinned to the end of the row even with long translated text.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title is bold in onSurface, and the subtitle below uses TextSecondary.
                    Text(
                        AppStrings.notifEnableTitle(language),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        AppStrings.notifEnableSub(language),
                        style = MaterialTheme.typography.bodyMedium,
                        color = TextSecondary
                    )
                }
                // Read here rather than outside the returned lambda so the switch follows later
                // changes to the stored flag.
                val notificationEnabled = settingsState.value.isNotificationEnabled
                // The flag is persisted first, then the service is started or stopped to match.
                // The switch shows the stored state, not a local toggle, so it only flips once the
                // view model updates settingsState.
                Switch(
                    checked = notificationEnabled,
                    onCheckedChange = { v ->
                        viewModel.setNotificationEnabled(v)
                        if (v) startNotificationService(context) else stopNotificationService(context)
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = GreenAccent,
                        checkedTrackColor = GreenAccent.copy(alpha = 0.5f)
                    )
                )
            }
            // The divider uses the outline colour at 40% alpha, and its 10dp vertical padding
            // spaces the sections; the second divider further down repeats it.
            HorizontalDivider(
                Modifier.padding(vertical = 10.dp),
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
            )
            // Section headers use the primary colour to set them apart from the option labels.
            Text(
                AppStrings.notifStyleHeader(language),
                modifier = Modifier.padding(bottom = 6.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium
            )
            // Each row is selected when the stored style equals its value, so exactly one of the
            // two rows is marked at a time.
            OptionRow(
                AppStrings.notifStyleMedia(language),
                settingsState.value.notificationStyle == NotificationStyle.MEDIA_PLAYER
            ) {
                // MEDIA_PLAYER is the one style StatusNotificationService checks for. With it, the
                // service builds a MediaStyle notification with just the title and one text line
                // and skips the custom layouts.
                viewModel.setNotificationStyle(NotificationStyle.MEDIA_PLAYER)
                // Reads the enabled flag at click time. A refresh is sent only while notifications
                // are on, so picking a style while they are off just stores it, and it is applied
                // the next time the service is started.
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            OptionRow(
                AppStrings.notifStyleCustom(language),
                settingsState.value.notificationStyle == NotificationStyle.CUSTOM_EXPANDED
            ) {
                // Any style other than MEDIA_PLAYER, this one included, makes
                // StatusNotificationService fill its small and big custom layouts.
                viewModel.setNotificationStyle(NotificationStyle.CUSTOM_EXPANDED)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            HorizontalDivider(
                Modifier.padding(vertical = 10.dp),
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
            )
            // The chosen capsule metric becomes the status notification's title;
            // StatusNotificationService's build maps each value to one formatted reading.
            Text(
                AppStrings.capsuleMetricHeader(language),
                modifier = Modifier.padding(bottom = 6.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                AppStrings.capsuleMetricSub(language),
                modifier = Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.bodySmall,
                color = TextSecondary
            )
            // Same pattern as the style rows: the choice is stored, and the running service is
            // refreshed only when notifications are enabled. At most one metric row is marked, the
            // one equal to the stored metric.
            OptionRow(
                AppStrings.metricPing(language),
                settingsState.value.capsulePreviewMetric == CapsulePreviewMetric.PING
            ) {
                // PING makes the title the ping in ms, or "-- ms" while no ping is known.
                viewModel.setCapsulePreviewMetric(CapsulePreviewMetric.PING)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            OptionRow(
                AppStrings.metricSpeed(language),
                settingsState.value.capsulePreviewMetric == CapsulePreviewMetric.DOWNLOAD_SPEED
            ) {
                // DOWNLOAD_SPEED titles the notification with the download speed from
                // UnitFormatter.formatSpeed, its number and unit joined by a space.
                viewModel.setCapsulePreviewMetric(CapsulePreviewMetric.DOWNLOAD_SPEED)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            OptionRow(
                AppStrings.metricTemp(language),
                settingsState.value.capsulePreviewMetric == CapsulePreviewMetric.TEMPERATURE
            ) {
                // TEMPERATURE uses the device temperature, falling back to the battery
                // temperature, in the stored temperature unit.
                viewModel.setCapsulePreviewMetric(CapsulePreviewMetric.TEMPERATURE)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            OptionRow(
                AppStrings.metricCpu(language),
                settingsState.value.capsulePreviewMetric == CapsulePreviewMetric.CPU_USAGE
            ) {
                // CPU_USAGE shows whole percent, truncated, so 41.6 shows as "41%".
                viewModel.setCapsulePreviewMetric(CapsulePreviewMetric.CPU_USAGE)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            OptionRow(
                AppStrings.metricBattery(language),
                settingsState.value.capsulePreviewMetric == CapsulePreviewMetric.BATTERY_LEVEL
            ) {
                // BATTERY_LEVEL shows the battery level followed by a percent sign.
                viewModel.setCapsulePreviewMetric(CapsulePreviewMetric.BATTERY_LEVEL)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            OptionRow(
                AppStrings.metricRam(language),
                settingsState.value.capsulePreviewMetric == CapsulePreviewMetric.RAM_USAGE
            ) {
                // RAM_USAGE truncates the memory usage percentage to a whole number before adding
                // the percent sign.
                viewModel.setCapsulePreviewMetric(CapsulePreviewMetric.RAM_USAGE)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
            OptionRow(
                AppStrings.metricFps(language),
                settingsState.value.capsulePreviewMetric == CapsulePreviewMetric.REFRESH_RATE
            ) {
                // REFRESH_RATE shows the display refresh rate truncated to whole hertz, so 119.9
                // becomes "119 Hz".
                viewModel.setCapsulePreviewMetric(CapsulePreviewMetric.REFRESH_RATE)
                if (settingsState.value.isNotificationEnabled) refreshNotificationService(context)
            }
        }
    }
}

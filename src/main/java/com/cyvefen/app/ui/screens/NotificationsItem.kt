package com.cyvefen.app.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.ui.components.StatCard
import com.cyvefen.app.ui.theme.GreenAccent
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

/**
 * Notifications capsule card.
 */

@Composable
fun NotificationsItem(
    lang: AppLanguage,
    settings: State<AppSettings>,
    viewModel: SettingsViewModel,
    context: Context
) = StatCard(title = AppStrings.notifCapsuleTitle(lang), badge = AppStrings.notifBadge(lang), badgeColor = GreenAccent) {
    // The card itself only uses the language for its title and green badge. Settings, view model
    // and context pass unchanged to notificationTabContent.
    notificationTabContent(lang, settings, viewModel, context)()
}

/*
 * Lays out settings as a Scaffold with a top bar over one LazyColumn of section items separated by
 * 24dp spacers. The settings are collected here once as a State. lang comes from its value, so a
 * language change recomposes the whole screen. Each section gets the State itself and the view
 * model, and only the floating and notification items also get the Context.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.cyvefen.app.viewmodel.SettingsViewModel

/**
 * The settings list, one card per section, over SettingsViewModel.
 */
@Composable
fun SettingsScreen(viewModel: SettingsViewModel, onNavigateBack: () -> Unit) {
    val settingsState = viewModel.settings.collectAsState()
    val lang = settingsState.value.language
    val context = LocalContext.current

    Scaffold(
        topBar = { TopAppBar(title = { SettingsTitle(lang)() }, navigationIcon = { SettingsNavIcon(onNavigateBack)() }) }
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(innerPadding).padding(horizontal = 16.dp)) {
            item { with(LanguageSection(lang, settingsState, viewModel)) { invoke() } }
            item { Spacer(Modifier.height(24.dp)) }
            item { with(ThemeSection(lang, settingsState, viewModel)) { invoke() } }
            item { Spacer(Modifier.height(24.dp)) }
            // The list-building block is not composable, so UnitsIntervalsItem is called while the
            // list is built, and the lambda it returns becomes the item's content.
            item(content = UnitsIntervalsItem(lang, settingsState, viewModel))
            item { Spacer(Modifier.height(24.dp)) }
            item { WidgetCustomItem(lang, settingsState, viewModel) }
            item { Spacer(Modifier.height(24.dp)) }
            item { FloatingItem(lang, settingsState, viewModel, context) }
            item { Spacer(Modifier.height(24.dp)) }
            item { NotificationsItem(lang, settingsState, viewModel, context) }
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

/*
 * Hosts the whole interface in one activity. onCreate builds the device and settings view models
 * through a single factory, then sets a Compose tree whose theme follows the stored theme setting.
 * CyveFenApp picks which screen fills the window from three pieces of remembered state: the
 * selected tab, a settings flag and an open metric. It then hands both view models down to the
 * screen it shows. Icon changes queued elsewhere are applied only when the activity stops.
 */
package com.cyvefen.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.cyvefen.app.data.model.MetricType
import com.cyvefen.app.ui.components.FloatingBottomNavBar
import com.cyvefen.app.ui.components.NavTab
import com.cyvefen.app.ui.screens.HomeScreen
import com.cyvefen.app.ui.screens.MetricDetailScreen
import com.cyvefen.app.ui.screens.SettingsScreen
import com.cyvefen.app.ui.screens.SpeedAndOptimizerScreen
import com.cyvefen.app.ui.screens.WidgetHubScreen
import com.cyvefen.app.ui.theme.CyveFenTheme
import com.cyvefen.app.utils.AppIconHelper
import com.cyvefen.app.viewmodel.DeviceViewModel
import com.cyvefen.app.viewmodel.SettingsViewModel

class MainActivity : ComponentActivity() {
    /**
     * Set once in onCreate before setContent runs; reading either view model earlier throws
     * because it is lateinit, and the private setter gives other classes read-only access.
     */
    lateinit var deviceViewModel: DeviceViewModel
        private set
    lateinit var settingsViewModel: SettingsViewModel
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from this one factory and are kept in the activity's
        // ViewModelStore, so a recreated activity gets the same instances back instead of new
        // ones.
        val provider = ViewModelProvider.create(this, viewModelFactory {
            initializer { DeviceViewModel(application) }
            initializer { SettingsViewModel(application) }
        })
        deviceViewModel = provider[DeviceViewModel::class]
        settingsViewModel = provider[SettingsViewModel::class]
        setContent {
            // Collected here as well as in CyveFenApp so the theme wrapper itself recomposes when
            // the stored theme changes.
            val settings by settingsViewModel.settings.collectAsState()
            CyveFenTheme(theme = settings.theme) {
                CyveFenApp(deviceViewModel, settingsViewModel)
            }
        }
    }

    // A launcher icon switch restarts the launcher entry, so it waits until the app leaves the foreground.
    override fun onStop() {
        super.onStop()
        AppIconHelper.applyPendingAppIcon(this)
    }
}

/**
 * The bottom bar's tab screens, with settings and a metric's detail opened over them.
 */
@Composable
private fun CyveFenApp(deviceViewModel: DeviceViewModel, settingsViewModel: SettingsViewModel) {
    val settings by settingsViewModel.settings.collectAsState()
    var tab by remember { mutableStateOf(NavTab.HOME) }
    var showSettings by remember { mutableStateOf(false) }
    var detail by remember { mutableStateOf<MetricType?>(null) }
    // Copied into a local val because detail is a delegated var; only the local copy can be
    // smart-cast to non-null for MetricDetailScreen.
    val openDetail = detail

    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Settings takes precedence over an open detail, and the tab content and floating bar
        // exist only in the else branch, so both disappear while either overlay is open.
        when {
            showSettings -> SettingsScreen(settingsViewModel) { showSettings = false }
            openDetail != null -> MetricDetailScreen(openDetail, deviceViewModel) { detail = null }
            else -> {
                when (tab) {
                    NavTab.HOME -> HomeScreen(deviceViewModel, { showSettings = true }, { detail = it })
                    NavTab.SPEED -> SpeedAndOptimizerScreen(deviceViewModel)
                    NavTab.WIDGETS -> WidgetHubScreen(deviceViewModel)
                }
                // Drawn after the tab content inside the Box, so the bar sits on top of it,
                // aligned to the bottom centre.
                FloatingBottomNavBar(tab, { tab = it }, settings.theme, Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}

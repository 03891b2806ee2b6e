// Stand-in for androidx.activity.compose.setContent: keeps the activity's Compose content, wrapped
// with the CompositionLocals that a device's Compose host provides, for a renderer to compose.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

/**
 * Unlike the library's setContent, which sets a ComposeView as the content view, this only stores
 * the lambda, and nothing is composed until a renderer calls it.
 */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val activity = this
    this.content = {
        CompositionLocalProvider(
            LocalContext provides activity,
            LocalView provides activity.window.decorView,
            LocalViewModelStoreOwner provides activity,
            content = content
        )
    }
}

// Stand-in for androidx.activity's ComponentActivity (an AAR that no reachable registry serves): an
// Activity that owns a ViewModelStore, cleared when the activity is destroyed for good, and that
// keeps the Compose content given to setContent for a renderer to compose (on a device, the
// ComposeView; here, desktop Compose: the test rule or an ImageComposeScene).
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Unlike androidx's ComponentActivity, this is not a LifecycleOwner or SavedStateRegistryOwner; it
 * only owns a ViewModelStore.
 */
open class ComponentActivity : Activity(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    /** What setContent was last given, wrapped with the locals a device provides. */
    var content: (@Composable () -> Unit)? = null
        internal set

    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) viewModelStore.clear()
    }
}

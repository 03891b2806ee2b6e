// Stand-in for Jetpack Compose's Android-only CompositionLocals, which the Compose desktop jars lack.
// The device's Compose host provides them; here androidx.activity.compose.setContent does.
package androidx.compose.ui.platform

import android.content.Context
import android.view.View
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }

val LocalView = staticCompositionLocalOf<View> { error("CompositionLocal LocalView not present") }

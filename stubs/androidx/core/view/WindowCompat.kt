// Stand-in for androidx.core's WindowCompat (an AAR that no reachable registry serves): the light
// status bar flag is set through the real window's WindowInsetsController.
package androidx.core.view

import android.view.View
import android.view.Window
import android.view.WindowInsetsController

object WindowCompat {
    /**
     * The view is ignored, and with no insets controller the flag reads false and setting it does
     * nothing; androidx falls back to the view's system UI flags before API 30.
     */
    fun getInsetsController(window: Window, view: View): WindowInsetsControllerCompat = WindowInsetsControllerCompat(window)
}

class WindowInsetsControllerCompat(private val window: Window) {
    var isAppearanceLightStatusBars: Boolean
        get() = (window.insetsController?.systemBarsAppearance ?: 0) and
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS != 0
        set(light) {
            window.insetsController?.setSystemBarsAppearance(
                if (light) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }
}

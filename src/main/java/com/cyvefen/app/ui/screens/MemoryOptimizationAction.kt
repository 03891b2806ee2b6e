package com.cyvefen.app.ui.screens

import com.cyvefen.app.viewmodel.DeviceViewModel

/**
 * Runs the memory optimizer held by the view model.
 */
suspend fun performMemoryOptimization(viewModel: DeviceViewModel) {
    // Must be called from a coroutine; any exception thrown by the optimizer propagates to the
    // caller unchanged.
    viewModel.memoryOptimizer.performOptimization()
}

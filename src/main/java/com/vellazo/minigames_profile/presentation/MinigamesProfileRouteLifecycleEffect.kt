/*
 * Calls onResume each time the lifecycle resumes; the pause-or-dispose cleanup is empty, so
 * nothing runs on pause.
 */
package com.vellazo.minigames_profile.presentation

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.LifecycleResumePauseEffect

@Composable
private fun MinigamesProfileRouteLifecycleEffect(
    onResume: () -> Unit,
) {
    LifecycleResumePauseEffect {
        onResume()
        onPauseOrDispose { }
    }
}

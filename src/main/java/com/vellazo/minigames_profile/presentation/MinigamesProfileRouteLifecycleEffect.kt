/*
 * Calls onResume each time the lifecycle resumes; the pause-or-dispose cleanup is empty, so
 * nothing runs on pause.
 */
package com.vellazo.minigames_profile.presentation

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.LifecycleResumeEffect

@Composable
internal fun MinigamesProfileRouteLifecycleEffect(
    onResume: () -> Unit,
) {
    LifecycleResumeEffect(Unit) {
        onResume()
        onPauseOrDispose { }
    }
}

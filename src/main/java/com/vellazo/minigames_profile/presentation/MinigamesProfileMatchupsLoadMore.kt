/*
 * Calls onLoadMore from a launched effect, only when the load-more flag is true and the state
 * allows more loading.
 */
package com.vellazo.minigames_profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsState

@Composable
private fun MinigamesProfileMatchupsLoadMore(
    state: MinigamesProfileMatchupsState,
    shouldLoadMore: State<Boolean>,
    onLoadMore: () -> Unit,
) {
    // The effect is keyed on the State object itself, so the check reruns only when a different
    // State instance arrives.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore.value) {
            if (state.canLoadMore) {
                onLoadMore()
            }
        }
    }
}

/*
 * Loads up to 50 profile matchups from the user repository and reduces state from the first
 * completion. On success, it stores the raw list and puts the extracted matchups in state. On
 * failure, it logs a breadcrumb, clears the loading flag and marks the error.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import org.orbitmvi.orbit.syntax.Syntax

private suspend fun MinigamesProfileMatchupsViewModel.fetchItems(
    syntax: Syntax<
            MinigamesProfileMatchupsState,
            MinigamesProfileMatchupsSideEffect,
            >,
    showFullLoading: Boolean,
) {
    // Without the flag, isLoading is not set before the fetch starts.
    if (showFullLoading) {
        syntax.reduce { state.copy(isLoading = true) }
    }

    when (val completion = userRepository.getProfileMatchups(MinigamesProfileMatchupsViewModel.INITIAL_LIMIT).firstCompletion()) {
        is Success -> {
            // loadedMatchups keeps the raw result, apart from the extracted form reduced into
            // state.
            loadedMatchups = completion()
            syntax.reduce { state withMatchups extractMatchups(completion()) }
        }

        is Fail -> {
            logger.breadcrumb(
                "Minigames matchups list load failed: " +
                        completion.error.message,
            )
            syntax.reduce { state.copy(isLoading = false, hasError = true) }
        }
    }
}

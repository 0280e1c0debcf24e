/*
 * Handles a back click by posting NavigateBack as a side effect, leaving state unchanged.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

private suspend fun Syntax<
        MinigamesProfileMatchupsState,
        MinigamesProfileMatchupsSideEffect,
        >.onBackClick() {
    postSideEffect(MinigamesProfileMatchupsSideEffect.NavigateBack)
}

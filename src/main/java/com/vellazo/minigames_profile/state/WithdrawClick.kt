/*
 * Hides the withdraw dialog before checking the flag, so the dialog closes even when no navigation
 * follows.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/**
 * Dismisses the withdraw dialog and, when real-money actions are enabled, emits a
 * `NavigateToWithdrawFunds` side effect for the host to handle.
 */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.withdrawClick() {
    reduce { state.copy(showWithdrawDialog = false) }
    if (state.realMoneyActionsEnabled) {
        postSideEffect(MinigamesProfileSideEffect.NavigateToWithdrawFunds)
    }
}

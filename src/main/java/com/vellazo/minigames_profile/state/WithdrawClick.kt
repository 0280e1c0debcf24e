/*
 * Closes the menu before checking the flag, so the menu closes even when no navigation
 * follows.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/**
 * Closes the menu and, when real-money actions are enabled, emits a
 * `NavigateToWithdrawFunds` side effect for the host to handle.
 */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.withdrawClick() {
    reduce { state.copy(isMenuOpen = false) }
    if (state.realMoneyActionsEnabled) {
        postSideEffect(MinigamesProfileSideEffect.NavigateToWithdrawFunds)
    }
}

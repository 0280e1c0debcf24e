/*
 * Closes the menu in state, then posts navigation to transaction history, in the same order
 * as the support click handler.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onTransactionHistoryClick() {
    reduce { state.copy(isMenuOpen = false) }
    postSideEffect(MinigamesProfileSideEffect.NavigateToTransactionHistory)
}

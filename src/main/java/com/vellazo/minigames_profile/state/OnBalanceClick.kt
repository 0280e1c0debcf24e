/*
 * Tapping the balance opens add funds only when real-money actions are enabled, and otherwise does
 * nothing.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onBalanceClick() {
    if (state.realMoneyActionsEnabled) {
        postSideEffect(MinigamesProfileSideEffect.NavigateToAddFunds)
    }
}

/*
 * Dismisses the redeem dialog by setting redeemDialog to null, leaving the rest of state
 * unchanged.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

private suspend fun Syntax<
        MinigamesProfileMatchupsState,
        MinigamesProfileMatchupsSideEffect,
        >.onRedeemDismiss() {
    reduce { state.copy(redeemDialog = null) }
}

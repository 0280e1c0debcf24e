/*
 * Dismisses the redeem offer by setting redeemTarget to null, leaving the rest of state
 * unchanged.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

private suspend fun Syntax<
        MinigamesProfileMatchupsState,
        MinigamesProfileMatchupsSideEffect,
        >.onRedeemDismiss() {
    reduce { state.copy(redeemTarget = null) }
}

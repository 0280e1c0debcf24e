/*
 * Nulls the pending reward that the matchup-click handler stores when an unclaimed reward
 * resolves.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/** Redeem bottom sheet dismissed: clear the pending reward. */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onRedeemDismiss() {
    reduce { state.copy(redeemTarget = null) }
}

/*
 * Handles a tournament tap by either showing a reward sheet through state or navigating to
 * tournament details through a side effect.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.core.designsystem.component.minigames.RedeemReward
import org.orbitmvi.orbit.syntax.Syntax

// ── Tournament match tap ─────────────────────

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onTournamentClick(
    redeemer: MinigamesRewardRedeemer,
    hasReward: Boolean,
    tournamentId: String,
) {
    // Open the redeem sheet only when there's an unclaimed reward; otherwise show the tournament details.
    val reward: RedeemReward? = if (hasReward) redeemer.resolveUnclaimedReward(tournamentId) else null
    // When hasReward is false the redeemer is never called, so the tap always navigates.
    if (reward != null) {
        reduce { state.copy(redeemTarget = reward) }
    } else {
        // This branch is also taken when the redeemer finds no unclaimed reward for this
        // tournamentId.
        postSideEffect(MinigamesProfileSideEffect.NavigateToTournamentDetails(tournamentId))
    }
}

/*
 * Handles a matchup tap by either storing an unclaimed reward in state or navigating to that
 * matchup's details; exactly one of the two happens on each tap.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.core.designsystem.component.minigames.RedeemReward
import org.orbitmvi.orbit.syntax.Syntax

/**
 * User tapped a matchup row. Two paths:
 *   1. It has a reward and an unclaimed one resolves → populate `state.redeemTarget`.
 *   2. Otherwise → navigate to the matchup details screen.
 */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onMatchupClick(
    hasReward: Boolean,
    redeemer: MinigamesRewardRedeemer,
    matchupId: String,
) {
    // Rows without a reward never call the redeemer, so they always navigate.
    val reward: RedeemReward? = if (hasReward) redeemer.resolveUnclaimedReward(matchupId) else null
    if (reward != null) {
        reduce { state.copy(redeemTarget = reward) }
    } else {
        postSideEffect(MinigamesProfileSideEffect.NavigateToMatchupDetails(matchupId))
    }
}

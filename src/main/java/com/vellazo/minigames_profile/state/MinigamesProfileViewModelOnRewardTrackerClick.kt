/*
 * Posts the rewards navigation side effect and leaves the profile state unchanged.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onRewardTrackerClick(
    ) {
    postSideEffect(MinigamesProfileSideEffect.NavigateToRewards)
}

/*
 * Posts navigation to the matchups list in all-tournaments mode, the same effect the all-games
 * handler posts with another mode.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onSeeAllTournaments() {
    postSideEffect(MinigamesProfileSideEffect.NavigateToAllMatchups(MinigamesProfileMatchupsMode.ALL_TOURNAMENTS))
}

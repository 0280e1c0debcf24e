/*
 * Posts navigation to the matchups list in all-games mode and leaves the state unchanged.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onSeeAllGames() {
    postSideEffect(MinigamesProfileSideEffect.NavigateToAllMatchups(MinigamesProfileMatchupsMode.ALL_GAMES))
}

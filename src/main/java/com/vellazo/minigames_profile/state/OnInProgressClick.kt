/*
 * Posts a one-shot navigation side effect that opens the all-matchups screen in in-progress mode,
 * leaving state unchanged.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/** Open the full list of in-progress matchups. */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onInProgressClick() {
    postSideEffect(
        MinigamesProfileSideEffect.NavigateToAllMatchups(
            mode = MinigamesProfileMatchupsMode.IN_PROGRESS,
        ),
    )
}

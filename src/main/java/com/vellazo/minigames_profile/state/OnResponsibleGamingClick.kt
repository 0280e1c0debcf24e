/*
 * Same order as the notifications row: reset menu visibility in state, then post the
 * responsible-gaming navigation effect.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/** Overflow menu → "Responsible Gaming" row: close the menu and navigate. */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onResponsibleGamingClick() {
    reduce { state.copy(isMenuOpen = false) }
    postSideEffect(MinigamesProfileSideEffect.NavigateToResponsibleGaming)
}

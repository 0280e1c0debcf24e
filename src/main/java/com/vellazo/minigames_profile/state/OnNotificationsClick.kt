/*
 * Hides the overflow menu in state first, then posts the one-shot navigation effect to the
 * notifications screen.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/** Overflow menu → "Notifications" row: close the menu and navigate. */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onNotificationsClick() {
    reduce { state.copy(isMenuOpen = false) }
    postSideEffect(MinigamesProfileSideEffect.NavigateToNotifications)
}

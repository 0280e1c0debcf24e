/*
 * Closes the menu in state, then posts the support navigation effect.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

// ── SideEffect-based navigation ──────────────────────

/**
 * Closes the menu in the state, then navigates to support.
 */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onSupportClick() {
    // Reducing first means isMenuOpen is already false when the navigation effect is posted.
    reduce { state.copy(isMenuOpen = false) }
    postSideEffect(MinigamesProfileSideEffect.NavigateToSupport)
}

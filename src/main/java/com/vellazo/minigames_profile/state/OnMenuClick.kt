/*
 * Turns the overflow-menu visibility flag on in state and posts no side effect.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/** The toolbar menu button — show the overflow menu. */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onMenuClick() {
    reduce { state.copy(isMenuOpen = true) }
}

/*
 * Turns the overflow-menu visibility flag off, undoing the menu-click handler's reduce.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

/** Overflow menu dismissed. */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onMenuDismiss() {
    reduce { state.copy(isMenuOpen = false) }
}

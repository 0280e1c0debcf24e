/*
 * Opens username editing and clears any earlier username error so it is not shown again.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onEditUsernameClick() =
    reduce { state.copy(isEditingUsername = true, usernameError = null) }

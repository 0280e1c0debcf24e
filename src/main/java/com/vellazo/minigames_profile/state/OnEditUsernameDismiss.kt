/*
 * Closes username editing and drops any username error, so reopening starts without one.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onEditUsernameDismiss() =
    reduce { state.copy(isEditingUsername = false, usernameError = null) }

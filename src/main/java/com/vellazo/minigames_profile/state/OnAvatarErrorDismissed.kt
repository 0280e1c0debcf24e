/*
 * Clears the avatar error from profile state when it is dismissed.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onAvatarErrorDismissed() = reduce { state.copy(avatarError = null) }

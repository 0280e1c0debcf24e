/*
 * Posts a NavigateBack side effect for the screen to handle, without changing state.
 */
package com.vellazo.minigames_profile.state

import org.orbitmvi.orbit.syntax.Syntax

internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.onBackClick() = postSideEffect(MinigamesProfileSideEffect.NavigateBack)

/*
 * Supplies a null content type for every matchup card, ignoring its state.
 */
package com.vellazo.minigames_profile.presentation

import com.vellazo.minigames_profile.components.MinigamesMatchupCardState

private val MatchupNoContentType = { _: MinigamesMatchupCardState -> null }

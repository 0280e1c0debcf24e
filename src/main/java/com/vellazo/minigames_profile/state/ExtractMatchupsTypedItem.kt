/*
 * Pairs a profile matchup item with a flag telling whether it is a tournament.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.profile.matchups.ProfileMatchupItem

internal data class ExtractMatchupsTypedItem(
    val item: ProfileMatchupItem,
    val isTournament: Boolean,
)

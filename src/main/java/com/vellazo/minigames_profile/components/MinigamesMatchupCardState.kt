package com.vellazo.minigames_profile.components

import com.vellazo.profile.matchups.ProfileMatchupHighlight

/**
 * Card state for Recent Matchups rows — either a matchup card (normal or tournament) or a
 * tournament card (no opponent, no streamable badge).
 * [matchupId] identifies the matchup or tournament the row opens when tapped.
 * [isTournament] distinguishes tournament rows from normal rows.
 * [primaryIconRes] On a normal matchup card renders as the opponent’s large avatar; on a
 * tournament card renders as the tournament icon.
 * [primaryText] is the large bold headline: opponent username on a normal card, tournament title
 * on a tournament card.
 * [matchupTypeLabel] is the mid grey line: e.g. "vs opponent", "H2H", "Battle Royale".
 * [hasReward] drives the reward icon on tournament rows when no [highlightBadgeText] consumes the slot.
 */
data class MinigamesMatchupCardState(
    val matchupId: String,
    val isTournament: Boolean = false,
    val primaryText: String,
    val primaryIconRes: Int?,
    val matchupTypeLabel: String,
    val date: String?,
    val highlightBadgeText: String,
    val highlightType: ProfileMatchupHighlight?,
    val hasReward: Boolean = false,
)

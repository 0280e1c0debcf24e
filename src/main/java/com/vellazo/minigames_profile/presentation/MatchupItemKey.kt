/*
 * Wraps a per-card key function as an index-based lookup over the given list; indexes must be in
 * range.
 */
package com.vellazo.minigames_profile.presentation

import com.vellazo.minigames_profile.components.MinigamesMatchupCardState

private fun MatchupItemKey(
    key: (MinigamesMatchupCardState) -> Any,
    items: List<MinigamesMatchupCardState>
): (Int) -> Any = { index: Int -> key(items[index]) }

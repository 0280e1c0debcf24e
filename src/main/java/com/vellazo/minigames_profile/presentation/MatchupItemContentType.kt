/*
 * Turns a per-card content-type function into an index-based lookup over the given list, for lazy
 * lists that ask by position.
 */
package com.vellazo.minigames_profile.presentation

import com.vellazo.minigames_profile.components.MinigamesMatchupCardState

private fun MatchupItemContentType(
    contentType: (MinigamesMatchupCardState) -> Any?,
    items: List<MinigamesMatchupCardState>
): (Int) -> Any? = { index: Int -> contentType(items[index]) }

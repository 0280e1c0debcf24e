/*
 * An immutable snapshot of the matchups screen, so a change means building a new instance.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.core.designsystem.component.minigames.RedeemReward
import com.vellazo.minigames_profile.components.MinigamesMatchupCardState

/**
 * The defaults describe a first load: all-games mode, loading set, no cards, no more pages, and no
 * reward targeted or being claimed.
 */
data class MinigamesProfileMatchupsState(
    val mode: MinigamesProfileMatchupsMode = MinigamesProfileMatchupsMode.ALL_GAMES,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val canLoadMore: Boolean = false,
    val items: List<MinigamesMatchupCardState> = emptyList(),
    val redeemTarget: RedeemReward? = null,
    val isClaiming: Boolean = false,
    val hasError: Boolean = false,
)

/*
 * Holds the immutable UI state for a minigames profile screen: profile details, match stats, game
 * and tournament results, and flags for avatar upload, the menu, username editing and reward
 * claiming. The defaults describe a loading profile with zero stats and no results. As a data
 * class, it is updated by copying with changed fields.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.core.designsystem.component.minigames.RedeemReward
import com.vellazo.minigames_profile.components.MinigamesMatchupCardState

/**
 * Balance and earnings are kept as preformatted strings, with defaults "$0.00" and "$0". A null
 * error or redeemTarget means no error or no redemption in progress.
 */
data class MinigamesProfileState(
    // Profile
    val isLoading: Boolean = true,
    val username: String = "",
    val avatarUrl: String? = null,
    val balanceFormatted: String = "$0.00",
    val realMoneyActionsEnabled: Boolean = false,

    // Stats
    val totalMatches: Int = 0,
    val totalWon: Int = 0,
    val totalEarned: String = "$0",
    val winPercentage: Int = 0,
    val unclaimedRewardCount: Int = 0,

    // Match results grouped by type
    val isLoadingMatchups: Boolean = false,
    val gameResults: List<MinigamesMatchupCardState> = emptyList(),
    val tournamentResults: List<MinigamesMatchupCardState> = emptyList(),

    // Avatar upload
    val isUploadingAvatar: Boolean = false,
    val avatarError: String? = null,

    // Menu
    val isMenuOpen: Boolean = false,

    // Username edit
    val isEditingUsername: Boolean = false,
    val usernameError: String? = null,
    val isUpdatingUsername: Boolean = false,

    // Reward redemption
    val redeemTarget: RedeemReward? = null,
    val isClaiming: Boolean = false,

    // Log out
    val signingOut: Boolean = false,
)

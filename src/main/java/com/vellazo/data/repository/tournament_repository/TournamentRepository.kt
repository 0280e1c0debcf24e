/*
 * Rewards the user won in matchups and tournaments, and their viewed and claimed marks.
 */
package com.vellazo.data.repository.tournament_repository

import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow

interface TournamentRepository {
    fun getUserRewards(matchupId: String, forceRefresh: Boolean): Flow<Async<List<UserReward>>>

    fun markRewardViewed(rewardId: String): Flow<Async<Unit>>

    /** True when the reward was unclaimed and is claimed now. */
    fun markRewardClaimed(rewardId: String): Flow<Async<Boolean>>
}

/** [claimUrl] is where the user collects the reward; [claimedAt] is null until then. */
data class UserReward(
    val rewardId: String,
    val matchupId: String,
    val title: String,
    val description: String,
    val claimUrl: String?,
    val viewedAt: String? = null,
    val claimedAt: String? = null,
)

/*
 * The user's achievements; an earned one carries a reward until it is claimed.
 */
package com.vellazo.data.repository.achievement

import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow

interface AchievementRepository {
    fun getUserAchievements(getUnclaimed: Boolean): Flow<Async<List<UserAchievement>>>
}

/** [claimedAt] is null until the reward is claimed. */
data class UserAchievement(
    val id: String,
    val title: String,
    val isEarned: Boolean,
    val claimedAt: String? = null,
)

/*
 * Finds a matchup's first unclaimed reward and marks it viewed before converting it for display,
 * then later claims it and returns its link. claim expects the RedeemReward that
 * resolveUnclaimedReward produced.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import com.vellazo.core.designsystem.component.minigames.RedeemReward
import com.vellazo.core.designsystem.component.minigames.toRedeemReward
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.logger.LucraLogger

/**
 * Thin wrapper around [TournamentRepository] for resolving and claiming minigame rewards.
 */
class MinigamesRewardRedeemer(
    private val tournamentRepository: TournamentRepository,
    private val logger: LucraLogger,
) {
    /** Returns the unclaimed reward for a matchup, or null if none/error. */
    suspend fun resolveUnclaimedReward(matchupId: String): RedeemReward? {
        val rewards = tournamentRepository.getUserRewards(matchupId = matchupId, forceRefresh = false).firstCompletion()
        if (rewards !is Success) {
            logger.breadcrumb("Minigames reward resolve failed for matchup $matchupId")
            return null
        }
        // Picks the first reward whose claimedAt is null. An empty or fully claimed list returns
        // null without marking anything viewed.
        val first = rewards().firstOrNull { it.claimedAt == null } ?: return null
        // The viewed-mark result is not checked, so a failure here still returns the reward.
        tournamentRepository.markRewardViewed(first.rewardId).firstCompletion()
        return first.toRedeemReward()
    }

    /**
     * Returns the claim URL only when the claim succeeds and reports true. A null or blank URL
     * also gives null after a successful claim, so the return value alone cannot tell that case
     * from a failure.
     */
    suspend fun claim(target: RedeemReward): String? {
        val result = tournamentRepository.markRewardClaimed(target.rewardId).firstCompletion()
        if (result !is Success || result() != true) {
            logger.breadcrumb("Minigames reward claim failed for ${target.rewardId}")
            return null
        }
        return target.claimUrl?.takeIf { it.isNotBlank() }
    }
}

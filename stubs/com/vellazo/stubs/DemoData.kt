/*
 * STAND-IN data for the stand-in backend: a small demo account that the module's start loads.
 * Results of both types (enough game results that the list pages), in-progress items of both
 * types, a tournament with an unclaimed reward, achievements and an open real-money gate.
 */
package com.vellazo.stubs

import com.vellazo.LucraUser
import com.vellazo.data.repository.achievement.UserAchievement
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.repository.tournament_repository.UserReward
import com.vellazo.profile.matchups.ProfileMatchupHighlight
import com.vellazo.profile.matchups.ProfileMatchupItem
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupSubtype
import com.vellazo.profile.matchups.ProfileMatchupType

object DemoData {
    private const val DAY = 86_400_000L
    private const val NOW = 1_765_900_000_000L
    private val games = listOf("Trivia Blitz", "Word Rush", "Pixel Putt", "Speed Math")

    private fun date(daysAgo: Int) = java.time.LocalDate.of(2025, 12, 16).minusDays(daysAgo.toLong())
        .format(java.time.format.DateTimeFormatter.ofPattern("MMM d", java.util.Locale.US))

    private fun gameResult(n: Int): ProfileMatchupItem {
        val kind = n % 3
        return ProfileMatchupItem(
            id = "game-$n",
            type = ProfileMatchupType.GAMES,
            subtype = if (n % 2 == 0) ProfileMatchupSubtype.GROUP_VS_GROUP else ProfileMatchupSubtype.FREE_FOR_ALL,
            subtitle = games[n % games.size],
            status = ProfileMatchupStatus.RESULTS,
            outcome = if (kind == 2) "TIE" else null,
            highlightType = listOf(ProfileMatchupHighlight.POSITIVE, ProfileMatchupHighlight.NEGATIVE, ProfileMatchupHighlight.NEUTRAL)[kind],
            highlightText = listOf("Won $5.00", "Lost", "Tie")[kind],
            date = date(n),
            createdAtMillis = NOW - n * DAY,
        )
    }

    fun backendData() = BackendData(
        users = listOf(
            LucraUser("user-1", "ace_player", privateInfo = LucraUser.PrivateInfo(balance = 125.5)),
            LucraUser("user-2", "lucky_lou"),
            LucraUser("user-3", "maxpower"),
        ),
        currentUserId = "user-1",
        matchups = mapOf(
            (ProfileMatchupType.GAMES to ProfileMatchupStatus.RESULTS) to (1..62).map(::gameResult),
            (ProfileMatchupType.TOURNAMENTS to ProfileMatchupStatus.RESULTS) to listOf(
                ProfileMatchupItem("tour-1", ProfileMatchupType.TOURNAMENTS, subtitle = "Winter Cup", status = ProfileMatchupStatus.RESULTS,
                    placement = "1st Place", highlightType = ProfileMatchupHighlight.POSITIVE, highlightText = "Won $50.00",
                    date = date(2), hasReward = true, createdAtMillis = NOW - 2 * DAY),
                ProfileMatchupItem("tour-2", ProfileMatchupType.TOURNAMENTS, subtitle = "Weekend Open", status = ProfileMatchupStatus.RESULTS,
                    placement = "3rd Place", highlightType = ProfileMatchupHighlight.POSITIVE, highlightText = "Won $10.00",
                    date = date(5), hasReward = true, createdAtMillis = NOW - 5 * DAY),
                ProfileMatchupItem("tour-3", ProfileMatchupType.TOURNAMENTS, subtitle = "Night Owl", status = ProfileMatchupStatus.RESULTS,
                    placement = "12th Place", highlightType = ProfileMatchupHighlight.NEGATIVE, highlightText = "No prize",
                    date = date(9), createdAtMillis = NOW - 9 * DAY),
            ),
            (ProfileMatchupType.GAMES to ProfileMatchupStatus.IN_PROGRESS) to listOf(1, 4).map { n ->
                ProfileMatchupItem("live-game-$n", ProfileMatchupType.GAMES, subtype = ProfileMatchupSubtype.GROUP_VS_GROUP,
                    subtitle = games[n % games.size], status = ProfileMatchupStatus.IN_PROGRESS,
                    highlightType = ProfileMatchupHighlight.NEUTRAL, highlightText = "Pending", date = "Today",
                    createdAtMillis = NOW - n * 3_600_000L)
            },
            (ProfileMatchupType.TOURNAMENTS to ProfileMatchupStatus.IN_PROGRESS) to listOf(
                ProfileMatchupItem("live-tour-1", ProfileMatchupType.TOURNAMENTS, subtitle = "Holiday Cup",
                    status = ProfileMatchupStatus.IN_PROGRESS, highlightType = ProfileMatchupHighlight.NEUTRAL,
                    highlightText = "Ends in 2 days", date = "Today", createdAtMillis = NOW - 2 * 3_600_000L),
            ),
        ),
        moneyWon = 165.0,
        rewards = listOf(
            UserReward("reward-1", "tour-1", "Winter Cup champion", "A $25 bonus for taking first place.",
                claimUrl = "https://example.com/rewards/claim/reward-1"),
            UserReward("reward-2", "tour-2", "Weekend Open podium", "A $5 bonus.",
                claimUrl = "https://example.com/rewards/claim/reward-2", claimedAt = "2025-12-12T10:00:00Z"),
        ),
        achievements = listOf(
            UserAchievement("ach-1", "First win", isEarned = true),
            UserAchievement("ach-2", "Ten matches", isEarned = true),
            UserAchievement("ach-3", "Tournament podium", isEarned = true),
            UserAchievement("ach-4", "Fifty wins", isEarned = false),
            UserAchievement("ach-5", "Welcome", isEarned = true, claimedAt = "2025-11-01T09:00:00Z"),
        ),
        openGates = setOf(Gate.REAL_MONEY_ACTIONS_ENABLED),
    )
}

/*
 * STAND-IN for the SDK's backend (the game platform's server and its sign-in service), which this
 * module does not hold. It keeps everything in memory, built from the BackendData given to it,
 * and does the server's work on that data: sections sliced by limit and offset with their true
 * totals, username validation and update, avatar storage in a folder, rewards viewed and claimed,
 * achievements filtered, gates read, and sign-out. Not part of the module's own code.
 */
package com.vellazo.stubs

import android.content.Context
import android.graphics.Bitmap
import com.vellazo.LucraUser
import com.vellazo.auth.AuthManager
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.UsernameValidationResponse
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.achievement.UserAchievement
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.data.repository.tournament_repository.UserReward
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.profile.matchups.ProfileMatchupHighlight
import com.vellazo.profile.matchups.ProfileMatchupItem
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupStatusSection
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchupTypeSection
import com.vellazo.profile.matchups.ProfileMatchups
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.combine
import java.io.File
import java.io.IOException
import java.time.Instant

/**
 * What the server knows. [matchups] holds each type/status section in server order; [moneyWon]
 * is the user's total winnings; [users] includes other players, whose names are taken.
 */
data class BackendData(
    val users: List<LucraUser>,
    val currentUserId: String?,
    val matchups: Map<Pair<ProfileMatchupType, ProfileMatchupStatus>, List<ProfileMatchupItem>>,
    val moneyWon: Double = 0.0,
    val rewards: List<UserReward> = emptyList(),
    val achievements: List<UserAchievement> = emptyList(),
    val openGates: Set<Gate> = emptySet(),
)

/** Avatars are written under [avatarDir]; a folder that can't be written makes uploads fail. */
class StandInBackend(private val data: BackendData, private val avatarDir: File) :
    UserRepository, TournamentRepository, AchievementRepository, FeatureFlagRepository, AuthManager {

    private val users = data.users.associateBy { it.idString }.toMutableMap()
    private val signedInId = MutableStateFlow(data.currentUserId)
    private val rewards = data.rewards.toMutableList()

    fun sdkDependencies() = SdkDependencies(
        userRepository = this,
        tournamentRepository = this,
        achievementRepository = this,
        authManager = this,
        featureFlagRepository = this,
        lucraLogger = LucraLogger(),
    )

    private fun <T> respond(work: () -> T): Flow<Async<T>> = flow {
        delay(RESPONSE_DELAY_MS)
        emit(
            try {
                Success(synchronized(this@StandInBackend) { work() })
            } catch (e: Exception) {
                Fail(e)
            },
        )
    }

    private fun signedInUser(): LucraUser =
        signedInId.value?.let { users[it] } ?: throw IllegalStateException("Not signed in")

    // users changes only together with signedInId, so each change of either emits here.
    private val userVersion = MutableStateFlow(0)

    override val currentUserFlow: Flow<Async<LucraUser?>> =
        combine(signedInId, userVersion) { id, _ -> Success(synchronized(this) { id?.let { users[it] } }) }

    override fun profileMatchupsStream(limit: Int) = getProfileMatchups(limit)

    override fun getProfileMatchups(limit: Int): Flow<Async<ProfileMatchups>> = respond {
        signedInUser()
        val results = data.matchups.filterKeys { it.second == ProfileMatchupStatus.RESULTS }.values.flatten()
        ProfileMatchups(
            types = data.matchups.keys.map { it.first }.distinct().map { type ->
                ProfileMatchupTypeSection(
                    type = type,
                    statuses = data.matchups.keys.filter { it.first == type }.map { page(it.first, it.second, limit, 0) },
                )
            },
            totalMatchesPlayed = results.size,
            totalMatchesWon = results.count { it.highlightType == ProfileMatchupHighlight.POSITIVE },
            totalMoneyWon = data.moneyWon,
        )
    }

    override fun getProfileMatchupsByTypeStatus(
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
        limit: Int,
        offset: Int,
    ): Flow<Async<ProfileMatchupStatusSection>> = respond {
        signedInUser()
        page(type, status, limit, offset)
    }

    private fun page(type: ProfileMatchupType, status: ProfileMatchupStatus, limit: Int, offset: Int): ProfileMatchupStatusSection {
        require(limit > 0 && offset >= 0) { "Bad page: limit $limit, offset $offset" }
        val all = data.matchups[type to status].orEmpty()
        return ProfileMatchupStatusSection(
            status = status,
            matchups = all.drop(offset).take(limit),
            totalMatchups = all.size,
            offset = offset,
            limit = limit,
        )
    }

    override fun saveProfileImage(user: LucraUser, bitmap: Bitmap): Flow<Async<String>> = respond {
        val stored = users[user.idString] ?: throw IllegalArgumentException("Unknown user ${user.idString}")
        if (!avatarDir.isDirectory && !avatarDir.mkdirs()) throw IOException("Can't store avatars in $avatarDir")
        val file = File(avatarDir, "avatar-${user.idString}-${System.currentTimeMillis()}.png")
        file.outputStream().use { if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) throw IOException("Image not written") }
        val url = file.toURI().toString()
        users[stored.idString] = stored.copy(avatarUrl = url)
        userVersion.value++
        url
    }

    override fun isUsernameValid(username: String): Flow<Async<UsernameValidationResponse?>> = respond {
        val reason = refusal(username, exceptId = signedInId.value)
        UsernameValidationResponse(isValid = reason == null, reason = reason)
    }

    override fun updateUsername(userId: String, username: String): Flow<Async<LucraUser?>> = respond {
        val user = users[userId] ?: throw IllegalArgumentException("Unknown user $userId")
        refusal(username, exceptId = userId)?.let { throw IllegalArgumentException(it) }
        user.copy(username = username).also {
            users[userId] = it
            userVersion.value++
        }
    }

    /** The server's rules: letters, digits and underscores, 4 to 14 long, not another player's. */
    private fun refusal(username: String, exceptId: String?): String? = when {
        !username.matches(Regex("[A-Za-z0-9_]{4,14}")) ->
            "Usernames use 4 to 14 letters, digits or underscores."
        users.values.any { it.idString != exceptId && it.username.equals(username, ignoreCase = true) } ->
            "That username is taken."
        else -> null
    }

    override fun getUserRewards(matchupId: String, forceRefresh: Boolean): Flow<Async<List<UserReward>>> = respond {
        signedInUser()
        rewards.filter { it.matchupId == matchupId }
    }

    override fun markRewardViewed(rewardId: String): Flow<Async<Unit>> = respond {
        val index = rewards.indexOfFirst { it.rewardId == rewardId }
        require(index >= 0) { "Unknown reward $rewardId" }
        if (rewards[index].viewedAt == null) rewards[index] = rewards[index].copy(viewedAt = Instant.now().toString())
    }

    override fun markRewardClaimed(rewardId: String): Flow<Async<Boolean>> = respond {
        val index = rewards.indexOfFirst { it.rewardId == rewardId }
        if (index < 0 || rewards[index].claimedAt != null) return@respond false
        rewards[index] = rewards[index].copy(claimedAt = Instant.now().toString())
        true
    }

    override fun getUserAchievements(getUnclaimed: Boolean): Flow<Async<List<UserAchievement>>> = respond {
        signedInUser()
        if (getUnclaimed) data.achievements.filter { it.claimedAt == null } else data.achievements
    }

    override suspend fun checkGate(gate: Gate): Boolean = gate in data.openGates

    override fun signOut(context: Context, isSessionExpired: Boolean, clearDeviceData: Boolean): Flow<Async<Unit>> =
        respond { signedInId.value = null }

    private companion object {
        /**
         * A network round trip always takes some time; answering in the same frame would end a
         * screen's loading or refreshing state before it ever showed (and PullToRefreshBox would
         * leave its indicator parked after a pull).
         */
        const val RESPONSE_DELAY_MS = 300L
    }
}

/*
 * Drives a profile screen through an Orbit MVI container: UI calls become intents that either
 * reduce MinigamesProfileState or post a MinigamesProfileSideEffect for the screen to act on. When
 * the container starts, four loaders run as separate intents: the real-money gate, a continuous
 * user observation, a matchup stream and an unclaimed-reward count. onResume re-runs every loader
 * except the user observation, but only from its second call on. The view model keeps a few fields
 * outside UI state: currentUser, written by the user observer and read by onAvatarSelected;
 * hasResumed; and redeemer, which onClaim relies on. Avatar, username, claim and logout flows each
 * raise a progress flag before their repository call and clear it afterwards.
 */
package com.vellazo.minigames_profile.state

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.LucraUser
import com.vellazo.auth.AuthManager
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.minigames_profile.components.toMinigamesMatchupCardState
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchups

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

/**
 * UI state + side effects for the minigames-variant Profile screen. Owns every piece
 * of data the Profile renders:
 *
 * - user profile + balance (observed via UserRepository.currentUserFlow)
 * - leaderboard stats + game/tournament results (loaded via
 *   UserRepository.profileMatchupsStream)
 * - unclaimed achievement rewards (loaded via
 *   AchievementRepository.getUserAchievements(getUnclaimed = true))
 */
class MinigamesProfileViewModel(
    internal val userRepository: UserRepository,
    private val tournamentRepository: TournamentRepository,
    private val achievementRepository: AchievementRepository,
    private val authManager: AuthManager,
    private val featureFlagRepository: FeatureFlagRepository,
    internal val logger: LucraLogger,
) : ViewModel(), ContainerHost<MinigamesProfileState, MinigamesProfileSideEffect> {

    // Latest user from currentUserFlow, kept so `onAvatarSelected` can pass it to
    // saveProfileImage without re-reading the flow. Not part of UI state.
    internal var currentUser: LucraUser? = null

    // Skip the first onResume after init — onCreate already loaded the data via the same
    // handlers. onResume then only refreshes state on subsequent foregrounds.
    private var hasResumed = false

    // Reward claim handling used by [onClaim].
    internal val redeemer = MinigamesRewardRedeemer(tournamentRepository, logger)

    /**
     * onCreate launches each loader as its own intent, so the four run concurrently rather than in
     * the listed order, and a slow matchup stream does not delay the gate or the reward count.
     */
    override val container: Container<MinigamesProfileState, MinigamesProfileSideEffect> = container(
        initialState = MinigamesProfileState(),
        onCreate = {
            loadRealMoneyGate()
            observeUser()
            loadMatchups()
            loadUnclaimedRewards()
        }
    )

    /**
     * The gate result is stored as realMoneyActionsEnabled on every call, so a gate change is picked up
     * on the next resume.
     */
    private fun loadRealMoneyGate() = intent {
        val enabled = featureFlagRepository.checkGate(Gate.REAL_MONEY_ACTIONS_ENABLED)
        reduce { state.copy(realMoneyActionsEnabled = enabled) }
    }

    private fun observeUser() = intent {
        // The collection keeps running for each emission until the flow completes or the container
        // is cancelled. On a failure logging happens and loading ends, and the last good avatar,
        // balance and username stay on screen.
        // ObserveUserCollector stores each user in currentUser before reducing it into state,
        // so an avatar upload started right after an emission already uses the newest user.
        userRepository.currentUserFlow.collect(ObserveUserCollector(this@MinigamesProfileViewModel, this))
    }

    /**
     * Each call starts a new stream collection limited to MATCHUPS_LIMIT items.
     */
    private fun loadMatchups() = intent {
        // Keep showing stale data while refetching — only flip the loader on when there's
        // nothing to show yet (first load).
        if (state.gameResults.isEmpty() && state.tournamentResults.isEmpty()) {
            reduce { state.copy(isLoadingMatchups = true) }
        }
        // Each successful emission replaces stats and both result lists together, and the loader
        // is cleared in withCompetitionData; a failed emission only turns the loader off and
        // keeps any lists that were already loaded.
        userRepository.profileMatchupsStream(limit = MATCHUPS_LIMIT)
            .collect(LoadMatchupsCollector(this, this@MinigamesProfileViewModel))
    }

    /**
     * Counts earned-but-unclaimed achievements (unclaimed rewards) for the rewards card.
     * Best-effort: a failure leaves the count unchanged and is logged.
     */
    private fun loadUnclaimedRewards() = intent {
        // Only the first completed result is inspected; a result that is neither Success nor Fail
        // changes nothing.
        val result = achievementRepository.getUserAchievements(getUnclaimed = true).firstCompletion()
        if (result is Success) {
            // The list is filtered again even though unclaimed items were requested: with 5 items
            // returned, 2 of them not yet earned, the count becomes 3.
            reduce { state.copy(unclaimedRewardCount = result().count { it.isEarned && it.claimedAt == null }) }
        } else if (result is Fail) {
            logger.breadcrumb("Minigames profile rewards load failed: ${result.error.message}")
        }
    }

    /**
     * Refreshes the real-money gate, matchups and unclaimed rewards when the screen resumes.
     *
     * The first call is dropped: `onCreate` already loaded everything. User data is not
     * refreshed here — it is observed continuously via `currentUserFlow`.
     */
    fun onResume() = intent {
        // The first call only sets the flag, which keeps onCreate's loads from being repeated
        // right away; from the second resume on, the three loaders run.
        if (!hasResumed) {
            hasResumed = true
            return@intent
        }
        loadRealMoneyGate()
        loadMatchups()
        loadUnclaimedRewards()
    }

    /**
     * Nothing happens until observeUser has stored a user; without one the picked image is
     * ignored.
     */
    fun onAvatarSelected(uri: Uri, contentResolver: ContentResolver) = intent {
        // Decode the picked image off the main thread; on a read failure, silently abort.
        val user = currentUser ?: return@intent
        // A null stream, an image that cannot be decoded or a thrown exception all yield null and
        // end the intent before any state changes, so the upload spinner is never shown for an
        // unreadable file.
        val bitmap = withContext(Dispatchers.IO) {
            runCatching { loadAvatarBitmap(contentResolver, uri) }.getOrNull()
        } ?: return@intent

        // The upload flag is raised only once a bitmap exists, and any earlier avatar error is
        // cleared at the same time.
        reduce { state.copy(isUploadingAvatar = true, avatarError = null) }

        // avatarUrl changes only through observeUser's reduce, so a successful upload shows up
        // only when currentUserFlow emits again.
        val result = userRepository.saveProfileImage(user, bitmap).firstCompletion()
        if (result is Success) {
            // state.avatarUrl is not patched here — just clear the loading flag.
            reduce { state.copy(isUploadingAvatar = false) }
        } else if (result is Fail) {
            logger.breadcrumb("Minigames profile avatar upload failed: ${result.error.message}")
            logger.logNonFatalException(result.error)
            reduce { state.copy(isUploadingAvatar = false, avatarError = "Failed to update avatar") }
        } else {
            reduce { state.copy(isUploadingAvatar = false) }
        }
    }

    // ── Pure state intents ────────────────────────────────────────────
    fun onAvatarErrorDismissed() = intent { reduce { state.copy(avatarError = null) } }

    // ── Logged-in action intents ──────────────────────────────────────
    fun onBackClick() = intent { onBackClick() }
    fun onBalanceClick() = intent { onBalanceClick() }
    fun onRewardTrackerClick() = intent { onRewardTrackerClick() }
    fun onSeeAllGames() = intent { onSeeAllGames() }
    fun onSeeAllTournaments() = intent { onSeeAllTournaments() }
    // "In Progress" header chip opens the matchups list in in-progress mode.
    fun onInProgressClick() = intent { onInProgressClick() }
    /**
     * A reward is looked up only when the card has one; an unclaimed reward opens the redeem
     * sheet, anything else opens the details.
     */
    fun onMatchupClick(matchupId: String, hasReward: Boolean) =
        intent { onMatchupClick(hasReward, redeemer, matchupId) }

    fun onTournamentClick(tournamentId: String, hasReward: Boolean) =
        intent { onTournamentClick(redeemer, hasReward, tournamentId) }

    /**
     * With no redeemTarget, a later onClaim returns at once until a target is set again.
     */
    fun onRedeemDismiss() = intent { onRedeemDismiss() }

    /**
     * Claims the current redeem target: marks the claim in progress, asks the redeemer for the
     * claim URL and opens it via [MinigamesProfileSideEffect.OpenClaimUrl], then clears the
     * target and reloads matchups and unclaimed rewards. No-op when there is no target.
     */
    fun onClaim() = intent {
        // The target is read once, before the claim, so the claim uses the target captured at this
        // point even if state changes while the redeemer runs.
        val target = state.redeemTarget ?: return@intent
        reduce { state.copy(isClaiming = true) }
        val outcome = redeemer.claim(target)
        // A null outcome posts no OpenClaimUrl, but the target is still cleared and both reloads
        // still run.
        outcome?.let { postSideEffect(MinigamesProfileSideEffect.OpenClaimUrl(it)) }
        // Drop the target and clear claiming, then reload.
        reduce { state.copy(redeemTarget = null, isClaiming = false) }
        // The reloads launch as new intents, so onClaim finishes without waiting for fresh data.
        loadMatchups()
        loadUnclaimedRewards()
    }

    fun onMenuClick() = intent { onMenuClick() }
    fun onMenuDismiss() = intent { onMenuDismiss() }

    fun onNotificationsClick() = intent { onNotificationsClick() }
    fun onTransactionHistoryClick() = intent { onTransactionHistoryClick() }
    fun onSupportClick() = intent { onSupportClick() }
    fun onResponsibleGamingClick() = intent { onResponsibleGamingClick() }
    fun onWithdrawClick() = intent { withdrawClick() }

    /**
     * signingOut is raised first so the UI can show progress; the sign-out result is ignored and
     * NavigateBack is posted whether it succeeded or failed.
     */
    fun onLogout(context: Context) = intent {
        reduce { state.copy(signingOut = true) }
        authManager.signOut(context, false, false).firstCompletion()
        postSideEffect(MinigamesProfileSideEffect.NavigateBack)
    }

    /**
     * The error is cleared on open and on dismiss, so an error left from an earlier attempt never
     * shows in a new dialog.
     */
    fun onEditUsernameClick() = intent { onEditUsernameClick() }
    fun onEditUsernameDismiss() = intent { onEditUsernameDismiss() }

    /**
     * The new name is trimmed, checked against the local rules, validated by the server and then
     * saved; the dialog closes and the new name shows once the update succeeds.
     */
    fun onUsernameSubmit(newUsername: String) = intent { submitUsername(newUsername, this@MinigamesProfileViewModel) }

    /**
     * Both lists keep only RESULTS items; tournament cards are marked as tournaments, and games are not.
     */
    internal fun MinigamesProfileState.withCompetitionData(matchups: ProfileMatchups): MinigamesProfileState {
        val games = matchups.itemsForTypeAndStatus(
            ProfileMatchupType.GAMES, ProfileMatchupStatus.RESULTS,
        )
        val tournaments = matchups.itemsForTypeAndStatus(
            ProfileMatchupType.TOURNAMENTS, ProfileMatchupStatus.RESULTS,
        )

        val playedGames = matchups.totalMatchesPlayed
        val wonGames = matchups.totalMatchesWon
        // The guard returns 0 when nothing was played; otherwise the value is truncated, for
        // example 7 won of 9 played gives 77.7, shown as 77.
        val winPercentage = if (playedGames <= 0) 0 else ((wonGames.toFloat() / playedGames) * 100).toInt()

        return copy(
            totalMatches = playedGames,
            totalWon = wonGames,
            totalEarned = formatEarned(matchups.totalMoneyWon),
            winPercentage = winPercentage,
            isLoadingMatchups = false,
            gameResults = games.map { it.toMinigamesMatchupCardState() },
            // Only tournament results are marked as tournaments, so their taps open tournaments.
            tournamentResults = tournaments.map { it.toMinigamesMatchupCardState(isTournament = true) },
        )
    }

    /**
     * MATCHUPS_LIMIT is passed to profileMatchupsStream on every load and reload.
     */
    companion object {
        // Maximum number of matchups requested per load.
        private const val MATCHUPS_LIMIT = 50

        /**
         * Factory turning the [SdkDependencies] record into this view-model's
         * typed constructor.
         */
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            // Each field of SdkDependencies maps one to one to a constructor parameter;
            // lucraLogger becomes logger.
            initializer {
                MinigamesProfileViewModel(
                    userRepository = deps.userRepository,
                    tournamentRepository = deps.tournamentRepository,
                    achievementRepository = deps.achievementRepository,
                    authManager = deps.authManager,
                    featureFlagRepository = deps.featureFlagRepository,
                    logger = deps.lucraLogger,
                )
            }
        }
    }
}

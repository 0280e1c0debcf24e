/*
 * Drives the matchups list screen: the first load asks the repository for up to 50 items per
 * type/status section, keeps the whole response in loadedMatchups, and derives the visible cards
 * and the canLoadMore flag from it according to mode. "View More" then fetches 20-item pages per
 * section, at offsets equal to the number of items already cached, and merges them into that cache
 * before the list is derived again. Taps either open a reward offer from MinigamesRewardRedeemer
 * or post a navigation side effect. Claiming an offer closes it and reloads. All state and cache
 * changes happen inside Orbit intent blocks.
 */
package com.vellazo.minigames_profile.state

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.minigames_profile.components.MinigamesMatchupCardState
import com.vellazo.minigames_profile.components.toMinigamesMatchupCardState
import com.vellazo.profile.matchups.ProfileMatchupItem
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupStatusSection
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchups
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

/**
 * ViewModel backing the "View All" matchups screen. The [ProfileMatchupType]/[ProfileMatchupStatus]
 * section combinations shown depend on [mode]:
 *
 * - [MinigamesProfileMatchupsMode.IN_PROGRESS] aggregates every non-RESULTS section across all
 *   types.
 * - [MinigamesProfileMatchupsMode.ALL_GAMES] shows only GAMES/RESULTS.
 * - [MinigamesProfileMatchupsMode.ALL_TOURNAMENTS] shows only TOURNAMENTS/RESULTS.
 *
 * "View More" paginates only the sections feeding the current mode that still have more results
 * to load. Pages are fetched by section (type + status) and appended to the locally-cached
 * [ProfileMatchups]; the rendered list is derived from the cache on each append.
 *
 * Tapping a card with a possible reward asks [MinigamesRewardRedeemer] for an unclaimed reward;
 * if one is found it is exposed via [MinigamesProfileMatchupsState.redeemTarget] and the claim
 * flow runs through [MinigamesRewardRedeemer].
 */
class MinigamesProfileMatchupsViewModel(
    savedStateHandle: SavedStateHandle,
    internal val userRepository: UserRepository,
    tournamentRepository: TournamentRepository,
    internal val logger: LucraLogger,
) : ViewModel(), ContainerHost<MinigamesProfileMatchupsState, MinigamesProfileMatchupsSideEffect> {

    /**
     * A missing key, or a string that is not an exact constant name, falls back to ALL_GAMES,
     * because valueOf throws on "in_progress" and runCatching turns that into null.
     */
    private val mode: MinigamesProfileMatchupsMode = savedStateHandle
        .get<String>("mode")
        ?.let { runCatching { MinigamesProfileMatchupsMode.valueOf(it) }.getOrNull() }
        ?: MinigamesProfileMatchupsMode.ALL_GAMES

    /**
     * One instance serves both the reward lookup on tap and the later claim.
     */
    private val redeemer = MinigamesRewardRedeemer(tournamentRepository, logger)

    /**
     * The creation block runs the first load on the full-loading path, so a failure there is
     * reported to the user.
     */
    override val container = container<MinigamesProfileMatchupsState, MinigamesProfileMatchupsSideEffect>(
        MinigamesProfileMatchupsState(mode)
    ) {
        fetchItems(showFullLoading = true)
    }

    /** Screen title derived from [mode]. */
    val title: String = when (mode) {
        MinigamesProfileMatchupsMode.IN_PROGRESS -> "IN PROGRESS"
        MinigamesProfileMatchupsMode.ALL_GAMES,
        MinigamesProfileMatchupsMode.ALL_TOURNAMENTS -> "ALL RESULTS"
    }

    /** Section divider label derived from [mode]. */
    val sectionLabel: String = when (mode) {
        MinigamesProfileMatchupsMode.IN_PROGRESS -> "RESULTS PENDING"
        MinigamesProfileMatchupsMode.ALL_GAMES,
        MinigamesProfileMatchupsMode.ALL_TOURNAMENTS -> "COMPETITION RESULTS"
    }

    // Locally-held copy of the loaded records. Section-page appends merge into this cache and the
    // rendered list is then recomputed from it. Mutated only from container.intent blocks.
    internal var loadedMatchups: ProfileMatchups? = null

    /**
     * fetchItems is itself an intent, so callers that invoke it from their own intent start a
     * separate load. On success the cache is replaced wholesale, which drops any pages added by
     * loadMore and resets every section to the first 50 items.
     */
    private fun fetchItems(showFullLoading: Boolean) = intent {
        val matchups = when (val result = userRepository.getProfileMatchups(INITIAL_LIMIT).firstCompletion()) {
            is Success -> result()
            else -> {
                // Every failed load ends a refresh. Only the initial load also clears isLoading
                // and shows a snackbar; refresh and post-claim reloads return here quietly.
                reduce { state.copy(isRefreshing = false) }
                if (showFullLoading) {
                    reduce { state.copy(isLoading = false) }
                    postSideEffect(
                        MinigamesProfileMatchupsSideEffect.ShowSnackbar(
                            "Failed to load matchups. Please try again.",
                        ),
                    )
                }
                // The cache is left as it was, so previously shown items and their pagination
                // offsets survive a failed reload.
                return@intent
            }
        }
        // The cache is assigned before the reduce so that a later loadMore computes offsets from
        // the fresh sections.
        loadedMatchups = matchups
        reduce { state.withMatchups(extractMatchups(matchups)).copy(isLoading = false) }
    }

    /** Pull-to-refresh: reloads the matchups without the full-screen loading state. */
    fun onRefresh() = intent {
        // withMatchups clears this flag when the reload succeeds.
        reduce { state.copy(isRefreshing = true) }
        fetchItems(showFullLoading = false)
    }

    /** "View More" — fetches the next page for the sections feeding this mode. */
    fun loadMore() = intent {
        // This blocks overlapping taps and exhausted lists. canLoadMore reflects the last time
        // extractMatchups ran.
        if (state.isLoadingMore || !state.canLoadMore) return@intent
        reduce { state.copy(isLoadingMore = true) }
        // These suspend helpers write their results into loadedMatchups rather than returning
        // them, so the reduce below must read the field only after they finish.
        when (mode) {
            MinigamesProfileMatchupsMode.ALL_GAMES ->
                loadMoreSection(ProfileMatchupType.GAMES, ProfileMatchupStatus.RESULTS)
            MinigamesProfileMatchupsMode.ALL_TOURNAMENTS ->
                loadMoreSection(ProfileMatchupType.TOURNAMENTS, ProfileMatchupStatus.RESULTS)
            MinigamesProfileMatchupsMode.IN_PROGRESS -> loadMoreInProgress()
        }
        // The field is read into a local after the loads. If the cache is still null because the
        // first load failed, the reduce keeps the current items and only resets isLoadingMore.
        val loadedMatchups = this@MinigamesProfileMatchupsViewModel.loadedMatchups
        reduce {
            val updated = loadedMatchups
                ?.let { state.withMatchups(extractMatchups(it)) }
                ?: state
            updated.copy(isLoadingMore = false)
        }
    }

    fun onBackClick() = intent {
        postSideEffect(MinigamesProfileMatchupsSideEffect.NavigateBack)
    }

    /**
     * Tapping a matchup card. Outside [MinigamesProfileMatchupsMode.IN_PROGRESS], a card with
     * [hasReward] is checked for an unclaimed reward, which opens the redeem offer; otherwise the
     * matchup details are opened.
     */
    fun onMatchupClick(matchupId: String, hasReward: Boolean) = intent {
        // Reward lookups are skipped in IN_PROGRESS, so taps there always navigate.
        val reward = if (hasReward && mode != MinigamesProfileMatchupsMode.IN_PROGRESS) {
            redeemer.resolveUnclaimedReward(matchupId)
        } else {
            null
        }
        // A null reward means either that no lookup was made or that none was found, and both
        // cases go to details.
        if (reward != null) {
            reduce { state.copy(redeemTarget = reward) }
        } else {
            postSideEffect(MinigamesProfileMatchupsSideEffect.NavigateToMatchupDetails(matchupId))
        }
    }

    /**
     * Tapping a tournament card. Same reward-based routing as [onMatchupClick], falling back to the
     * tournament details.
     */
    fun onTournamentClick(tournamentId: String, hasReward: Boolean) = intent {
        // The routing matches onMatchupClick, keyed by the tournament id.
        val reward = if (hasReward && mode != MinigamesProfileMatchupsMode.IN_PROGRESS) {
            redeemer.resolveUnclaimedReward(tournamentId)
        } else {
            null
        }
        if (reward != null) {
            reduce { state.copy(redeemTarget = reward) }
        } else {
            postSideEffect(MinigamesProfileMatchupsSideEffect.NavigateToTournamentDetails(tournamentId))
        }
    }

    /** Dismisses the redeem offer. */
    fun onRedeemDismiss() = intent {
        reduce { state.copy(redeemTarget = null) }
    }

    /**
     * Claim CTA: claims the current [MinigamesProfileMatchupsState.redeemTarget], opens the claim
     * URL if one is returned, then closes the offer and refreshes the list.
     */
    fun onClaim() = intent {
        // With no offer open, the claim CTA does nothing.
        val target = state.redeemTarget ?: return@intent
        reduce { state.copy(isClaiming = true) }
        // While this suspends, the offer stays on screen with isClaiming set.
        val url = redeemer.claim(target)
        // With no URL nothing opens, but the offer still closes and the list still reloads.
        if (url != null) {
            postSideEffect(MinigamesProfileMatchupsSideEffect.OpenClaimUrl(url))
        }
        reduce { state.copy(redeemTarget = null, isClaiming = false) }
        // This reload takes the quiet path, so a failure leaves the current list in place.
        fetchItems(showFullLoading = false)
    }

    /**
     * Fetches one page for a single type/status section. It returns silently when there is no
     * cache, the section is absent, or every item is already loaded. For example, with 50 of 73
     * loaded it requests limit 20 at offset 50, leaving 70. The next call uses offset 70 and
     * receives the last 3.
     */
    private suspend fun loadMoreSection(
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
    ) {
        val matchups = loadedMatchups ?: return
        val section = matchups.types
            .firstOrNull { it.type == type }
            ?.statuses
            ?.firstOrNull { it.status == status }
            ?: return
        if (section.matchups.size >= section.totalMatchups) return

        // On Fail only a breadcrumb is logged and the cache is unchanged, so the next tap retries
        // the same offset. Other result types are ignored.
        when (val result = userRepository.getProfileMatchupsByTypeStatus(
            type = type,
            status = status,
            limit = PAGE_SIZE,
            offset = section.matchups.size,
        ).firstCompletion()) {
            // A reload that finished while this page was requested replaced the cache, so the
            // page, built on the old offsets, is dropped rather than appended over the reload.
            is Success -> if (loadedMatchups === matchups) {
                loadedMatchups = appendPage(matchups, type, status, result())
            }
            is Fail -> logger.breadcrumb(
                "Minigames matchups page load failed (${type.name}/${status.name}): ${result.error.message}",
            )
            else -> Unit
        }
    }

    /**
     * In IN_PROGRESS every non-RESULTS section with items remaining gets one page per tap. For
     * example, a section at 50 of 60 is fetched, while one at 12 of 12 is skipped.
     */
    private suspend fun loadMoreInProgress() {
        val matchups = loadedMatchups ?: return
        val sectionsToLoad = matchups.types
            .flatMap { typeSection ->
                typeSection.statuses
                    .filter { it.status != ProfileMatchupStatus.RESULTS }
                    .filter { it.matchups.size < it.totalMatchups }
                    .map { statusSection -> typeSection.type to statusSection.status }
            }
        // The sections are loaded one after another because each loadMoreSection re-reads
        // loadedMatchups. Each append therefore builds on the previous one instead of overwriting
        // it.
        for ((type, status) in sectionsToLoad) {
            loadMoreSection(type, status)
        }
    }

    /**
     * Rebuilds the cache immutably and changes only the matching type/status section. Items are
     * concatenated without de-duplication. Total, offset and limit are taken from the page, so a
     * changed server total changes canLoadMore.
     */
    private fun appendPage(
        matchups: ProfileMatchups,
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
        page: ProfileMatchupStatusSection,
    ): ProfileMatchups = matchups.copy(
        types = matchups.types.map { typeSection ->
            if (typeSection.type != type) return@map typeSection
            typeSection.copy(
                statuses = typeSection.statuses.map { statusSection ->
                    if (statusSection.status != status) return@map statusSection
                    statusSection.copy(
                        matchups = statusSection.matchups + page.matchups,
                        totalMatchups = page.totalMatchups,
                        offset = page.offset,
                        limit = page.limit,
                    )
                },
            )
        },
    )

    /**
     * Builds the rendered item list + canLoadMore flag from a [ProfileMatchups] record, scoped to
     * the current [mode].
     */
    internal fun extractMatchups(matchups: ProfileMatchups): MatchupData {
        // Pairs each item with its type, because the card shows a tournament label only for
        // TOURNAMENTS items.
        data class TypedItem(val item: ProfileMatchupItem, val isTournament: Boolean)

        val typedItems: List<TypedItem> = when (mode) {
            /**
             * IN_PROGRESS merges sections across types, so it sorts newest first by createdAt. The
             * result modes keep the order of their single section.
             */
            MinigamesProfileMatchupsMode.IN_PROGRESS ->
                matchups.types
                    .flatMap { typeSection ->
                        typeSection.statuses
                            .filter { it.status != ProfileMatchupStatus.RESULTS }
                            .flatMap { statusSection ->
                                statusSection.matchups.map { item ->
                                    TypedItem(item, isTournament = typeSection.type == ProfileMatchupType.TOURNAMENTS)
                                }
                            }
                    }
                    .sortedByDescending { it.item.createdAtMillis }
            MinigamesProfileMatchupsMode.ALL_GAMES ->
                matchups.itemsForTypeAndStatus(
                    ProfileMatchupType.GAMES,
                    ProfileMatchupStatus.RESULTS,
                ).map { TypedItem(it, isTournament = false) }
            MinigamesProfileMatchupsMode.ALL_TOURNAMENTS ->
                matchups.itemsForTypeAndStatus(
                    ProfileMatchupType.TOURNAMENTS,
                    ProfileMatchupStatus.RESULTS,
                ).map { TypedItem(it, isTournament = true) }
        }
        // These checks use the same filters as loadMoreSection and loadMoreInProgress, so "View
        // More" appears exactly when a tap would fetch something.
        val canLoadMore = when (mode) {
            MinigamesProfileMatchupsMode.IN_PROGRESS -> matchups.types.any { type ->
                type.statuses
                    .filter { it.status != ProfileMatchupStatus.RESULTS }
                    .any { it.matchups.size < it.totalMatchups }
            }
            MinigamesProfileMatchupsMode.ALL_GAMES ->
                sectionCanLoadMore(matchups, ProfileMatchupType.GAMES, ProfileMatchupStatus.RESULTS)
            MinigamesProfileMatchupsMode.ALL_TOURNAMENTS ->
                sectionCanLoadMore(matchups, ProfileMatchupType.TOURNAMENTS, ProfileMatchupStatus.RESULTS)
        }
        // Each card is built with the tournament flag decided above.
        return MatchupData(
            items = typedItems.map { it.item.toMinigamesMatchupCardState(isTournament = it.isTournament) },
            canLoadMore = canLoadMore,
        )
    }

    /**
     * A missing section yields false, which hides "View More" for that mode.
     */
    private fun sectionCanLoadMore(
        matchups: ProfileMatchups,
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
    ): Boolean {
        val section = matchups.types.firstOrNull { it.type == type }?.statuses?.firstOrNull { it.status == status }
            ?: return false
        return section.matchups.size < section.totalMatchups
    }

    /**
     * Both loading flags are cleared here, which is why the success branches of fetchItems and
     * loadMore can share this helper.
     */
    internal infix fun MinigamesProfileMatchupsState.withMatchups(
        data: MatchupData,
    ): MinigamesProfileMatchupsState = copy(
        isLoading = false,
        isRefreshing = false,
        canLoadMore = data.canLoadMore,
        items = data.items,
    )

    /** Bundled items + pagination flag. */
    internal data class MatchupData(
        val items: List<MinigamesMatchupCardState>,
        val canLoadMore: Boolean,
    )

    companion object {
        // Used only for the first fetch of all sections. PAGE_SIZE applies to each later
        // per-section page.
        internal const val INITIAL_LIMIT = 50
        private const val PAGE_SIZE = 20

        // createSavedStateHandle builds the handle from the creation extras, which is where the
        // "mode" key read above comes from.
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                MinigamesProfileMatchupsViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    userRepository = deps.userRepository,
                    tournamentRepository = deps.tournamentRepository,
                    logger = deps.lucraLogger,
                )
            }
        }
    }
}

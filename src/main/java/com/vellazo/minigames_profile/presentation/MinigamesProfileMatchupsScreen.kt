/*
 * Shows a scrolling, paged list of the profile's minigame matchups inside a rounded card, with a
 * header that depends on the mode. The route connects an Orbit view model: one-shot side effects
 * become navigation calls or an external link launch, and the collected state plus view-model
 * callbacks go to the stateless screen. The screen adds pull-to-refresh, asks for the next page
 * when scrolling nears the end, and overlays a redeem sheet while the state holds a redeem target.
 */
package com.vellazo.minigames_profile.presentation

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.component.minigames.MinigamesRedeemSheet
import com.vellazo.core.designsystem.minigames.MinigamesSurfaceCard
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsMode
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsSideEffect
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsState
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsViewModel
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect

@Composable
fun MinigamesProfileMatchupsRoute(
    onBackClick: () -> Unit,
    onNavigateToMatchupDetails: (matchupId: String) -> Unit,
    onNavigateToTournamentDetails: (tournamentId: String) -> Unit,
    viewModel: MinigamesProfileMatchupsViewModel = viewModel(
        factory = MinigamesProfileMatchupsViewModel.Factory(
            deps = LocalSdkDependencies.current
        )
    ),
) {
    // Context is read during composition so the side-effect handler can start activities and show
    // toasts.
    val context = LocalContext.current
    viewModel.collectSideEffect { effect ->
        when (effect) {
            // NavigateBack is matched as a single object; the other effects are classes matched
            // with is and carry the id or URL they need.
            MinigamesProfileMatchupsSideEffect.NavigateBack -> onBackClick()
            is MinigamesProfileMatchupsSideEffect.NavigateToMatchupDetails ->
                onNavigateToMatchupDetails(effect.matchupId)
            is MinigamesProfileMatchupsSideEffect.NavigateToTournamentDetails ->
                onNavigateToTournamentDetails(effect.tournamentId)
            is MinigamesProfileMatchupsSideEffect.OpenClaimUrl -> openClaimUrl(context, effect.url)
            is MinigamesProfileMatchupsSideEffect.ShowSnackbar ->
                Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
        }
    }
    // Each state emission recomposes the screen with the new snapshot.
    val state by viewModel.collectAsState()
    MinigamesProfileMatchupsScreen(
        state = state,
        title = viewModel.title,
        sectionLabel = viewModel.sectionLabel,
        onBackClick = viewModel::onBackClick,
        onRefresh = viewModel::onRefresh,
        onLoadMore = viewModel::loadMore,
        onMatchupClick = { id, hasReward -> viewModel.onMatchupClick(id, hasReward) },
        onTournamentClick = { id, hasReward -> viewModel.onTournamentClick(id, hasReward) },
        onClaim = viewModel::onClaim,
        onRedeemDismiss = viewModel::onRedeemDismiss,
    )
}

/** Opens a reward's claim link; both profile routes use it. */
internal fun openClaimUrl(context: Context, url: String) {
    runCatching {
        // startActivity throws when no app can handle the VIEW intent for the URL.
        // runCatching turns that into a short toast instead of a crash.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, url.toUri()),
        )
    }.onFailure {
        Toast.makeText(context, "Couldn't open the reward link.", Toast.LENGTH_SHORT)
            .show()
    }
}

/**
 * Stateless; every callback defaults to a no-op, so the screen can be shown with only state and
 * texts.
 */
@Composable
fun MinigamesProfileMatchupsScreen(
    state: MinigamesProfileMatchupsState,
    title: String,
    sectionLabel: String,
    onBackClick: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    onMatchupClick: (String, Boolean) -> Unit = { _, _ -> },
    onTournamentClick: (String, Boolean) -> Unit = { _, _ -> },
    onClaim: () -> Unit = {},
    onRedeemDismiss: () -> Unit = {},
) {
    // Insets pad the inner Column, not the Box, so the background fills the whole screen while the
    // content stays clear of the system bars.
    val safePadding = LocalSafePadding.current
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(backgroundColor()),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(top = safePadding.top, bottom = safePadding.bottom),
        ) {
            MinigamesProfileTopBar(
                title = title,
                onBackClick = onBackClick,
            )

            // The refresh indicator is driven only by state.isRefreshing. The pull gesture just
            // calls onRefresh, and the indicator stays visible until the state reports that
            // refreshing has finished.
            PullToRefreshBox(
                isRefreshing = state.isRefreshing,
                onRefresh = onRefresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                // The same list state feeds both the load-more check and the LazyColumn, so the
                // check sees the real scroll position.
                val listState = rememberLazyListState()
                // True once the last visible row is within two items of the end of the list.
                val shouldLoadMore by remember {
                    // totalItemsCount includes the header and any loading row. With a header and
                    // 10 matchups it is 11, so this turns true once index 9 is visible. Before
                    // layout, or with an empty list, it reads 0 >= -2 and is already true, which
                    // is why the effect below also requires items.
                    derivedStateOf {
                        (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >=
                            listState.layoutInfo.totalItemsCount - 2
                    }
                }
                // Keyed on the item count as well as the flag. When a page is appended while the
                // user is still near the end, shouldLoadMore may stay true, so the size change is
                // what restarts the check and requests the next page. The loading and hasMore
                // guards stop duplicate or useless requests.
                LaunchedEffect(shouldLoadMore, state.items.size) {
                    if (shouldLoadMore &&
                        state.items.isNotEmpty() &&
                        !state.isLoadingMore &&
                        !state.isLoading &&
                        state.canLoadMore
                    ) {
                        onLoadMore()
                    }
                }

                // The card is inset 20dp at the sides and 16dp below the top bar. The list scrolls
                // inside its 32dp rounded shape.
                MinigamesSurfaceCard(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .padding(horizontal = 20.dp)
                            .padding(top = 16.dp),
                    shape = RoundedCornerShape(32.dp),
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                    ) {
                        // The header is always the first row, with a stable key, so it stays in
                        // place through the loading, empty and filled states.
                        item(key = "header") { MatchupsSectionHeader(mode = state.mode, sectionLabel = sectionLabel) }

                        // Loading takes precedence: three placeholder rows replace any existing
                        // items until the first load completes.
                        if (state.isLoading) {
                            items(3) { MatchupsLoadingPlaceholder() }
                        } else if (state.items.isNotEmpty()) {
                            // No key lambda is given, so matchup rows are identified by their
                            // position in the list.
                            items(state.items) { matchup ->
                                MinigamesProfileMatchupItem(
                                    matchup = matchup,
                                    onTournamentClick = onTournamentClick,
                                    onMatchupClick = onMatchupClick,
                                )
                            }
                        } else {
                            // Reached only when nothing is loading and the list is empty.
                            item(key = "empty") { MatchupsEmptyMessage() }
                        }

                        // This trailing row also counts toward totalItemsCount while the next page
                        // loads.
                        if (state.isLoadingMore) {
                            item(key = "loading_more") { MatchupsLoadingMore() }
                        }
                    }
                }
            }
        }

        // The sheet is drawn after the Column inside the Box, so it sits on top of the list
        // whenever a redeem target exists.
        state.redeemTarget?.let { target ->
            MinigamesRedeemSheet(
                reward = target,
                isClaiming = state.isClaiming,
                onClaim = onClaim,
                onDismiss = onRedeemDismiss,
            )
        }
    }
}

/**
 * ALL_GAMES and ALL_TOURNAMENTS get a small section label plus a large group title on a gradient
 * band. IN_PROGRESS gets only the small label.
 */
@Composable
private fun MatchupsSectionHeader(
    mode: MinigamesProfileMatchupsMode,
    sectionLabel: String,
) {
    when (mode) {
        MinigamesProfileMatchupsMode.ALL_GAMES,
        MinigamesProfileMatchupsMode.ALL_TOURNAMENTS,
            -> {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = sectionLabel,
                        color = primaryColor(),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 2.sp,
                    )
                }

                // This inner when is used as an expression, so it must cover every mode. Its
                // IN_PROGRESS branch cannot be reached inside this outer branch.
                val groupTitle =
                    when (mode) {
                        MinigamesProfileMatchupsMode.ALL_GAMES -> "GAMES"
                        MinigamesProfileMatchupsMode.ALL_TOURNAMENTS -> "TOURNAMENTS"
                        MinigamesProfileMatchupsMode.IN_PROGRESS -> sectionLabel
                    }
                // The gradient runs left to right, from the primary color at 16% alpha to
                // transparent, behind the group title.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(41.dp)
                            .background(
                                brush =
                                    Brush.horizontalGradient(
                                        listOf(primaryColor().copy(alpha = 0.16f), Color.Transparent),
                                    ),
                            ).padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = groupTitle,
                        color = primaryColor(),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }

        // wrapContentHeight centers the single label vertically within the fixed 56dp row, so its
        // height matches the label row of the other modes.
        MinigamesProfileMatchupsMode.IN_PROGRESS -> {
            Text(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .padding(horizontal = 16.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                text = sectionLabel,
                color = primaryColor(),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp,
            )
        }
    }
}

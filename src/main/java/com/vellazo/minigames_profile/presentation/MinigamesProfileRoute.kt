/*
 * The main minigames profile screen. The route connects MinigamesProfileViewModel: side effects
 * become the graph's navigation callbacks or an external link, each resume after the first
 * refreshes the data, and the system image picker feeds the avatar upload. The stateless screen
 * shows the profile header, stats, rewards card and result lists inside the menu drawer, with the
 * username dialog and the redeem sheet on top, and absorbs taps while loading or signing out.
 */
package com.vellazo.minigames_profile.presentation

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.vellazo.core.designsystem.component.minigames.MinigamesRedeemSheet
import com.vellazo.core.designsystem.minigames.MinigamesSurfaceCard
import com.vellazo.core.designsystem.theme.Error_Light
import com.vellazo.core.designsystem.theme.LocalSafePadding
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.onSurfaceVariantColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.minigames_profile.components.MinigamesMatchupCardState
import com.vellazo.minigames_profile.components.MinigamesProfileMenuDrawer
import com.vellazo.minigames_profile.components.MinigamesProfileMenuItem
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsMode
import com.vellazo.minigames_profile.state.MinigamesProfileSideEffect
import com.vellazo.minigames_profile.state.MinigamesProfileState
import com.vellazo.minigames_profile.state.MinigamesProfileViewModel
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect

/**
 * Taps reach the view model first, and the navigation callbacks are called only from its side
 * effects, never straight from the screen.
 */
@Composable
fun MinigamesProfileRoute(
    onBackClick: () -> Unit,
    onNavigateToAllMatchups: (MinigamesProfileMatchupsMode) -> Unit,
    onNavigateToRewards: () -> Unit,
    onNavigateToAddFunds: () -> Unit,
    onNavigateToWithdrawFunds: () -> Unit,
    onNavigateToTransactionHistory: () -> Unit,
    onNavigateToSupport: () -> Unit,
    onNavigateToResponsibleGaming: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToMatchupDetails: (String) -> Unit,
    onNavigateToTournamentDetails: (String) -> Unit,
) {
    // The factory is used only when the current ViewModelStoreOwner, here the back stack entry,
    // has no view model yet, and later compositions get the same instance. Reading
    // LocalSdkDependencies.current throws when no provider is above.
    val viewModel: MinigamesProfileViewModel =
        viewModel(factory = MinigamesProfileViewModel.Factory(deps = LocalSdkDependencies.current))
    // Goes to openClaimUrl, to the picker callback for its content resolver, and to onLogout.
    val context = LocalContext.current
    // Each effect is handled once as it arrives; an effect type without a branch here gets no
    // handling at all.
    viewModel.collectSideEffect { effect ->
        when (effect) {
            // In MinigamesProfileApp this either pops the back stack or, on the first screen,
            // exits.
            MinigamesProfileSideEffect.NavigateBack -> onBackClick()
            is MinigamesProfileSideEffect.NavigateToAllMatchups -> onNavigateToAllMatchups(effect.mode)
            is MinigamesProfileSideEffect.NavigateToMatchupDetails -> onNavigateToMatchupDetails(effect.matchupId)
            is MinigamesProfileSideEffect.NavigateToTournamentDetails ->
                onNavigateToTournamentDetails(effect.tournamentId)
            // These effects carry no data and forward straight to the callback of the same name.
            MinigamesProfileSideEffect.NavigateToRewards -> onNavigateToRewards()
            MinigamesProfileSideEffect.NavigateToAddFunds -> onNavigateToAddFunds()
            MinigamesProfileSideEffect.NavigateToWithdrawFunds -> onNavigateToWithdrawFunds()
            MinigamesProfileSideEffect.NavigateToTransactionHistory -> onNavigateToTransactionHistory()
            MinigamesProfileSideEffect.NavigateToSupport -> onNavigateToSupport()
            MinigamesProfileSideEffect.NavigateToResponsibleGaming -> onNavigateToResponsibleGaming()
            MinigamesProfileSideEffect.NavigateToNotifications -> onNavigateToNotifications()
            is MinigamesProfileSideEffect.OpenClaimUrl -> openClaimUrl(context, effect.url)
        }
    }
    MinigamesProfileRouteLifecycleEffect(onResume = viewModel::onResume)
    // GetContent returns null when the user leaves the picker without choosing, so cancelling
    // changes nothing; a chosen uri is passed along with the content resolver, which is what opens
    // a content uri.
    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.onAvatarSelected(uri, context.contentResolver)
    }
    // Each new state the view model emits recomposes the screen below with it.
    val state by viewModel.collectAsState()
    // Most callbacks are method references, so the stateless screen never touches the view model
    // itself.
    MinigamesProfileScreen(
        state = state,
        onBackClick = viewModel::onBackClick,
        onMenuClick = viewModel::onMenuClick,
        onMenuDismiss = viewModel::onMenuDismiss,
        onMenuItemClick = { item ->
            when (item) {
                // Menu items map one to one onto view model calls; only LogOut also needs the
                // context.
                MinigamesProfileMenuItem.Notifications -> viewModel.onNotificationsClick()
                MinigamesProfileMenuItem.TransactionHistory -> viewModel.onTransactionHistoryClick()
                MinigamesProfileMenuItem.Support -> viewModel.onSupportClick()
                MinigamesProfileMenuItem.ResponsibleGaming -> viewModel.onResponsibleGamingClick()
                MinigamesProfileMenuItem.Withdraw -> viewModel.onWithdrawClick()
                MinigamesProfileMenuItem.LogOut -> viewModel.onLogout(context)
            }
        },
        onAvatarClick = { pickAvatar.launch("image/*") },
        onAvatarErrorDismiss = viewModel::onAvatarErrorDismissed,
        onUsernameClick = viewModel::onEditUsernameClick,
        onUsernameSubmit = viewModel::onUsernameSubmit,
        onUsernameDismiss = viewModel::onEditUsernameDismiss,
        onBalanceClick = viewModel::onBalanceClick,
        onRewardsClick = viewModel::onRewardTrackerClick,
        onInProgressClick = viewModel::onInProgressClick,
        onSeeAllGames = viewModel::onSeeAllGames,
        onSeeAllTournaments = viewModel::onSeeAllTournaments,
        onMatchupClick = viewModel::onMatchupClick,
        onTournamentClick = viewModel::onTournamentClick,
        onClaim = viewModel::onClaim,
        onRedeemDismiss = viewModel::onRedeemDismiss,
    )
}

/**
 * Stateless; every callback defaults to a no-op, so the screen can be shown with state alone.
 */
@Composable
fun MinigamesProfileScreen(
    state: MinigamesProfileState,
    onBackClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onMenuDismiss: () -> Unit = {},
    onMenuItemClick: (MinigamesProfileMenuItem) -> Unit = {},
    onAvatarClick: () -> Unit = {},
    onAvatarErrorDismiss: () -> Unit = {},
    onUsernameClick: () -> Unit = {},
    onUsernameSubmit: (String) -> Unit = {},
    onUsernameDismiss: () -> Unit = {},
    onBalanceClick: () -> Unit = {},
    onRewardsClick: () -> Unit = {},
    onInProgressClick: () -> Unit = {},
    onSeeAllGames: () -> Unit = {},
    onSeeAllTournaments: () -> Unit = {},
    onMatchupClick: (String, Boolean) -> Unit = { _, _ -> },
    onTournamentClick: (String, Boolean) -> Unit = { _, _ -> },
    onClaim: () -> Unit = {},
    onRedeemDismiss: () -> Unit = {},
) {
    // Falls back to SafePadding(), which is zero at top and bottom, when the host provides none.
    val safePadding = LocalSafePadding.current
    // The drawer wraps the whole screen; whether it is open comes only from state, so closing it
    // must go through onMenuDismiss.
    MinigamesProfileMenuDrawer(isOpen = state.isMenuOpen, onClose = onMenuDismiss, onMenuItemClick = onMenuItemClick) {
        Box(modifier = Modifier.fillMaxSize().background(backgroundColor())) {
            // SafePadding insets only this Column; the loading overlay below still fills the whole
            // Box, including the bar areas.
            Column(modifier = Modifier.fillMaxSize().padding(top = safePadding.top, bottom = safePadding.bottom)) {
                // The trailing lambda fills the top bar's actions slot with the menu button.
                MinigamesProfileTopBar(title = "PROFILE", onBackClick = onBackClick) {
                    IconButton(onClick = onMenuClick) {
                        Icon(Icons.Filled.Menu, contentDescription = "Menu", tint = onBackgroundColor())
                    }
                }
                // Header rows are inset 20dp like the matchups card; result rows add their own 12dp
                // to the list's 8dp.
                LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp)) {
                    // Keys must be unique within the list. The fixed keys here sit beside "GAMES"
                    // and "TOURNAMENTS", which resultsSection uses as keys, and a repeated key
                    // makes LazyColumn throw.
                    item(key = "header") {
                        ProfileHeader(state, onAvatarClick, onAvatarErrorDismiss, onUsernameClick, onBalanceClick)
                    }
                    item(key = "stats") { ProfileStats(state) }
                    // unclaimedRewardCount is shown as a plain number: 3 gives "3 unclaimed", and
                    // 0 gives "0 unclaimed".
                    item(key = "rewards") {
                        ProfileLinkCard(label = "REWARDS", onClick = onRewardsClick) {
                            Text(
                                text = "${state.unclaimedRewardCount} unclaimed",
                                color = onSurfaceColor(),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                    // Uses the empty default content, so this card shows only its label and arrow.
                    item(key = "in_progress") { ProfileLinkCard(label = "IN PROGRESS", onClick = onInProgressClick) }
                    // Both sections share isLoadingMatchups. While it is true, a section that has
                    // results still lists them, and only an empty section shows placeholders.
                    resultsSection("GAMES", state.gameResults, state.isLoadingMatchups, onSeeAllGames, onMatchupClick, onTournamentClick)
                    resultsSection(
                        "TOURNAMENTS", state.tournamentResults, state.isLoadingMatchups, onSeeAllTournaments,
                        onMatchupClick, onTournamentClick,
                    )
                }
            }
            // Taps are swallowed until the user arrives, and while signing out.
            if (state.isLoading || state.signingOut) {
                // A scrim of the background colour at 70% covers the whole content Box. Its
                // pointerInput is keyed on Unit, so the handler starts once and recomposition does
                // not restart it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(backgroundColor().copy(alpha = 0.7f))
                        .pointerInput(Unit) { MinigamesProfileScreenLoadingOverlayTap() },
                    contentAlignment = Alignment.Center,
                ) {
                    // Centred over the scrim in the primary colour.
                    CircularProgressIndicator(color = primaryColor())
                }
            }
        }
    }
    // The dialog opens in its own window above the screen. It leaves composition when
    // isEditingUsername turns false, and the typed text goes with it.
    if (state.isEditingUsername) {
        UsernameDialog(
            initial = state.username,
            error = state.usernameError,
            isUpdating = state.isUpdatingUsername,
            onSubmit = onUsernameSubmit,
            onDismiss = onUsernameDismiss,
        )
    }
    // Shown for as long as redeemTarget is non-null; its claim state comes straight from
    // state.isClaiming.
    state.redeemTarget?.let { target ->
        MinigamesRedeemSheet(reward = target, isClaiming = state.isClaiming, onClaim = onClaim, onDismiss = onRedeemDismiss)
    }
}

/**
 * Avatar, name and balance are stacked and centred, and each is its own tap target.
 */
@Composable
private fun ProfileHeader(
    state: MinigamesProfileState,
    onAvatarClick: () -> Unit,
    onAvatarErrorDismiss: () -> Unit,
    onUsernameClick: () -> Unit,
    onBalanceClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Without an avatar the first letter of the name stands in for it.
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(primaryColor().copy(alpha = 0.16f))
                .clickable(onClick = onAvatarClick)
                .semantics { contentDescription = "Change avatar" },
            contentAlignment = Alignment.Center,
        ) {
            // AsyncImage is chosen whenever avatarUrl is non-null, so the initial is not shown
            // behind an image that is loading or fails to load.
            if (state.avatarUrl != null) {
                AsyncImage(
                    model = state.avatarUrl,
                    contentDescription = "Avatar",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                // take(1) does not throw on an empty name: "ace" gives "A", and "" leaves the
                // circle blank.
                Text(text = state.username.take(1).uppercase(), color = primaryColor(), fontSize = 36.sp, fontWeight = FontWeight.Bold)
            }
            // Drawn after the image in the same Box, so during an upload the spinner sits on top
            // of the avatar.
            if (state.isUploadingAvatar) {
                CircularProgressIndicator(modifier = Modifier.size(40.dp), color = primaryColor())
            }
        }
        // The message stays on screen until avatarError becomes null; Dismiss only calls
        // onAvatarErrorDismiss.
        state.avatarError?.let { error ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = error, color = Error_Light, fontSize = 12.sp)
                TextButton(onClick = onAvatarErrorDismiss) { Text(text = "Dismiss") }
            }
        }
        // The whole Row is clickable, so a tap on either the name or the pencil calls
        // onUsernameClick.
        Row(modifier = Modifier.clickable(onClick = onUsernameClick), verticalAlignment = Alignment.CenterVertically) {
            Text(text = state.username, color = onBackgroundColor(), fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.width(6.dp))
            Icon(Icons.Filled.Edit, contentDescription = "Edit username", tint = onSurfaceVariantColor(), modifier = Modifier.size(16.dp))
        }
        Column(modifier = Modifier.clickable(onClick = onBalanceClick), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = "BALANCE", color = onSurfaceVariantColor(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.sp)
            // balanceFormatted is shown exactly as the state gives it; no formatting happens here.
            Text(text = state.balanceFormatted, color = primaryColor(), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

@Composable
private fun ProfileStats(state: MinigamesProfileState) {
    // Uses the same 12dp and 5dp insets and 18dp corners as ProfileLinkCard, so the cards line up.
    MinigamesSurfaceCard(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 5.dp),
        shape = RoundedCornerShape(18.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            // Counts become text here. totalEarned already arrives as text, and WIN % appends the
            // sign, so a winPercentage of 42 shows "42%".
            StatCell("MATCHES", state.totalMatches.toString())
            StatCell("WON", state.totalWon.toString())
            StatCell("EARNED", state.totalEarned)
            StatCell("WIN %", "${state.winPercentage}%")
        }
    }
}

@Composable
private fun RowScope.StatCell(label: String, value: String) {
    // weight(1f) on each cell splits the row into four equal columns, however long the texts are.
    Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, color = onSurfaceColor(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(text = label, color = onSurfaceVariantColor(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp)
    }
}

/** A tappable card row: a label, optional content, and an arrow. */
@Composable
private fun ProfileLinkCard(label: String, onClick: () -> Unit, content: @Composable () -> Unit = {}) {
    MinigamesSurfaceCard(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 5.dp),
        shape = RoundedCornerShape(18.dp),
    ) {
        // clickable comes before padding, so the whole padded row is the touch target; the card's
        // clip keeps the ripple inside the 18dp corners.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // weight(1f) lets the label take the free space and pushes the content and the arrow
            // to the end.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = primaryColor(),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp,
            )
            content()
            // Has no content description because the row's label already names the card.
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = onSurfaceVariantColor())
        }
    }
}

/** A labelled list of result cards with "See all"; placeholders on the first load. */
private fun LazyListScope.resultsSection(
    label: String,
    results: List<MinigamesMatchupCardState>,
    isLoading: Boolean,
    onSeeAll: () -> Unit,
    onMatchupClick: (String, Boolean) -> Unit,
    onTournamentClick: (String, Boolean) -> Unit,
) {
    // The label also serves as the item key, so two sections with the same label would collide.
    item(key = label) {
        Row(
            modifier = Modifier.fillMaxWidth().height(48.dp).padding(start = 12.dp, top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = label, color = primaryColor(), fontSize = 20.sp, fontWeight = FontWeight.Medium)
            TextButton(onClick = onSeeAll) { Text(text = "See all") }
        }
    }
    when {
        // Results are checked first, so a reload that keeps earlier results still shows them
        // rather than placeholders.
        results.isNotEmpty() -> items(results) { matchup ->
            MinigamesProfileMatchupItem(matchup = matchup, onTournamentClick = onTournamentClick, onMatchupClick = onMatchupClick)
        }
        // Two placeholder cards, shown only while the list is empty and loading.
        isLoading -> items(2) { MatchupsLoadingPlaceholder() }
        else -> item { MatchupsEmptyMessage() }
    }
}

/**
 * Every control stays locked while isUpdating is true; a non-null error marks the field and is
 * shown beneath it.
 */
@Composable
private fun UsernameDialog(
    initial: String,
    error: String?,
    isUpdating: Boolean,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // initial is read only when the dialog first enters composition. rememberSaveable keeps the
    // typed text across configuration changes, and later changes to initial do not reset it.
    var text by rememberSaveable { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = "Edit username") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Editing is disabled while an update runs, so the text being saved cannot change
                // under it.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    label = { Text(text = "Username") },
                    singleLine = true,
                    isError = error != null,
                    enabled = !isUpdating,
                )
                error?.let { Text(text = it, color = Error_Light, fontSize = 12.sp) }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSubmit(text) }, enabled = !isUpdating) {
                // Save submits the text exactly as typed; while updating, a spinner takes the
                // label's place and the button is disabled.
                if (isUpdating) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp) else Text(text = "Save")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !isUpdating) { Text(text = "Cancel") } },
    )
}

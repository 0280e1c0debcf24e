/*
 * The pieces the profile screens share: the top bar, one matchup row, and the loading, empty and
 * loading-more rows of the matchups list.
 */
package com.vellazo.minigames_profile.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onSurfaceVariantColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.minigames_profile.components.MinigamesMatchupCardShimmer
import com.vellazo.minigames_profile.components.MinigamesMatchupCardState

/** Back arrow, a centred title and optional actions at the end. */
@Composable
internal fun MinigamesProfileTopBar(
    title: String,
    onBackClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The title is centred on the full 56dp bar, not on the space left between the back arrow and
    // the actions.
    Box(modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp)) {
        IconButton(onClick = onBackClick, modifier = Modifier.align(Alignment.CenterStart)) {
            // The auto-mirrored arrow flips in right-to-left layouts and is tinted onBackground
            // like the title.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = onBackgroundColor())
        }
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = onBackgroundColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 2.sp,
        )
        // Actions are laid out in a Row pinned to the end; with the default lambda the Row stays
        // empty.
        Row(modifier = Modifier.align(Alignment.CenterEnd), content = actions)
    }
}

/** One padded matchup card; its tap goes to the tournament or the matchup handler. */
@Composable
internal fun LazyItemScope.MinigamesProfileMatchupItem(
    matchup: MinigamesMatchupCardState,
    onTournamentClick: (String, Boolean) -> Unit,
    onMatchupClick: (String, Boolean) -> Unit,
) = MatchupItemContent(listOf(matchup), onTournamentClick, onMatchupClick).invoke(this, 0)

@Composable
internal fun MatchupsLoadingPlaceholder() {
    // Uses the same 12dp side and 5dp vertical insets as the profile's stats and link cards, so it
    // lines up with them.
    MinigamesMatchupCardShimmer(modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp))
}

@Composable
internal fun MatchupsEmptyMessage() {
    // resultsSection shows this only when a section has no results and is not loading.
    Text(
        text = "No matchups yet",
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 32.dp),
        color = onSurfaceVariantColor(),
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun MatchupsLoadingMore() {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
        // A 24dp primary spinner, centred across the width, with 16dp above and below it.
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = primaryColor(), strokeWidth = 2.dp)
    }
}

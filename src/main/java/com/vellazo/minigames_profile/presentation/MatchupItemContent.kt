/*
 * Builds the lazy-list item lambda that draws one padded matchup card per index and routes its
 * click by card kind. The lambda reads the card at the given index from the captured list, so the
 * item count the list reports must match that list's size.
 */
package com.vellazo.minigames_profile.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.minigames_profile.components.MinigamesMatchupCard
import com.vellazo.minigames_profile.components.MinigamesMatchupCardState

internal fun MatchupItemContent(
    items: List<MinigamesMatchupCardState>,
    onTournamentClick: (String, Boolean) -> Unit,
    onMatchupClick: (String, Boolean) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
    val cardState = items[index]
    MinigamesMatchupCard(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 5.dp),
        state = cardState,
    ) {
        // Tournament cards go to the tournament handler, all others to the matchup handler; both
        // get the matchup id and reward flag.
        if (cardState.isTournament) {
            onTournamentClick(cardState.matchupId, cardState.hasReward)
        } else {
            onMatchupClick(cardState.matchupId, cardState.hasReward)
        }
    }
}

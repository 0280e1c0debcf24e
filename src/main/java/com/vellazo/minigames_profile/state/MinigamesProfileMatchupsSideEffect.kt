/*
 * One-shot events the matchups screen hands to its host: going back, opening a matchup or
 * tournament by its id, opening a claim link, or showing a short message.
 */
package com.vellazo.minigames_profile.state

sealed interface MinigamesProfileMatchupsSideEffect {
    data object NavigateBack : MinigamesProfileMatchupsSideEffect

    data class NavigateToMatchupDetails(
        val matchupId: String,
    ) : MinigamesProfileMatchupsSideEffect

    data class NavigateToTournamentDetails(
        val tournamentId: String,
    ) : MinigamesProfileMatchupsSideEffect

    data class OpenClaimUrl(
        val url: String,
    ) : MinigamesProfileMatchupsSideEffect

    data class ShowSnackbar(
        val message: String,
    ) : MinigamesProfileMatchupsSideEffect
}

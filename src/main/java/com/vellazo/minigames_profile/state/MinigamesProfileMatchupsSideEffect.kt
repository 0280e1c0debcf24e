/*
 * One-shot events the matchups screen hands to its host: going back, opening a matchup or
 * tournament by its id, or opening a claim link.
 */
package com.vellazo.minigames_profile.state

internal sealed interface MinigamesProfileMatchupsSideEffect {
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
}

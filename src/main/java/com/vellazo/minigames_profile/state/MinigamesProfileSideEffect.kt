/*
 * Sealed set of navigation and link events for the minigames profile, where destinations needing
 * no input are singleton data objects and those needing a mode, id or URL carry it as a data class
 * field.
 */
package com.vellazo.minigames_profile.state

/**
 * Because the interface is sealed, a when over it can be exhaustive, so a new case must be handled
 * everywhere.
 */
sealed interface MinigamesProfileSideEffect {
    data object NavigateBack : MinigamesProfileSideEffect

    data class NavigateToAllMatchups(val mode: MinigamesProfileMatchupsMode) : MinigamesProfileSideEffect

    data class NavigateToMatchupDetails(val matchupId: String) : MinigamesProfileSideEffect

    data class NavigateToTournamentDetails(val tournamentId: String) : MinigamesProfileSideEffect

    data object NavigateToRewards : MinigamesProfileSideEffect

    data object NavigateToAddFunds : MinigamesProfileSideEffect

    data object NavigateToWithdrawFunds : MinigamesProfileSideEffect

    data object NavigateToTransactionHistory : MinigamesProfileSideEffect

    data object NavigateToSupport : MinigamesProfileSideEffect

    data object NavigateToResponsibleGaming : MinigamesProfileSideEffect

    data object NavigateToNotifications : MinigamesProfileSideEffect

    /**
     * The URL is stored as given, with no format check here.
     */
    data class OpenClaimUrl(val url: String) : MinigamesProfileSideEffect
}

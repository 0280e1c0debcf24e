/*
 * Registers the two profile screens in a navigation graph: the main profile at a fixed route, and
 * the matchups list at a route carrying a mode argument. Every navigation effect is a lambda
 * supplied by the caller, so the graph only forwards callbacks into the screen composables.
 */
@file:JvmName("MinigamesProfileDestinationKt")

package com.vellazo.minigames_profile.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.vellazo.minigames_profile.presentation.MinigamesProfileMatchupsRoute
import com.vellazo.minigames_profile.presentation.MinigamesProfileRoute
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsMode

/**
 * onBackClick and both detail callbacks are shared by the two screens; all the other callbacks
 * reach only the main profile screen.
 */
fun NavGraphBuilder.minigamesProfileGraph(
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
  composable(route = MinigamesProfileDestination.route) {
    MinigamesProfileRoute(
      onBackClick = onBackClick,
      onNavigateToAllMatchups = onNavigateToAllMatchups,
      onNavigateToRewards = onNavigateToRewards,
      onNavigateToAddFunds = onNavigateToAddFunds,
      onNavigateToWithdrawFunds = onNavigateToWithdrawFunds,
      onNavigateToTransactionHistory = onNavigateToTransactionHistory,
      onNavigateToSupport = onNavigateToSupport,
      onNavigateToResponsibleGaming = onNavigateToResponsibleGaming,
      onNavigateToNotifications = onNavigateToNotifications,
      onNavigateToMatchupDetails = onNavigateToMatchupDetails,
      onNavigateToTournamentDetails = onNavigateToTournamentDetails,
    )
  }
  // The argument is named by ARG_MODE, as is the placeholder in the route, so the value is bound.
  // It arrives as the enum constant name that createRoute writes.
  composable(
    route = MinigamesProfileMatchupsDestination.route,
    arguments = listOf(navArgument(MinigamesProfileMatchupsDestination.ARG_MODE) { type = NavType.StringType }),
  ) {
    MinigamesProfileMatchupsRoute(
      onBackClick = onBackClick,
      onNavigateToMatchupDetails = onNavigateToMatchupDetails,
      onNavigateToTournamentDetails = onNavigateToTournamentDetails,
    )
  }
}

/*
 * Defines the route for the matchups list screen, whose pattern holds a mode placeholder that
 * createRoute fills with the name of a MinigamesProfileMatchupsMode constant.
 */
package com.vellazo.minigames_profile.navigation

import com.vellazo.LucraNavigationDestination
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsMode

object MinigamesProfileMatchupsDestination : LucraNavigationDestination {
  override val route: String = "minigames_profile_matchups_route/{$ARG_MODE}"
  override val destination: String = "minigames_profile_matchups_destination"
  const val ARG_MODE = "mode"
  /**
   * The literal prefix must stay identical to the one in route.
   */
  fun createRoute(mode: MinigamesProfileMatchupsMode): String =
    "minigames_profile_matchups_route/${mode.name}"
  override val requiredParentRoute: String?
    get() = super.requiredParentRoute
}

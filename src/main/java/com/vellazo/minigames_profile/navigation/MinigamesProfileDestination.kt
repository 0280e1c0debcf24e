/*
 * Names the route and destination strings for the main minigames profile screen;
 * requiredParentRoute only returns the interface's default.
 */
package com.vellazo.minigames_profile.navigation

import com.vellazo.LucraNavigationDestination

object MinigamesProfileDestination : LucraNavigationDestination {
  override val route: String = "minigames_profile_route"
  override val destination: String = "minigames_profile_destination"
  override val requiredParentRoute: String?
    get() = super.requiredParentRoute
}

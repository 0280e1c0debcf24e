/*
 * Three choices for which set of matchups the profile screen lists.
 */
package com.vellazo.minigames_profile.state

enum class MinigamesProfileMatchupsMode {
    IN_PROGRESS,
    ALL_GAMES,
    ALL_TOURNAMENTS,
}

/*
 * A screen of the SDK in a navigation graph: its route pattern, a destination name and, when it
 * must sit under another graph, that graph's route.
 */
package com.vellazo

interface LucraNavigationDestination {
    val route: String
    val destination: String
    val requiredParentRoute: String?
        get() = null
}

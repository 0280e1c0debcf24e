/*
 * The module's start: an Activity that hosts the profile graph in a NavHost, with the SDK's
 * dependencies taken from the stand-in backend and its demo data. Screens that other parts of
 * the SDK own are not part of this module; reaching one shows a short toast naming it.
 */
package com.vellazo.minigames_profile

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.minigames_profile.navigation.MinigamesProfileDestination
import com.vellazo.minigames_profile.navigation.MinigamesProfileMatchupsDestination
import com.vellazo.minigames_profile.navigation.minigamesProfileGraph
import com.vellazo.stubs.DemoData
import com.vellazo.stubs.StandInBackend
import java.io.File

class MinigamesProfileActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new set is built on every onCreate, also when the Activity is recreated after a
        // configuration change; a ViewModel kept across that recreation still holds the set its
        // factory was given the first time.
        val deps = StandInBackend(DemoData.backendData(), File(cacheDir, "avatars")).sdkDependencies()
        // ::finish is the exit path: MinigamesProfileApp calls it when back has nothing left to
        // pop.
        setContent { MinigamesProfileApp(sdkDependencies = deps, onExit = ::finish) }
    }
}

/** Back from the first screen calls [onExit]. */
@Composable
fun MinigamesProfileApp(sdkDependencies: SdkDependencies, onExit: () -> Unit) {
    val context = LocalContext.current
    val navController = rememberNavController()
    // Shows the screen's name as a short toast and holds the composition's context for it.
    val elsewhere = { screen: String -> Toast.makeText(context, screen, Toast.LENGTH_SHORT).show() }
    MaterialTheme {
        // Composables in the graph read their services from this provider, among them the factory
        // of MinigamesProfileViewModel.
        CompositionLocalProvider(LocalSdkDependencies provides sdkDependencies) {
            // The profile route is the start destination, so it sits at the bottom of the back
            // stack.
            NavHost(navController = navController, startDestination = MinigamesProfileDestination.route) {
                // popBackStack returns false when nothing is left to pop. For example, back on the
                // matchups list pops to the profile, and back on the profile calls onExit. The
                // matchups route gets its mode through createRoute.
                minigamesProfileGraph(
                    onBackClick = { if (!navController.popBackStack()) onExit() },
                    onNavigateToAllMatchups = { navController.navigate(MinigamesProfileMatchupsDestination.createRoute(it)) },
                    onNavigateToRewards = { elsewhere("Rewards") },
                    onNavigateToAddFunds = { elsewhere("Add funds") },
                    onNavigateToWithdrawFunds = { elsewhere("Withdraw funds") },
                    onNavigateToTransactionHistory = { elsewhere("Transaction history") },
                    onNavigateToSupport = { elsewhere("Support") },
                    onNavigateToResponsibleGaming = { elsewhere("Responsible gaming") },
                    onNavigateToNotifications = { elsewhere("Notifications") },
                    onNavigateToMatchupDetails = { elsewhere("Matchup details: $it") },
                    onNavigateToTournamentDetails = { elsewhere("Tournament details: $it") },
                )
            }
        }
    }
}

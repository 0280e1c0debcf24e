/*
 * Applies each matchups load result to profile state inside an Orbit intent. A success merges the
 * data through the view model's withCompetitionData, and a failure logs a breadcrumb and clears
 * the matchups loading flag.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.profile.matchups.ProfileMatchups
import kotlinx.coroutines.flow.FlowCollector
import org.orbitmvi.orbit.syntax.Syntax

internal class LoadMatchupsCollector(
    private val intent: Syntax<MinigamesProfileState, MinigamesProfileSideEffect>,
    private val viewModel: MinigamesProfileViewModel,
) : FlowCollector<Async<ProfileMatchups>> {
    override suspend fun emit(value: Async<ProfileMatchups>) {
        // Any other Async state changes nothing, so isLoadingMatchups keeps its current value
        // until a Success or Fail arrives.
        when (value) {
            is Success -> {
                intent.reduce { with(viewModel) { state.withCompetitionData(value()) } }
            }
            is Fail -> {
                viewModel.logger.breadcrumb("Minigames profile matchups load failed: ${value.error.message}")
                intent.reduce { state.copy(isLoadingMatchups = false) }
            }
            else -> Unit
        }
    }
}

/*
 * Mirrors the observed user into profile state. Each successful non-null user is stored on the
 * view model, and its username, avatar and formatted balance are copied into state. A failure is
 * logged and only ends loading.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import kotlinx.coroutines.flow.FlowCollector
import org.orbitmvi.orbit.syntax.Syntax

internal class ObserveUserCollector(
    private val viewModel: MinigamesProfileViewModel,
    private val intent: Syntax<MinigamesProfileState, MinigamesProfileSideEffect>,
) : FlowCollector<Async<LucraUser?>> {
    override suspend fun emit(value: Async<LucraUser?>) {
        when (value) {
            is Success -> {
                // A null user returns early, which leaves state and isLoading untouched.
                val user = value() ?: return
                viewModel.currentUser = user
                intent.reduce {
                    // A missing privateInfo is shown as a zero balance.
                    state.copy(
                        isLoading = false,
                        username = user.username,
                        avatarUrl = user.avatarUrl,
                        balanceFormatted = formatBalance(user.privateInfo?.balance ?: 0.0),
                    )
                }
            }
            is Fail -> {
                viewModel.logger.breadcrumb("Minigames profile user load failed: ${value.error.message}")
                // This failure is reported as a non-fatal exception as well as a breadcrumb,
                // unlike the matchups failure.
                viewModel.logger.logNonFatalException(value.error)
                intent.reduce { state.copy(isLoading = false) }
            }
            else -> Unit
        }
    }
}

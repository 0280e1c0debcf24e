/*
 * Checks a proposed username in three stages and stops at the first one that fails: local trimming
 * and length rules, the repository's validity check, then the repository update. Each failing
 * stage writes a message into usernameError. Once the remote calls start, every exit path also
 * resets isUpdatingUsername. The function reads the view model's currentUser, whose id keys the
 * update, and may replace it with the returned user.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.firstCompletion
import org.orbitmvi.orbit.syntax.Syntax

/**
 * Runs the local username format checks, the repository's username validation, and then the
 * username update, reducing the profile state at each step.
 */
internal suspend fun Syntax<MinigamesProfileState, MinigamesProfileSideEffect>.submitUsername(
    newUsername: String,
    viewModel: MinigamesProfileViewModel,
) {
    // Trimming comes first so that whitespace-only input counts as empty, and the trimmed value is
    // what gets validated and saved.
    val trimmed = newUsername.trim()
    if (trimmed.isEmpty()) {
        reduce { state.copy(usernameError = "Username cannot be empty") }
        return
    }
    // Accepted lengths are 4 through 14, so "abc" (3 characters) and any 15-character name are
    // both rejected.
    if (trimmed.length <= 3 || trimmed.length >= 15) {
        reduce {
            state.copy(
                usernameError = "Username must be less than 15 characters, and longer than 3 characters."
            )
        }
        return
    }

    val user = viewModel.currentUser
    if (user == null) {
        reduce { state.copy(usernameError = "Not signed in.") }
        return
    }

    // Clears any earlier error message before the remote calls begin.
    reduce { state.copy(isUpdatingUsername = true, usernameError = null) }

    // Validates the username with the repository before updating it, not just the local length rules above.
    when (val validationResult = viewModel.userRepository.isUsernameValid(trimmed).firstCompletion()) {
        is Fail -> {
            viewModel.logger.breadcrumb("Minigames profile username validation failed: ${validationResult.error.message}")
            reduce {
                state.copy(
                    isUpdatingUsername = false,
                    usernameError = "Unable to verify username at this time, please try again later.",
                )
            }
            return
        }
        is Success -> {
            val validationResponse = validationResult()
            // A null response is treated as invalid, the same as isValid being false, and the
            // server's reason is shown when it is present.
            if (validationResponse?.isValid != true) {
                reduce {
                    state.copy(
                        isUpdatingUsername = false,
                        usernameError = validationResponse?.reason
                            ?: "Invalid username, try a different one.",
                    )
                }
                return
            }
        }
        else -> Unit
    }

    // A validation result that is neither Success nor Fail falls through to here, so the update
    // still runs.
    val result = viewModel.userRepository
        .updateUsername(user.idString, trimmed)
        .firstCompletion()

    when (result) {
        is Success -> {
            val updatedUser = result()
            // currentUser is replaced only when the update returns a user; otherwise the displayed
            // name falls back to the trimmed input.
            if (updatedUser != null) viewModel.currentUser = updatedUser
            reduce {
                state.copy(
                    isUpdatingUsername = false,
                    username = updatedUser?.username ?: trimmed,
                    isEditingUsername = false,
                )
            }
        }
        is Fail -> {
            viewModel.logger.breadcrumb("Minigames profile username update failed: ${result.error.message}")
            viewModel.logger.logNonFatalException(result.error)
            reduce {
                state.copy(
                    isUpdatingUsername = false,
                    usernameError = "Unable to update username. Please try again.",
                )
            }
        }
        else -> reduce { state.copy(isUpdatingUsername = false) }
    }
}

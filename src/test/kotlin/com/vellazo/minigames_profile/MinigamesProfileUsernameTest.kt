/*
 * Tests the username dialog opened by tapping the current name. The first test walks the local
 * blank and length rules, a server "taken" answer and a trimmed save. The second replaces the
 * repository so validation and then the update fail, and expects each message to keep the dialog
 * open until Cancel leaves the name unchanged.
 */
package com.vellazo.minigames_profile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.vellazo.common.Fail
import com.vellazo.data.repository.UserRepository
import kotlinx.coroutines.flow.flowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** No screen-size qualifier here: with one, a text field in a dialog never lets Compose idle (Robolectric #8460). */
@RunWith(RobolectricTestRunner::class)
class MinigamesProfileUsernameTest {
    @get:Rule
    val rule = hostRule()

    /**
     * Waits for the dialog, replaces the text of its only editable field, then taps Save.
     */
    private fun submitUsername(name: String) {
        rule.waitForText("Edit username")
        rule.onNode(hasSetTextAction()).performTextReplacement(name)
        rule.click("Save")
    }

    @Test
    fun usernameDialogAppliesTheLocalAndServerRulesThenSaves() {
        rule.start(backend().sdkDependencies())
        rule.click("tester")
        submitUsername("   ")
        rule.waitForText("Username cannot be empty")
        // "abc" has 3 characters, which fails the "longer than 3" rule.
        submitUsername("abc")
        rule.waitForText("Username must be less than 15 characters, and longer than 3 characters.")
        // Reported taken although the stored name is "lucky_lou", so this check does not depend on
        // case.
        submitUsername("Lucky_Lou")
        rule.waitForText("That username is taken.")
        // The surrounding spaces are dropped: the profile then shows "new_name".
        submitUsername("  new_name ")
        rule.waitForNoText("Edit username")
        rule.onNodeWithText("new_name").assertExists()
    }

    @Test
    fun serverFailuresKeepTheUsernameDialogOpenWithTheirMessage() {
        val store = backend()
        val users = object : UserRepository by store {
            // While true, validation fails; updateUsername fails every time, so the second submit
            // passes validation and fails at saving.
            var validationDown = true
            override fun isUsernameValid(username: String) =
                if (validationDown) flowOf(Fail(IOException("down"))) else store.isUsernameValid(username)
            override fun updateUsername(userId: String, username: String) = flowOf(Fail<Nothing>(IOException("down")))
        }
        rule.start(store.sdkDependencies().copy(userRepository = users))
        rule.click("tester")
        submitUsername("new_name")
        rule.waitForText("Unable to verify username at this time, please try again later.")
        users.validationDown = false
        submitUsername("new_name")
        rule.waitForText("Unable to update username. Please try again.")
        rule.click("Cancel")
        rule.waitForNoText("Edit username")
        rule.onNodeWithText("tester").assertExists()
    }
}

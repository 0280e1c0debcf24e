/*
 * Robolectric Compose tests of the profile screen. They cover the stats, the feature gate on
 * balance and withdraw, avatar upload, links into the matchups list, the reward redeem sheet, the
 * menu rows, log out and back. Destinations outside the module appear as toasts, so a test
 * confirms each navigation by waiting for the latest toast text. ShadowToast counts are used to
 * show that a tap led nowhere.
 */
package com.vellazo.minigames_profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.stubs.StandInBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class MinigamesProfileScreenTest {
    @get:Rule
    val rule = hostRule()

    /**
     * Set by the app's exit callback; log out and back wait for it.
     */
    private var exited = false

    /**
     * The backend's own gates apply unless a gate repository is passed; testData opens no gates by
     * default.
     */
    private fun startWith(backend: StandInBackend = backend(), gate: FeatureFlagRepository? = null) {
        val deps = backend.sdkDependencies()
        rule.start(if (gate == null) deps else deps.copy(featureFlagRepository = gate)) { exited = true }
    }

    /**
     * Opens the overflow menu and lets Compose settle so its rows are composed before click waits
     * for one.
     */
    private fun openMenuAndClick(row: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.waitForIdle()
        rule.click(row)
    }

    /**
     * Expects a GET_CONTENT request started for a result, writes an 8×8 PNG to a temp file, and
     * returns that file's URI with RESULT_OK.
     */
    private fun pickAvatar() {
        rule.onNodeWithContentDescription("Change avatar").performClick()
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val picked = File.createTempFile("picked", ".png")
        picked.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
    }

    @Test
    fun showsTheUserStatsRewardsAndResults() {
        startWith()
        rule.waitForText("BADGE G2")
        // "$12.50" is the test user's balance of 12.5 and "$7.50" is testData's moneyWon of 7.5.
        for (shown in listOf("$12.50", "3", "$7.50", "66%", "1 unclaimed", "BADGE T1")) rule.onNodeWithText(shown).assertExists()
    }

    @Test
    fun gateIsReadOnCreateAndOnEachResumeAfterTheFirstAndGuardsBalanceAndWithdraw() {
        // Counts each gate read and answers with open, which starts closed.
        val gate = object : FeatureFlagRepository {
            var open = false
            var checks = 0
            override suspend fun checkGate(gate: Gate): Boolean = open.also { checks++ }
        }
        startWith(gate = gate)
        // With the gate closed, neither tap may show a toast; the later count of exactly 2 toasts
        // proves it.
        rule.click("$12.50")
        openMenuAndClick("Withdraw")
        rule.waitUntil(5_000) { gate.checks == 1 }

        gate.open = true
        // Stepping back to STARTED and then to RESUMED is a resume after the first, so the gate is
        // read a second time.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitUntil(5_000) { gate.checks == 2 }
        rule.click("$12.50")
        rule.expectToast("Add funds")
        openMenuAndClick("Withdraw")
        rule.expectToast("Withdraw funds")
        assertEquals(2, ShadowToast.shownToastCount())
        // The taps themselves did not read the gate again.
        assertEquals(2, gate.checks)
    }

    @Test
    fun pickedAvatarIsUploadedAndShown() {
        startWith()
        pickAvatar()
        rule.waitUntil(5_000) { runCatching { rule.onNodeWithContentDescription("Avatar").assertExists() }.isSuccess }
    }

    @Test
    fun failedUploadShowsAnErrorUntilDismissed() {
        // Gives the backend a plain file where backend() gives a directory; the test expects the
        // upload to fail.
        startWith(StandInBackend(testData(), File.createTempFile("not-a-folder", ".txt")))
        pickAvatar()
        rule.waitForText("Failed to update avatar")
        rule.click("Dismiss")
        rule.waitForNoText("Failed to update avatar")
    }

    @Test
    fun rewardsCardOpensRewards() {
        startWith()
        rule.click("REWARDS")
        rule.expectToast("Rewards")
    }

    @Test
    fun inProgressAndSeeAllOpenTheMatchupsListInTheirMode() {
        startWith()
        rule.click("IN PROGRESS")
        rule.waitForText("RESULTS PENDING")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("tester")
        rule.waitForText("See all")
        rule.onAllNodesWithText("See all")[0].performClick()
        rule.waitForText("COMPETITION RESULTS")
        rule.waitForText("BADGE G1")
        rule.onNodeWithText("BADGE T1").assertDoesNotExist()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("TOURNAMENTS")
        rule.onAllNodesWithText("See all")[1].performClick()
        rule.waitForText("COMPETITION RESULTS")
        rule.waitForText("BADGE T1")
        rule.onNodeWithText("BADGE G1").assertDoesNotExist()
    }

    @Test
    fun cardTapOpensTheRedeemSheetOnlyForAnUnclaimedReward() {
        startWith()
        rule.click("BADGE G1")
        rule.expectToast("Matchup details: g1")
        // g1 has no reward and opens its details, but t1 has the unclaimed r1, whose title "Cup
        // prize" the sheet shows. The single toast proves the t1 tap did not also open details.
        rule.click("BADGE T1")
        rule.waitForText("Cup prize")
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun redeemSheetDismissesAndClaimsOnce() {
        startWith()
        rule.dismissThenClaimTheT1Reward()
    }

    @Test
    fun menuRowsReachTheirScreensAndLogOutSignsOutAndLeaves() {
        // Opening REAL_MONEY_ACTIONS_ENABLED lets the Withdraw row reach its screen.
        val store = backend(testData(gates = setOf(Gate.REAL_MONEY_ACTIONS_ENABLED)))
        startWith(store)
        for ((row, screen) in listOf(
            "Notifications" to "Notifications",
            "Transaction History" to "Transaction history",
            "Support" to "Support",
            "Responsible Gaming" to "Responsible gaming",
            "Withdraw" to "Withdraw funds",
        )) {
            openMenuAndClick(row)
            rule.expectToast(screen)
        }
        openMenuAndClick("Log Out")
        rule.waitUntil(5_000) { exited }
        // After log out the current-user flow must emit Success holding null.
        assertNull((runBlocking { store.currentUserFlow.first() } as Success)())
    }

    @Test
    fun backLeavesTheProfile() {
        startWith()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitUntil(5_000) { exited }
    }
}

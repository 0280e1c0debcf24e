/*
 * Starts the real activity with its built-in demo data and checks that the demo profile appears:
 * the "Won $5.00" text, the user ace_player and a $125.50 amount. It then draws the window into a
 * bitmap and writes it as a PNG under target/, printing the absolute path.
 */
package com.vellazo.minigames_profile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The module's start: the Activity with the demo data. Saves what it shows to target/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class MinigamesProfileStartTest {
    /**
     * Launches MinigamesProfileActivity itself rather than an empty host, so its own demo
     * dependencies are used.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MinigamesProfileActivity>()

    @Test
    fun startShowsTheDemoProfile() {
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Won $5.00", ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("ace_player").assertExists()
        rule.onNodeWithText("$125.50").assertExists()

        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The view is drawn on the UI thread, into a bitmap sized to the decor view.
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // The path is relative to the test's working directory.
        val out = File("target/minigames-profile.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}

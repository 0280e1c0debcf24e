/*
 * Wraps screen content in a modal drawer that slides in from the right and lists every
 * MinigamesProfileMenuItem as a tappable row. The caller owns the open flag: isOpen drives the
 * drawer, and user closes (back press, swipe, scrim tap, item tap) are reported through onClose
 * instead of being kept as local state. A snapshot flow over the drawer value catches closes that
 * did not come from the flag. DrawerMenuContent builds the rows and passes taps up, where onClose
 * runs before onMenuItemClick.
 */
package com.vellazo.minigames_profile.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.core.designsystem.theme.Error_Light
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun MinigamesProfileMenuDrawer(
    isOpen: Boolean,
    onClose: () -> Unit,
    onMenuItemClick: (MinigamesProfileMenuItem) -> Unit,
    content: @Composable () -> Unit
) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // These are read inside long-lived effects and the back handler, so they must see the latest
    // flag and callback without restarting those effects.
    val currentIsOpen by rememberUpdatedState(isOpen)
    val currentOnClose by rememberUpdatedState(onClose)

    // Back only asks the caller to close, so the sheet stays open until isOpen turns false and the
    // effect below animates it shut.
    BackHandler(enabled = drawerState.isOpen) {
        currentOnClose()
    }

    // Keyed on isOpen, so each change cancels any running animation and starts one toward the new
    // value.
    LaunchedEffect(isOpen) {
        if (isOpen) {
            drawerState.open()
        } else {
            drawerState.close()
        }
    }

    // Notify the caller when the drawer is closed by the user (e.g. swipe or scrim tap)
    LaunchedEffect(drawerState) {
        // Seeded with the current value so the first emission is not taken for an Open to Closed
        // transition.
        var previous = drawerState.currentValue
        snapshotFlow { drawerState.currentValue }.collect { current ->
            if (previous == DrawerValue.Open && current == DrawerValue.Closed && currentIsOpen) {
                // Fires only while the caller still has isOpen true. A close caused by isOpen
                // turning false leaves currentIsOpen false, so it is not reported back a second
                // time.
                currentOnClose()
            }
            previous = current
        }
    }

    // RTL makes the drawer slide in from the right; its sheet and the content are switched back to LTR
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Gestures are enabled only while the drawer is open, so it cannot be swiped open but can
        // still be swiped or scrim-tapped shut.
        ModalNavigationDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    ModalDrawerSheet(
                        drawerContainerColor = backgroundColor(),
                        drawerContentColor = onBackgroundColor()
                    ) {
                        DrawerMenuContent(
                            onMenuItemClick = { item ->
                                onClose()
                                onMenuItemClick(item)
                            }
                        )
                    }
                }
            },
            drawerState = drawerState,
            gesturesEnabled = drawerState.isOpen
        ) {
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                content()
            }
        }
    }
}

@Composable
private fun DrawerMenuContent(
    onMenuItemClick: (MinigamesProfileMenuItem) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 30.dp, top = 74.dp),
    ) {
        // Rows follow enum declaration order. A divider comes before every row except the first,
        // and LogOut gets an extra 8.dp gap after its divider.
        MinigamesProfileMenuItem.entries.forEachIndexed { index, item ->
            if (index > 0) {
                HorizontalDivider(
                    modifier = Modifier.padding(end = 30.dp),
                    thickness = 1.dp,
                    color = onSurfaceColor().copy(alpha = 0.15f)
                )
                if (item == MinigamesProfileMenuItem.LogOut) {
                    Spacer(Modifier.height(8.dp))
                }
            }
            // clickable comes before the vertical padding, so the whole padded row is the tap
            // target, not just the text.
            Text(
                text = item.label,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onMenuItemClick(item) }
                    .padding(vertical = 16.dp),
                color = if (item == MinigamesProfileMenuItem.LogOut) Error_Light else onBackgroundColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

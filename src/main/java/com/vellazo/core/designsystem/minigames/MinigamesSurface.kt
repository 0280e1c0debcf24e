/*
 * Surfaces of the minigames screens: a rounded, outlined card and the shimmer drawn over
 * placeholders while content loads.
 */
package com.vellazo.core.designsystem.minigames

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.surfaceColor

/**
 * The one shape both clips the content and draws the outline, so fill, border and content share
 * the same corners; the default is 24dp.
 */
@Composable
fun MinigamesSurfaceCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(24.dp),
    content: @Composable () -> Unit,
) {
    // Clip comes before background so the fill stays inside the rounded corners; the border is
    // onSurface at 10% alpha along the same shape.
    Box(
        modifier = modifier
            .clip(shape)
            .background(surfaceColor())
            .border(width = 1.dp, color = onSurfaceColor().copy(alpha = 0.1f), shape = shape),
    ) {
        content()
    }
}

/** A light band that sweeps left to right over the content, again and again. */
fun Modifier.minigamesShimmer(): Modifier = composed {
    // progress runs from -1 to 2, counted in widths, over 1200 ms at even speed, then jumps back
    // to -1 and runs again.
    val progress by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1200, easing = LinearEasing)),
        label = "shimmer",
    )
    val highlight = onSurfaceColor().copy(alpha = 0.12f)
    drawWithContent {
        // Content is drawn first so that the band is painted over it.
        drawContent()
        // For a width of 300px: progress -1 puts the gradient at -450..-300, fully off the left
        // edge; 0.5 gives 0..150; 2 gives 450..600, fully off the right. Each pass therefore
        // starts and ends with no band visible.
        val start = size.width * progress
        // The rect covers the whole node; the default clamp tile mode carries the transparent end
        // colours past both offsets, so only the diagonal band between them is lit.
        drawRect(
            Brush.linearGradient(
                colors = listOf(Color.Transparent, highlight, Color.Transparent),
                start = Offset(start - size.width / 2, 0f),
                end = Offset(start, size.height),
            ),
        )
    }
}

/*
 * The design system's colours, read from the MaterialTheme colour scheme the host provides, and
 * the safe-area padding the host measures.
 */
package com.vellazo.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val Error_Light = Color(0xFFD32F2F)

@Composable
fun primaryColor(): Color = MaterialTheme.colorScheme.primary

@Composable
fun onPrimaryColor(): Color = MaterialTheme.colorScheme.onPrimary

@Composable
fun surfaceColor(): Color = MaterialTheme.colorScheme.surface

@Composable
fun onSurfaceColor(): Color = MaterialTheme.colorScheme.onSurface

@Composable
fun onSurfaceVariantColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant

@Composable
fun backgroundColor(): Color = MaterialTheme.colorScheme.background

@Composable
fun onBackgroundColor(): Color = MaterialTheme.colorScheme.onBackground

/** Space kept free of the system bars at the top and bottom of a screen. */
data class SafePadding(val top: Dp = 0.dp, val bottom: Dp = 0.dp)

val LocalSafePadding = staticCompositionLocalOf { SafePadding() }

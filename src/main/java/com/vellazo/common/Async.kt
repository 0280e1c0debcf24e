/*
 * The result of an asynchronous call as repositories emit it: a value or an error. Kept open
 * (not sealed), so a when over it needs an else branch when used as an expression.
 */
package com.vellazo.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

abstract class Async<out T>

class Success<out T>(val value: T) : Async<T>() {
    operator fun invoke(): T = value
}

class Fail<out T>(val error: Throwable) : Async<T>()

/** Suspends until the flow emits its first Success or Fail and returns it. */
suspend fun <T> Flow<Async<T>>.firstCompletion(): Async<T> = first { it is Success || it is Fail }

/*
 * The SDK's log: breadcrumbs and non-fatal errors, written to Android's log.
 */
package com.vellazo.logger

import android.util.Log

class LucraLogger {
    fun breadcrumb(message: String) {
        Log.i(TAG, message)
    }

    fun logNonFatalException(throwable: Throwable) {
        Log.w(TAG, "Non-fatal: ${throwable.message}", throwable)
    }

    private companion object {
        const val TAG = "Lucra"
    }
}

package com.vellazo.data.repository.feature_flag.impl

/** The gates features ask for. */
enum class Gate {
    REAL_MONEY_ACTIONS_ENABLED,
}

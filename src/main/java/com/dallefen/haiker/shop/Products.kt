package com.dallefen.haiker.shop

/**
 * What GlobalSubscriptionHandler tells the app about the pro state: it was switched off, switched
 * on, or the yearly plan's message is due.
 */
enum class Products {
    PRO_DISABLED,
    PRO_ENABLED,
    PRO_YEAR_MESSAGE
}

/*
 * Shared constants for billing product ids, app-private directory names, frame rates, size and
 * bitrate limits, path keys, file extensions and lock-state labels.
 */
package com.app.now_b4

/**
 * Константы, используемые во всем проекте
 */
object Const {

    // для BillingDialogViewHolder
    const val SUBSCRIPTION_LIFETIME = "lifetime"
    const val SUBSCRIPTION_YEARLY = "premium_now_before_yearly"

    //для MainActivity
    const val IMAGE_DIRECTORY = "/images"
    /**
     * Directory names begin with a slash and are resolved under filesDir by
     * MainActivity.clearMemory.
     */
    const val VIDEO_DIRECTORY = "/videos"
    const val AUDIO_DIRECTORY = "/audio"

    const val FRAMES_PER_SECOND_LOW = 30.0f
    const val FRAMES_PER_SECOND_HIGH = 60.0f
    const val MAX_SIZE = 3412
    const val VIDEO_BITRATE = 71000000

    const val PATH_IMAGE_BEFORE = "PathImageBefore"
    const val PATH_IMAGE_AFTER = "PathImageAfter"
    const val PNG = ".png"
    const val JPG = ".jpg"

    const val LOCKED = "locked"
    const val UNLOCKED = "unlocked"


}

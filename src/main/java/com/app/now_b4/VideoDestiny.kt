package com.app.now_b4

/**
 * Константы, используемые для обозначения, что делать с видео
 */
enum class VideoDestiny {
    SHARE,
    SAVE
}

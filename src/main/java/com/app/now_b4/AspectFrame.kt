package com.app.now_b4

/**
 * Константы, используемые при параметрах видео, соотношение сторон
 */
enum class AspectFrame {
    SQUARE,
    PORTRAIT,
    STORIES,
    PANORAMA
}

package com.app.now_b4

/**
 * Константы, используемые во фрагменте для жестов
 */
enum class PlaceRun {
    START,
    CENTER,
    END
}

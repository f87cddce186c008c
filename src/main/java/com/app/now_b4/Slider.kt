package com.app.now_b4

/**
 * Константы, используемые при параметрах фоток, номер к-ва слайдов
 */
enum class Slider {
    SINGLE_SLIDER,
    MULTI_SLIDER
}

package com.app.now_b4

/**
 * Константы, используемые при параметрах фоток, полный или половинный слайд
 */
enum class Run {
    FULL,
    HALF
}

package com.app.now_b4

/**
 * Константы, используемые при параметрах видео, повторы
 */
enum class Repeat {
    X1,
    X1D5,
    X2,
    X2D5,
    X3
}

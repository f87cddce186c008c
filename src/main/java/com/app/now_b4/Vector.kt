package com.app.now_b4

/**
 * Константы, используемые при параметрах фоток, направления движения
 */
enum class Vector {
    HORIZONTAL,
    VERTICAL
}

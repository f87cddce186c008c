package com.app.now_b4

/**
 * Константы, используемые при параметрах видео, реверс
 */
enum class Reverse {
    YES,
    NO
}

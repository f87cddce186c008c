package com.app.now_b4

/**
 * Константы, используемые при параметрах видео, качество кадра
 */
enum class QualityFrame {
    HD_30,
    HD_60,
    FHD_30,
    FHD_60,
    UHD_60
}

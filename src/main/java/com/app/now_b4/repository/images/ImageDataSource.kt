/*
 * Declares an empty interface that ImageRepository implements as its image source.
 */
package com.app.now_b4.repository.images

interface ImageDataSource

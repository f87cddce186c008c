/*
 * Declares an interface with no members for types to implement.
 */
package com.app.now_b4.ui.load_images

interface SelectImage

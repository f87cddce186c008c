// Stand-in for the image picker library's picked image (com.esafirm.imagepicker.model.Image).
package com.esafirm.imagepicker.model

class Image(val path: String)

package com.quasania.talkativeface.model

/**
 * A saved video in the downloads list.
 */
class VideoItem(val path: String) {
    var isSelected = false
}

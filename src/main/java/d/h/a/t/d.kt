package d.h.a.t

/**
 * A saved video in the downloads list.
 */
class d(val path: String) {
    var isSelected = false
}

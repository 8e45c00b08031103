package lighting.lumio.ui.widget.picker

/**
 * Used to sort colors by frequency (in pairs)
 **/
class StateCountComparator<T> : Comparator<T> {
    /**
     * Ascending by count, so the most frequent pair sorts last.
     */
    override fun compare(o1: T, o2: T): Int {
        o1 as Pair<Any,Int>
        o2 as Pair<Any,Int>
        return compareValues(o1.second, o2.second)
    }
}

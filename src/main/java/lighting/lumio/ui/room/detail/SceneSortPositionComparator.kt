package lighting.lumio.ui.room.detail

import java.util.Comparator

import lighting.lumio.manager.DeviceInfo

class SceneSortPositionComparator<T> : Comparator<T> {
    /**
     * This compares sortPosition. A non-DeviceInfo argument throws ClassCastException.
     */
    override fun compare(one: T,two:T) = compareValues((one as DeviceInfo).sortPosition,
                    (two as DeviceInfo).sortPosition)
}

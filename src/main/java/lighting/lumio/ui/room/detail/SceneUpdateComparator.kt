package lighting.lumio.ui.room.detail

import java.util.Comparator

import lighting.lumio.manager.DeviceInfo

class SceneUpdateComparator<T> : Comparator<T> {
    /**
     * This compares updatedAt. A non-DeviceInfo argument throws ClassCastException.
     */
    override fun compare(one: T,two:T) = compareValues((one as DeviceInfo).updatedAt,
                    (two as DeviceInfo).updatedAt)
}

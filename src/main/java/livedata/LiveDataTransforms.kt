package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

object LiveDataTransforms {
    /**
     * The LiveData of mapper applied to each value of source.
     */
    @JvmStatic
    fun <X, Y> map(source: LiveData<X>, mapper: (X) -> Y): LiveData<Y> = source.map(mapper)
}

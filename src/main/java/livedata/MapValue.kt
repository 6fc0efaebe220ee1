package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

/**
 * The LiveData of transform applied to each value of this one.
 */
fun <X, Y> LiveData<X>.mapValue(transform: (X) -> Y): LiveData<Y> = map(transform)

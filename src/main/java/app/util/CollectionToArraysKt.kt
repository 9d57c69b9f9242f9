/*
 * Copies a collection into an array by walking its iterator instead of trusting size, so the
 * result holds exactly what the iterator yields even if the count differs from size.
 */
package app.util

@JvmField
val EMPTY: Array<Any?> = emptyArray()

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    // An empty size and an iterator with nothing to yield both return the shared EMPTY array.
    if (size == 0) return EMPTY

    val it = iterator()
    if (!it.hasNext()) return EMPTY

    var result = arrayOfNulls<Any?>(size)
    var i = 0

    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // A full buffer with more elements left grows by half, rounded down, e.g. 10 to 15; on
            // overflow it jumps to Int.MAX_VALUE - 2, and past that it throws OutOfMemoryError.
            if (!it.hasNext()) return result
            // расширяем буфер
            val newCapacity = ((i * 3 + 1) ushr 1).let { c ->
                if (c <= i) if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError() else c
            }
            result = java.util.Arrays.copyOf(result, newCapacity)
        } else {
            if (it.hasNext()) continue
            // все значения считаны: обрезаем массив до i
            return java.util.Arrays.copyOf(result, i)
        }
    }
}

/**
 * Reuses the given array when it can hold size elements, writing null just after the last element
 * if room is left; otherwise it fills a new array of the same component type and returns a trimmed
 * copy.
 */
fun Collection<*>.toArrayInto(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    val componentType = array.javaClass.componentType
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(componentType, size) as Array<Any?>
    var i = 0

    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            val newCapacity = ((i * 3 + 1) ushr 1).let { c ->
                if (c <= i) if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError() else c
            }
            result = java.util.Arrays.copyOf(result, newCapacity)
        } else {
            if (it.hasNext()) continue
            // если обрезаем — это новый массив -> вернём copyOf
            if (result === array) {
                // помечаем конец данных null
                result[i] = null
                return array
            } else {
                return java.util.Arrays.copyOf(result, i)
            }
        }
    }
}

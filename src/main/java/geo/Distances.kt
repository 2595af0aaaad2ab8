package geo

import com.dallefen.haiker.model.MapPoint

/**
 * How far, in metres, [current] lies off the straight line from [prev] to [next]; 0 where the
 * three points lie on one line or [prev] and [next] are the same point.
 */
fun deviation(prev: MapPoint, current: MapPoint, next: MapPoint): Double {
    // Local planar frame in metres around prev, good for the short spans of a drawn figure.
    val metresPerDegreeLat = 111_320.0
    val metresPerDegreeLon = metresPerDegreeLat * Math.cos(Math.toRadians(prev.latitude))
    val bx = (next.longitude - prev.longitude) * metresPerDegreeLon
    val by = (next.latitude - prev.latitude) * metresPerDegreeLat
    val px = (current.longitude - prev.longitude) * metresPerDegreeLon
    val py = (current.latitude - prev.latitude) * metresPerDegreeLat
    val length = Math.hypot(bx, by)
    if (length == 0.0) return Math.hypot(px, py)
    return Math.abs(bx * py - by * px) / length
}

/**
 * Douglas-Peucker simplification: keeps the first and last item and every item whose point lies
 * [tolerance] metres or more off the line of the kept neighbours. [point] gives an item's point.
 */
fun <T> simplify(items: List<T>, tolerance: Double, point: (T) -> MapPoint): List<T> {
    if (items.size < 3) return items
    val keep = BooleanArray(items.size)
    keep[0] = true
    keep[items.size - 1] = true
    val ranges = ArrayDeque<Pair<Int, Int>>()
    ranges.addLast(0 to items.size - 1)
    while (ranges.isNotEmpty()) {
        val (first, last) = ranges.removeLast()
        var farthest = -1
        var farthestDistance = 0.0
        for (i in first + 1 until last) {
            val d = deviation(point(items[first]), point(items[i]), point(items[last]))
            if (d > farthestDistance) {
                farthestDistance = d
                farthest = i
            }
        }
        if (farthest >= 0 && farthestDistance >= tolerance) {
            keep[farthest] = true
            ranges.addLast(first to farthest)
            ranges.addLast(farthest to last)
        }
    }
    return items.filterIndexed { i, _ -> keep[i] }
}

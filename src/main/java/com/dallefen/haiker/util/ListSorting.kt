package com.dallefen.haiker.util

import com.dallefen.haiker.db.MapWithCounts
import com.dallefen.haiker.model.MyMap
import com.dallefen.haiker.vm.ListMapFigure

/**
 * The list in the order [type]: names in their natural (String) order for A-Z and Z-A, [age] for
 * new first and old first.
 */
fun <T> List<T>.sortedByType(type: ListSortType, name: (T) -> String, age: (T) -> Long): List<T> =
    when (type) {
        ListSortType.SORT_NEW_FIRST -> sortedByDescending(age)
        ListSortType.SORT_OLD_FIRST -> sortedBy(age)
        ListSortType.SORT_AZ -> sortedBy(name)
        ListSortType.SORT_ZA -> sortedByDescending(name)
    }

/**
 * Maps have no date: their ids grow as they are created, so the id gives their age.
 */
fun List<MapWithCounts>.sortedMaps(type: ListSortType): List<MapWithCounts> =
    sortedByType(type, { it.name }, { it.id.toLong() })

fun List<MyMap>.sortedMyMaps(type: ListSortType): List<MyMap> =
    sortedByType(type, { it.name }, { it.id.toLong() })

fun List<ListMapFigure>.sortedFigures(type: ListSortType): List<ListMapFigure> =
    sortedByType(type, { it.mapFigure.figureName }, { it.mapFigure.createdAt })

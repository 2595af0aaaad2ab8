package com.dallefen.haiker.vm

/**
 * What a figures list asks its screen for: a click, a long click, a visibility change or a new
 * selection of its rows (MapFigureAdapter.onSelect).
 */
abstract class MapFiguresAction

/*
 * Caches the repository's figures for searchGeneration in lastResult, which filterLocalFigures
 * reads.
 */
package com.dallefen.haiker.search

internal fun SearchViewModel.setCurrentMapCoroutine() {
    lastResult = figuresRepository.getFigures(searchGeneration)
}

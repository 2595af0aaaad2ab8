/*
 * Binds a mixed list of live results and stored recent searches into one card layout. Each row
 * picks an icon, title and subtitle from the item's kind, then gets a fresh click listener tied to
 * that item. items is a plain field with no notification of its own, so whoever replaces it must
 * call a notify method next, as SearchFragmentCallback does.
 */
package com.dallefen.haiker.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.bindings.CardBinding
import com.dallefen.haiker.db.model.RecentSearch
import com.dallefen.haiker.model.AppFigureType

/**
 * Nothing in this class calls these two directly; the adapter hands itself to ResultViewHolder and
 * SearchClickListener.
 */
class SearchResultsAdapter(
    val onResultClick: (SearchResult) -> Unit,
    val onRecentClick: (RecentResult) -> Unit
) : RecyclerView.Adapter<ResultViewHolder>() {

    var items: List<SearchListItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = CardBinding.inflate(
            inflater,
            parent,
            false
        )
        return ResultViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val searchListItem = items[position]

        when (searchListItem) {
            is SearchResultItem -> {
                val searchResult = searchListItem.result
                with(holder.binding) {
                    when (searchResult) {
                        is PlaceResult -> {
                            icon.setImageResource(2131230961)
                            // A null style makes getPrimaryText and getSecondaryText return the
                            // text without match-highlight spans.
                            title.text =
                                searchResult.prediction.getPrimaryText(null)
                            subtitle.text =
                                searchResult.prediction.getSecondaryText(null)
                        }

                        is CoordinateResult -> {
                            icon.setImageResource(2131230935)
                            title.text = searchResult.originalFormat
                            subtitle.text = searchResult.formatType
                        }

                        is FigureResult -> {
                            when (searchResult.figure.appFigureType) {
                                AppFigureType.Track -> icon.setImageResource(2131231038)
                                AppFigureType.Area -> icon.setImageResource(2131230905)
                                AppFigureType.Waypoint -> icon.setImageResource(2131231027)
                            }
                            title.text = searchResult.figure.figureName

                            // Fallback text shown when the figure has no description
                            val stringId = when (searchResult.figure.appFigureType) {
                                AppFigureType.Track ->
                                    2131886820

                                AppFigureType.Area ->
                                    2131886128

                                AppFigureType.Waypoint ->
                                    2131886741
                            }
                            // Example: a Waypoint with an empty figureDescription shows the
                            // Waypoint string, while any non-empty description is shown as is.
                            subtitle.text = searchResult.figure.figureDescription
                                .ifEmpty {
                                    root.context.getString(stringId)
                                }
                        }
                    }
                    // Each bind sets a new listener, so a recycled card never keeps the click
                    // target of the row it showed before.
                    card.setOnClickListener(SearchClickListener(holder.adapter, searchResult))
                }
            }

            is RecentSearchItem -> {
                val recentSearch = searchListItem.recentSearch
                with(holder.binding) {
                    when (recentSearch.type) {
                        RecentSearch.Type.PLACE -> icon.setImageResource(2131230961)
                        RecentSearch.Type.COORDINATE -> icon.setImageResource(2131230935)
                        RecentSearch.Type.FIGURE -> {
                            // Unlike the exhaustive when above, this one has an else icon for any
                            // figureType other than the three.
                            when (recentSearch.figureType) {
                                AppFigureType.Track -> icon.setImageResource(2131231038)
                                AppFigureType.Area -> icon.setImageResource(2131230905)
                                AppFigureType.Waypoint -> icon.setImageResource(2131231027)
                                else -> icon.setImageResource(2131231013)
                            }
                        }
                    }
                    title.text = recentSearch.name
                    // Stored name and description are shown as saved, with no fallback text.
                    subtitle.text = recentSearch.description
                    card.setOnClickListener(SearchClickListener(recentSearch, holder.adapter))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

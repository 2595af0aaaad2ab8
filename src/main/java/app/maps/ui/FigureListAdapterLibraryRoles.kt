package app.maps.ui

import app.wrapper.TypedWrapper
import com.google.android.gms.internal.play_billing.t_2
import com.pelbetec.gesturerecycler.util.FixedSizeArrayDequeue
import gesture.DragTouchListener
import gesture.RecyclerAttachListener
import gesture.ScrollHelper
import views.setVisible

/**
 * Code of FigureListAdapter that the build leaves out: roles and branches that nothing in the app creates
 * (copies of library internals, or bodies the app has under other names). Not compiled; see README.
 */
private object FigureListAdapterLibraryRoles {
    // ---
     * Holds at most one pending action, and onDetachedFromRecyclerView clears it.
     */
    val pendingActions = FixedSizeArrayDequeue<Any>(1)
    var listener: TaggedHolder? = null
    var actionCallback: TypedWrapper? = null
    val scrollHelper = ScrollHelper()
    val attachListener = RecyclerAttachListener(this)
    // ---
     * Gives scrollHelper the RecyclerView and registers attachListener. onDetachedFromRecyclerView
     * undoes both steps.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        scrollHelper.recyclerView = recyclerView
        scrollHelper.refresh()
        recyclerView.addOnAttachStateChangeListener(attachListener)
    // ---
        // In selection mode the handle is shown and starts drags. Otherwise it is GONE and takes
        // no space in the row.
    // ---
                dragView.setOnTouchListener(DragTouchListener(this, holder))
    // ---
        val descriptionText = t_2.d(view, 2131296482) as TextView?
        if (descriptionText != null) {
            missingId = 2131296755
            val metaText = t_2.d(view, 2131296755) as TextView?
            if (metaText != null) {
                missingId = 2131296774
                val dragHandle = t_2.d(view, 2131296774) as ImageView?
                if (dragHandle != null) {
                    missingId = 2131296806
                    val nameText = t_2.d(view, 2131296806) as TextView?
                    if (nameText != null) {
                        missingId = 2131296909
                        val numberText = t_2.d(view, 2131296909) as TextView?
    // ---
     * Undoes onAttachedToRecyclerView and drops any pending action, so none outlives the
     * RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        scrollHelper.recyclerView = null
        scrollHelper.refresh()
        recyclerView.removeOnAttachStateChangeListener(attachListener)
        pendingActions.clear()
}

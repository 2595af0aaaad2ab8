/*
 * Carries an IntentSender, an optional Intent and two flag ints through a Parcel.
 */
package intent

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import event.MyMapsLoadedEvent

class IntentSenderRequest(public val intentSender: IntentSender, public val intent: Intent?,
        public val requestFlags: Int, public val extraFlags: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The fields are written in the order intentSender, intent, requestFlags, extraFlags.
        // Whatever reads the parcel must read them back in that same order, and intent may be
        // null.
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(intent, flags)
        dest.writeInt(requestFlags)
        dest.writeInt(extraFlags)
    }

    public companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        public val CREATOR: Parcelable.Creator<IntentSenderRequest> =
                MyMapsLoadedEvent(21) as Parcelable.Creator<IntentSenderRequest>
    }
}

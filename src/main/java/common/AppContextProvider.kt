package common

import android.content.Context
import org.koin.core.context.GlobalContext
import java.io.InputStream

/**
 * The application context (the one Koin was started with) for code that has none at hand, and
 * reading a stream into text.
 */
object AppContextProvider {

    fun getContext(): Context = GlobalContext.get().get()

    /**
     * Reads the stream to its end as UTF-8 text. The stream is left open.
     */
    fun readStreamText(inputStream: InputStream): String =
        inputStream.readBytes().toString(Charsets.UTF_8)
}

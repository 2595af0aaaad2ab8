/*
 * Looks up Throwable's public addSuppressed(Throwable) method once by reflection when the object
 * is first used, and stores it in addSuppressedMethod.
 */
package throwable

import java.lang.reflect.Method

object SuppressionHelper {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods

        var m: Method? = null

        for (method in methods) {
            if (method.name == "addSuppressed") {
                if (method.parameterTypes.size == 1
                        && method.parameterTypes[0] == Throwable::class.java) {
                    m = method
                    break
                }
            }
        }
        // This stays null when no public method has that name with a single Throwable parameter.
        addSuppressedMethod = m

        // The getSuppressed lookup keeps no result.
        for (method in methods) {
            if (method.name == "getSuppressed") {
                break
            }
        }
    }
}

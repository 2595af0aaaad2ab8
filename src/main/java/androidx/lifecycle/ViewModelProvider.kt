/*
 * Hands out ViewModels through a g5.g_2 built from a store, a factory and p0.a_2.b, with one key
 * per class.
 */
package androidx.lifecycle

class ViewModelProvider {
    @JvmField
    val a: g5.g_2

    constructor(
        store: ViewModelStore,
        factory: com.google.firebase.sessions.w_2
    ) {
        a = g5.g_2(store, factory, p0.a_2.b)
    }

    fun get(modelClass: Class<*>): ViewModel {
        val kc = modelClass.kotlin
        var canonicalName: String? = kc.qualifiedName
        require(canonicalName != null) {
            "Local and anonymous classes can not be ViewModels"
        }

        // Example: class a.B gives "androidx.lifecycle.ViewModelProvider.DefaultKey:a.B", so
        // repeated requests for one class use the same key.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName
        return a.p(kc, key)
    }
}

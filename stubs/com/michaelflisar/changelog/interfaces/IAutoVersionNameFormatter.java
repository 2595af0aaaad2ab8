// Stand-in for the changelog library's IAutoVersionNameFormatter (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.interfaces;

import android.os.Parcelable;

public interface IAutoVersionNameFormatter extends Parcelable {
    String deriveVersionName(int versionCode);
}

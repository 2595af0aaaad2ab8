// Stand-in for the changelog library's DefaultAutoVersionNameFormatter (com.github.MFlisar:changelog is JitPack-only, not served).
package com.michaelflisar.changelog.classes;

import android.os.Parcel;
import android.os.Parcelable;
import com.michaelflisar.changelog.interfaces.IAutoVersionNameFormatter;
import java.util.Locale;

/** Names a version from its code: MajorMinor makes 123 "v1.23", MajorMinorPatch makes 10203 "v1.2.3". */
public class DefaultAutoVersionNameFormatter implements IAutoVersionNameFormatter {

    public enum Type {
        MajorMinor,
        MajorMinorPatch
    }

    private final Type type;
    private final String addon;

    public DefaultAutoVersionNameFormatter(Type type, String addon) {
        this.type = type;
        this.addon = addon == null ? "" : addon;
    }

    @Override
    public String deriveVersionName(int versionCode) {
        if (versionCode < 0) {
            return "v" + versionCode + addon;
        }
        if (type == Type.MajorMinor) {
            return "v" + versionCode / 100 + "." + String.format(Locale.US, "%02d", versionCode % 100) + addon;
        }
        int major = versionCode / 10000;
        int minor = versionCode / 100 % 100;
        int patch = versionCode % 100;
        return "v" + major + "." + minor + "." + patch + addon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(addon);
    }

    public static final Parcelable.Creator<DefaultAutoVersionNameFormatter> CREATOR = new Parcelable.Creator<DefaultAutoVersionNameFormatter>() {
        @Override
        public DefaultAutoVersionNameFormatter createFromParcel(Parcel in) {
            return new DefaultAutoVersionNameFormatter(Type.values()[in.readInt()], in.readString());
        }

        @Override
        public DefaultAutoVersionNameFormatter[] newArray(int size) {
            return new DefaultAutoVersionNameFormatter[size];
        }
    };
}

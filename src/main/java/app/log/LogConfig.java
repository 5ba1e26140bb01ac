/*
 * Holds the logging switches and filter that AppLogger.init passes to LogManager, with defaults
 * that apply when no cached config exists, and converts them to JSON text and to and from a
 * Parcel.
 */
package app.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class LogConfig implements Parcelable {
    public boolean enabled = true;
    public boolean mobile = false;
    public boolean debugWrite = true;
    public boolean debugUpload = false;
    public String filter = null;
    public boolean forceUpload = false;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isMobile() {
        return this.mobile;
    }

    public final boolean isDebugWrite() {
        return this.debugWrite;
    }

    public final boolean isDebugUpload() {
        return this.debugUpload;
    }

    public LogConfig() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }


    public final String getFilter() {
        return this.filter;
    }

    public final boolean isForceUpload() {
        return this.forceUpload;
    }

    /**
     * Serializes the flags as a JSON object.
     */
    @Override
    public final String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put("able", this.enabled);
            json.put("mobile", this.mobile);
            json.put("debugwrite", this.debugWrite);
            json.put("debugUpload", this.debugUpload);
            // org.json removes a key put with null, so the default null filter is absent from the
            // output; the keys able and debugwrite differ from the field names.
            json.put("filter", this.filter);
            json.put("forceUpload", this.forceUpload);
        } catch (Throwable ignored) {

        }

        return json.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: four flags, then forceUpload, then
        // filter, with each boolean stored as 1 or 0.
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeInt(this.mobile ? 1 : 0);
        dest.writeInt(this.debugWrite ? 1 : 0);
        dest.writeInt(this.debugUpload ? 1 : 0);
        dest.writeInt(this.forceUpload ? 1 : 0);
        dest.writeString(this.filter);
    }

    public LogConfig(Parcel in) {
        // Any nonzero int reads as true.
        this.enabled = in.readInt() != 0;
        this.mobile = in.readInt() != 0;
        this.debugWrite = in.readInt() != 0;
        this.debugUpload = in.readInt() != 0;
        this.forceUpload = in.readInt() != 0;
        this.filter = in.readString();
    }

    public static final Creator<LogConfig> CREATOR = new Creator<LogConfig>() {
        @Override
        public final LogConfig createFromParcel(Parcel in) {
            return new LogConfig(in);
        }

        @Override
        public final LogConfig[] newArray(int size) {
            return new LogConfig[size];
        }
    };
}

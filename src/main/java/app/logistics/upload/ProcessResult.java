/*
 * Carries a track upload's result code, message and detail through Android message bundles as a
 * Parcelable.
 */
package app.logistics.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to a track upload: the server's code (10000 = accepted), message and detail.
 */
public class ProcessResult implements Parcelable {
    public int code;
    public String message;
    public String detail;

    public ProcessResult() {
    }

    /**
     * Reads in the same order writeToParcel writes, an int and then two strings; changing one side
     * alone garbles every field.
     */
    public ProcessResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
        detail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(detail);
    }

    /**
     * Android uses this to rebuild the result when a bundle holding it is read back.
     */
    public static final Creator<ProcessResult> CREATOR = new Creator<ProcessResult>() {
        @Override
        public ProcessResult createFromParcel(Parcel in) {
            return new ProcessResult(in);
        }

        @Override
        public ProcessResult[] newArray(int size) {
            return new ProcessResult[size];
        }
    };
}

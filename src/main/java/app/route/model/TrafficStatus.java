/*
 * Describes traffic on one stretch of a point list, given as a start and end index, with a numeric
 * status code. statusCodes maps five level names to the codes 0 through 4. The indexes are fixed
 * at construction, while status can change.
 */
package app.route.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 交通状态
 */
public final class TrafficStatus implements Parcelable {
    public int status;
    public final int startIndex;
    public final int endIndex;
    
    /**
     * Static and shared by all instances. Looking up a name that is not in the map returns null
     * from get, not 0.
     */
    public static Map<String, Integer> statusCodes = new HashMap<>();
    
    static {
        statusCodes.put("未知", 0);
        statusCodes.put("畅通", 1);
        statusCodes.put("缓行", 2);
        statusCodes.put("拥堵", 3);
        statusCodes.put("严重拥堵", 4);
    }
    
    public TrafficStatus(int status, int startIndex, int endIndex) {
        this.status = status;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public TrafficStatus(Parcel in) {
    	status = in.readInt();
    	startIndex = in.readInt();
    	endIndex = in.readInt();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(status);
    	dest.writeInt(startIndex);
    	dest.writeInt(endIndex);
    }
    
    @Override
    public boolean equals(Object other) {
    	if (other == null) {
    		return false;
    	}
    	if (this == other) { 
    		return true; 
    	}
    	if (!(other instanceof TrafficStatus)) {
    		return false; 
    	}

    	TrafficStatus otherStatus = (TrafficStatus) other;
    	
    	// Equality needs all three values to match, while hashCode uses only the indexes, so equal
    	// objects still hash alike. For example, startIndex 2 and endIndex 5 hash to 31*2+5 = 67
    	// whatever the status.
    	return (otherStatus.status == this.status && 
    			(otherStatus.startIndex == this.startIndex) &&
    			(otherStatus.endIndex == this.endIndex));
    }

    /**
     * Uses only the fixed startIndex and endIndex, so the hash stays the same when status changes.
     */
    @Override
    public int hashCode() {
        return 31 * startIndex + endIndex;
    }

    public static final Parcelable.Creator<TrafficStatus> CREATOR = new Parcelable.Creator<TrafficStatus>() {
        public TrafficStatus createFromParcel(Parcel in) {
            return new TrafficStatus(in);
        }

        public TrafficStatus[] newArray(int size) {
            return new TrafficStatus[size];
        }
    };
}

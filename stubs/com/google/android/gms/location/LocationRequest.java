// Stand-in for the fused location provider (play-services-location), not run here without Play services.
package com.google.android.gms.location;

/** How often and how precisely location updates are wanted. */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private boolean fastestIntervalExplicitlySet;

    public LocationRequest() {
    }

    /** @deprecated as in the served library; kept because the app builds its request this way. */
    @Deprecated
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY
                && priority != PRIORITY_LOW_POWER && priority != PRIORITY_NO_POWER) {
            throw new IllegalArgumentException("priority " + priority + " must be a Priority.PRIORITY_* constant");
        }
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** The wanted time between updates; the fastest interval follows it unless set on its own. */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("intervalMillis must be greater than or equal to 0");
        interval = millis;
        if (!fastestIntervalExplicitlySet) {
            fastestInterval = (long) (millis / 6.0);
        }
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("illegal fastest interval: " + millis);
        fastestIntervalExplicitlySet = true;
        fastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationRequest)) return false;
        LocationRequest other = (LocationRequest) o;
        // Only priority and the two intervals are compared here, whereas the library's request
        // also compares its other settings, such as displacement, expiration and update count,
        // which this stub does not hold.
        return priority == other.priority && interval == other.interval && fastestInterval == other.fastestInterval;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new long[] {priority, interval, fastestInterval});
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + interval + "ms, fastestInterval="
                + fastestInterval + "ms]";
    }
}

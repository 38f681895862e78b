/*
 * Holds one pool description that PoolUpdater.parseManifest fills from the manifest; the validity
 * window and build time each appear both as numbers and as text.
 */
package miterel.model;

/**
 * One entry of the update manifest's "databases" array, filled by PoolUpdater.parseManifest.
 */
public class PoolManifestEntry {
    public String filename;
    public int schemaVer;
    public int schemaRevMajor;
    public int schemaRevMinor;
    public int element;
    public String licClass;
    public String pool;
    public long validStartSecs;
    public String validStartStr;
    public long validLastSecs;
    public String validLastStr;
    public String created;
    public int buildYear;
    public int buildDayOfYear;
    public int buildHour;
    public int buildSecond;
    public int buildMillis;
    public long buildUnixEpochMillis;
    public String buildStr;
}

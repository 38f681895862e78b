package poolinfo;

/**
 * The installed question pool as the About screen shows it.
 */
public class PoolInfo {
    public String validFrom;
    public String validTo;
    public int element;
    public String description;
    public String build;
}

package san.record;

/**
 * A record of an ad event, checked by the validators before it is kept.
 */
public class AdRecord {
    public String pid;
    public long startTs;
    public long endTs;
    private String invalidReason;

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    public String getInvalidReason() {
        return invalidReason;
    }
}

package san.data;

/**
 * Data manager of the SDK's stored records.
 */
public interface DataManager {
    /**
     * @return the id of the last stored record, 0 when there is none
     */
    long getLastId();
}

/*
 * Checks consistency shared by every AdRecord through one lazily created instance, recording the
 * reason on the record when a check fails.
 */
package san.validation;

import android.text.TextUtils;

import san.record.AdRecord;

public class RecordValidator {
    private static RecordValidator instance;

    public static RecordValidator getInstance() {
        if (instance == null) {
            synchronized (RecordValidator.class) {
                if (instance == null) {
                    instance = new RecordValidator();
                }
            }
        }
        return instance;
    }

    public boolean validate(AdRecord record) {
        // An endTs of 0 skips the order check; startTs 2000 with endTs 1500 fails.
        if (record.endTs > 0 && record.endTs < record.startTs) {
            record.setInvalidReason("endTS < startTS");
            return false;
        }

        if (TextUtils.isEmpty(record.pid)) {
            record.setInvalidReason("pid is Empty");
            return false;
        }
        return true;
    }

    RecordValidator() {
    }
}

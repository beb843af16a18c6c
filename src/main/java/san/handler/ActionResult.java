package san.handler;

/**
 * Outcome of an action: whether it was handled, whether offline, and whether to report it.
 */
public class ActionResult {
    public final boolean success;
    public final boolean offline;
    public final boolean needReport;

    private ActionResult(Builder builder) {
        success = builder.success;
        offline = builder.offline;
        needReport = builder.needReport;
    }

    public static class Builder {
        private final boolean success;
        private boolean offline;
        private boolean needReport = true;

        public Builder(boolean success) {
            this.success = success;
        }

        public Builder setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }

        public Builder setNeedReport(boolean needReport) {
            this.needReport = needReport;
            return this;
        }

        public ActionResult build() {
            return new ActionResult(this);
        }
    }
}

/*
 * Defines the launch task used by the launch SDK. Its builder plugs into the generic BaseTask
 * builder: it returns itself so chained setters keep their type, starts each task with an intent
 * set to the pending launch status, and builds the task from the builder's id and intent.
 */
package en.hance.launchsdk.task;

import enhance.model.LaunchIntent;
import enhance.model.TaskStatus;
import enhance.task.BaseTask;

/**
 * LaunchTask represents the conditions set for launching
 */
public final class LaunchTask extends BaseTask {

    private LaunchTask(final Builder builder) {
        super(builder.taskId, builder.taskIntent);
    }

    public final static class Builder
            extends BaseTask.BaseTaskBuilder<LaunchTask, Builder> {

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public LaunchIntent _initIntent() {
            LaunchIntent launchIntent = new LaunchIntent();
            launchIntent.setStatus(TaskStatus.LAUNCH_PENDING.value);
            return launchIntent;
        }

        @Override
        public LaunchTask _builder() {
            return new LaunchTask(this);
        }
    }
}

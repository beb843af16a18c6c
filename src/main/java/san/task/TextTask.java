/*
 * Task whose run blanks the countdown text through the subclass setter.
 */
package san.task;

public abstract class TextTask extends BaseTask {
    @Override
    public void run() {
        setCountdownText("");
    }

    public abstract void setCountdownText(String text);
}

package san.task;

public abstract class BaseTask implements Runnable {
}

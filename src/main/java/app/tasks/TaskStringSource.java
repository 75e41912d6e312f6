package app.tasks;

import com.google.android.gms.tasks.Task;

/**
 * A source that provides a Task producing a String.
 */
public interface TaskStringSource {

    /**
     * Listener type accepted by {@link #addListener(Listener)}.
     */
    public interface Listener {

    }

    /**
     * Registers the supplied listener.
     */
    void addListener(Listener listener);

    /**
     * Loads the task.
     */
    Task<String> loadTask();

    /**
     * Provide a label for the source.
     */
    String getLabel();
}

package app.model;

/**
 * The state of a model that an ErrorCallback is handed with a failure.
 */
public class ModelResult {
}

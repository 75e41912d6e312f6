package app.mlmodel;

import app.logging.Logger;
import app.modelfiles.ModelFileManager;

/**
 * Helper for managing model files.
 */
public class ModelFileHelper {

  private static final Logger logger = new Logger("ModelFileHelper", "");

  /**
   * Each path is built by inserting one word into the same "com.google.mlkit.%s.models" pattern,
   * e.g. "com.google.mlkit.translate.models".
   */
  public static final String translateModelsPath = String.format("com.google.mlkit.%s.models", "translate");
  public static final String customModelsPath = String.format("com.google.mlkit.%s.models", "custom");
  static final String baseModelsPath = String.format("com.google.mlkit.%s.models", "base");

  /**
   * Set once in the constructor and never reassigned.
   */
  private final ModelFileManager modelFileManager;

  public ModelFileHelper(ModelFileManager modelFileManager) {
    this.modelFileManager = modelFileManager;
  }

}

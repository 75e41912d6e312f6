/*
 * Holds an MlKitContext and three model-folder path constants built from one shared pattern. It
 * defines no operations on them.
 */
package app.mlmodel;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.mlkit.common.sdkinternal.MlKitContext;

/**
 * Helper for managing model files.
 */
public class ModelFileHelper {

  private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");

  /**
   * Each path fills the pattern with one word. For example, "translate" gives
   * com.google.mlkit.translate.models.
   */
  public static final String translateModelsPath = String.format("com.google.mlkit.%s.models", "translate");
  public static final String customModelsPath = String.format("com.google.mlkit.%s.models", "custom");
  static final String baseModelsPath = String.format("com.google.mlkit.%s.models", "base");

  private final MlKitContext modelFileManager;

  public ModelFileHelper(MlKitContext modelFileManager) {
    this.modelFileManager = modelFileManager;
  }

}

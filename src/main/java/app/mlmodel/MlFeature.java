/*
 * Six fixed feature constants, with ordinals 0 to 5 in declared order.
 */
package app.mlmodel;

public enum MlFeature {
    FACE_DETECTION,
    SMART_REPLY,
    TRANSLATE,
    ENTITY_EXTRACTION,
    TOXICITY_DETECTION,
    IMAGE_CAPTIONING,
  }

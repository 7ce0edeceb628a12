package model;

import java.io.Serializable;

/**
 * An extra capture stage of a detector; it travels with the detector in the intent.
 */
public class CaptureExtraStage implements Serializable {
}

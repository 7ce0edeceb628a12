/*
 * Each subclass must give its file's MIME type; Serializable lets the settings travel in an
 * Intent.
 */
package com.dorlemex.documentdetector.input;

import java.io.Serializable;

/**
 * How a capture is taken; subclasses say the content type of the file they produce.
 */
public abstract class CaptureSettings implements Serializable {

    public abstract String getContentType();
}

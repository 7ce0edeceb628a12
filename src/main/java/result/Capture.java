/*
 * Both fields are final and set only in the constructor. It is Serializable so that it can travel
 * inside DocumentDetectorResult, whose list holds one capture per finished step.
 */
package result;

import capture.model.DocumentType;

import java.io.Serializable;

/**
 * One document step's file as the backend keeps it: the step's document type and the URL where
 * the backend serves the file.
 */
public class Capture implements Serializable {

    private final DocumentType type;
    private final String url;

    public Capture(DocumentType type, String url) {
        this.type = type;
        this.url = url;
    }

    public DocumentType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}

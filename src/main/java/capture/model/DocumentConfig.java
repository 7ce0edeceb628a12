/*
 * Carries the per-step resources for capturing one document type: a step label, an audio clip, an
 * illustration and three mask drawables. The constructor copies each of these from the given
 * DocumentType. After that, the label, audio and illustration can be overridden through chained
 * setters, while the type and masks keep their copied values. The used flag starts false, and
 * toString renders the object as JSON under its SerializedName keys.
 */
package capture.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import androidx.annotation.NonNull;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Provides configuration options for the Document Capture steps
 */
public class DocumentConfig implements Serializable {

    @SerializedName("document")
    private final DocumentType document;
    @SerializedName("used")
    private boolean used;
    @SerializedName("stepLabel")
    private int stepLabel;
    @SerializedName("stepAudio")
    private int stepAudio;
    @SerializedName("illustration")
    private int illustration;
    @SerializedName("whiteMask")
    private int whiteMask;
    @SerializedName("redMask")
    private int redMask;
    @SerializedName("greenMask")
    private int greenMask;

    /**
     * Copying means later overrides on this config never touch the enum constant that every config
     * of the same type reads from.
     */
    public DocumentConfig(@NonNull DocumentType documentType) {
        used = false;
        document = documentType;
        stepLabel = documentType.getStepLabel();
        stepAudio = documentType.getAudio();
        illustration = documentType.getIllustration();
        whiteMask = documentType.getWhiteMaskResId();
        redMask = documentType.getRedMaskResId();
        greenMask = documentType.getGreenMaskResId();
    }

    public DocumentType getDocument() {
        return document;
    }

    public boolean isUsed() {
        return used;
    }

    public int getStepLabel() {
        return stepLabel;
    }

    /**
     * Returns this so that overrides chain, e.g. new
     * DocumentConfig(type).setStepLabel(a).setStepAudio(b).
     */
    public DocumentConfig setStepLabel(int stepLabel) {
        this.stepLabel = stepLabel;
        return this;
    }

    public int getStepAudio() {
        return stepAudio;
    }

    public DocumentConfig setStepAudio(int stepAudio) {
        this.stepAudio = stepAudio;
        return this;
    }

    public int getIllustration() {
        return illustration;
    }

    public DocumentConfig setIllustration(int illustration) {
        this.illustration = illustration;
        return this;
    }

    public int getWhiteMask() {
        return whiteMask;
    }

    public int getRedMask() {
        return redMask;
    }

    public int getGreenMask() {
        return greenMask;
    }

    @Override
    @NotNull
    public String toString() {
        return new Gson().toJson(this);
    }
}

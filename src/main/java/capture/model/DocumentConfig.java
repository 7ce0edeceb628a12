package capture.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Provides configuration options for the Document Capture steps
 */
public class DocumentConfig implements Serializable {

    @t8.c_2("document")
    private final DocumentType document;
    @t8.c_2("used")
    private boolean used;
    @t8.c_2("stepLabel")
    private int stepLabel;
    @t8.c_2("stepAudio")
    private int stepAudio;
    @t8.c_2("illustration")
    private int illustration;
    /**
     * Masks have no setters, so they always match the document type; only label, audio and
     * illustration can be replaced.
     */
    @t8.c_2("whiteMask")
    private int whiteMask;
    @t8.c_2("redMask")
    private int redMask;
    @t8.c_2("greenMask")
    private int greenMask;

    /**
     * Copies the type's values once; later setters change only this config, never the shared enum
     * constant.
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
     * Setters return this so calls can be chained.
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
        return new s8.e_2().q(this);
    }
}

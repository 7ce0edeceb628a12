/*
 * Enumerates the document kinds the capture flow handles. Each constant is bound to the
 * k3.DocumentLabel values that identify it and to the resources its step uses: a step label,
 * illustration, audio clip, wrong-document message, and white, red and green masks. fromLabel maps
 * a label back to its type, and findWrongMessageId maps a label's text to the matching
 * wrong-document message id. Both lookups walk the constants in declaration order and return the
 * first match, so a label listed under two constants resolves to the earlier one.
 */
package capture.model;

import com.google.gson.annotations.SerializedName;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.dorlemex.documentdetector.R;

/**
 * Document type used for id capture
 */
public enum DocumentType {

    /**
     * Only the RG and CNH front and back sides have dedicated masks; every other constant uses the
     * generic mask_white, mask_red and mask_green drawables.
     */
    RG_FRONT(new k3.DocumentLabel[]{k3.DocumentLabel.j, k3.DocumentLabel.u, k3.DocumentLabel.M},
            R.string.step_rg_front,
            R.drawable.illustration_rg_front,
            R.raw.audio_rg_front,
            R.string.wrong_document_rg_front,
            R.drawable.mask_rg_front_white,
            R.drawable.mask_rg_front_red,
            R.drawable.mask_rg_front_green),

    RG_BACK(new k3.DocumentLabel[]{k3.DocumentLabel.i, k3.DocumentLabel.t, k3.DocumentLabel.L},
            R.string.step_rg_back,
            R.drawable.illustration_rg_back,
            R.raw.audio_rg_back,
            R.string.wrong_document_rg_back,
            R.drawable.mask_rg_back_white,
            R.drawable.mask_rg_back_red,
            R.drawable.mask_rg_back_green),

    RG_FULL(new k3.DocumentLabel[]{k3.DocumentLabel.r, k3.DocumentLabel.y},
            R.string.step_rg_full,
            R.drawable.illustration_rg_full,
            R.raw.audio_rg_full,
            R.string.wrong_document_rg_full,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    CNH_FRONT(new k3.DocumentLabel[]{k3.DocumentLabel.e, k3.DocumentLabel.I},
            R.string.step_cnh_front,
            R.drawable.illustration_cnh_front,
            R.raw.audio_cnh_front,
            R.string.wrong_document_cnh_front,
            R.drawable.mask_cnh_front_white,
            R.drawable.mask_cnh_front_red,
            R.drawable.mask_cnh_front_green),

    CNH_BACK(new k3.DocumentLabel[]{k3.DocumentLabel.d, k3.DocumentLabel.H},
            R.string.step_cnh_back,
            R.drawable.illustration_cnh_back,
            R.raw.audio_cnh_back,
            R.string.wrong_document_cnh_back,
            R.drawable.mask_cnh_back_white,
            R.drawable.mask_cnh_back_red,
            R.drawable.mask_cnh_back_green),

    CNH_FULL(new k3.DocumentLabel[]{k3.DocumentLabel.f, k3.DocumentLabel.J},
            R.string.step_cnh_full,
            R.drawable.illustration_cnh_full,
            R.raw.audio_cnh_full,
            R.string.wrong_document_cnh_full,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    CRLV(new k3.DocumentLabel[]{k3.DocumentLabel.g, k3.DocumentLabel.K},
            R.string.step_crlv,
            R.drawable.illustration_crlv,
            R.raw.audio_crlv,
            R.string.wrong_document_crlv,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    RNE_FRONT(new k3.DocumentLabel[]{k3.DocumentLabel.B, k3.DocumentLabel.D},
            R.string.step_rne_front,
            R.drawable.illustration_rne_front,
            R.raw.audio_rne_front,
            R.string.wrong_document_rne_front,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    RNE_BACK(new k3.DocumentLabel[]{k3.DocumentLabel.A, k3.DocumentLabel.C},
            R.string.step_rne_back,
            R.drawable.illustration_rne_back,
            R.raw.audio_rne_back,
            R.string.wrong_document_rne_back,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    CTPS_BACK(new k3.DocumentLabel[]{k3.DocumentLabel.E},
            R.string.step_ctps_back,
            R.drawable.illustration_ctps_back,
            R.raw.audio_ctps_back,
            R.string.wrong_document_ctps_back,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    CTPS_FRONT(new k3.DocumentLabel[]{k3.DocumentLabel.F},
            R.string.step_ctps_front,
            R.drawable.illustration_ctps_front,
            R.raw.audio_ctps_front,
            R.string.wrong_document_ctps_front,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    PASSPORT(new k3.DocumentLabel[]{k3.DocumentLabel.G},
            R.string.step_passport,
            R.drawable.illustration_passport,
            R.raw.audio_passport,
            R.string.wrong_document_passport,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    /**
     * OTHERS and ANY hold identical data, including the same single label. Because OTHERS is
     * declared first, fromLabel and findWrongMessageId return OTHERS for that label and never ANY.
     * Both use document_hint as their wrong-document message.
     */
    OTHERS(new k3.DocumentLabel[]{k3.DocumentLabel.h},
            R.string.step_others,
            R.drawable.illustration_others,
            R.raw.audio_others,
            R.string.document_hint,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green),

    ANY(new k3.DocumentLabel[]{k3.DocumentLabel.h},
            R.string.step_others,
            R.drawable.illustration_others,
            R.raw.audio_others,
            R.string.document_hint,
            R.drawable.mask_white,
            R.drawable.mask_red,
            R.drawable.mask_green)
    ;

    @SerializedName("labels")
    private k3.DocumentLabel[] labels;
    @SerializedName("stepLabel")
    private int stepLabel;
    @SerializedName("illustration")
    private int illustration;
    @SerializedName("audio")
    private int audio;
    /**
     * This field and its id are public and mutable, and each enum constant is one shared instance,
     * so a change made through any reference is seen everywhere.
     */
    @SerializedName("wrongDocumentFoundMessage")
    public String wrongDocumentFoundMessage;
    @SerializedName("wrongDocumentFoundMessageId")
    public int wrongDocumentFoundMessageId;
    @SerializedName("redMaskResId")
    private int redMaskResId;
    @SerializedName("whiteMaskResId")
    private int whiteMaskResId;
    @SerializedName("greenMaskResId")
    private int greenMaskResId;

    DocumentType(k3.DocumentLabel[] labels, int stepLabel, int illustration, int audio, int wrongDocumentFoundMessageId, int whiteMaskResId, int redMaskResId, int greenMaskResId) {
        this.labels = labels;
        this.stepLabel = stepLabel;
        this.illustration = illustration;
        this.audio = audio;
        this.wrongDocumentFoundMessageId = wrongDocumentFoundMessageId;
        // Every constant starts with no literal message, so getWrongDocumentMessage falls back to
        // the resource id until wrongDocumentFoundMessage is assigned.
        this.wrongDocumentFoundMessage = null;
        this.whiteMaskResId = whiteMaskResId;
        this.redMaskResId = redMaskResId;
        this.greenMaskResId = greenMaskResId;
    }

    /**
     * Returns the constant's own array rather than a copy, so changing its elements alters the
     * constant for all callers.
     */
    public k3.DocumentLabel[] getLabels() {
        return labels;
    }

    /**
     * Compares with ==, so only the identical label object matches, and a label listed under no
     * constant gives null.
     */
    public static DocumentType fromLabel(k3.DocumentLabel detectedLabel) {
        for (DocumentType type : DocumentType.values()) {
            for (k3.DocumentLabel label : type.labels) {
                if (label == detectedLabel) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Compares the label's getText() string; a null or unmatched label gives 0, which is not a valid
     * resource id.
     */
    public static int findWrongMessageId(String classificationLabel) {
        for (DocumentType type : DocumentType.values()) {
            for (k3.DocumentLabel label : type.labels) {
                // Example: a text matching one of CNH_BACK's labels returns
                // R.string.wrong_document_cnh_back, unless an earlier constant matched first.
                if (label.getText().equals(classificationLabel)) {
                    return type.wrongDocumentFoundMessageId;
                }
            }
        }
        return 0;
    }

    /**
     * DocumentConfig's constructor reads this value together with the audio, illustration and
     * three mask ids, and keeps them in each config as copies.
     */
    public int getStepLabel() {
        return stepLabel;
    }

    public int getIllustration() {
        return illustration;
    }

    public int getAudio() {
        return audio;
    }

    public String getWrongDocumentMessage(@NonNull Activity context) {
        // A literal message set on the constant takes precedence; otherwise the id is looked up,
        // e.g. RG_BACK resolves R.string.wrong_document_rg_back.
        return wrongDocumentFoundMessage != null ?
                wrongDocumentFoundMessage : context.getString(wrongDocumentFoundMessageId);
    }

    /**
     * The constructor takes the masks in white, red, green order, while the fields are declared
     * red, white, green; each getter still returns its own colour.
     */
    public int getRedMaskResId() {
        return redMaskResId;
    }

    public int getWhiteMaskResId() {
        return whiteMaskResId;
    }

    public int getGreenMaskResId() {
        return greenMaskResId;
    }

}

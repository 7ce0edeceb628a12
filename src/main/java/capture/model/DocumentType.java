package capture.model;

import android.app.Activity;

import androidx.annotation.NonNull;

import q2.MaskColors;
import q2.r_2;
import q2.s_2;

/**
 * Document type used for id capture
 */
public enum DocumentType {

    /**
     * Arguments: labels, stepLabel, illustration, audio, wrongDocumentFoundMessageId, then white,
     * red and green mask resource ids, in that order.
     */
    RG_FRONT(new k3.c_2[]{k3.c_2.j, k3.c_2.u, k3.c_2.M},
            s_2.S,
            MaskColors.B,
            r_2.k,
            s_2.T,
            MaskColors.u,
            MaskColors.w,
            MaskColors.v),

    RG_BACK(new k3.c_2[]{k3.c_2.i, k3.c_2.t, k3.c_2.L},
            s_2.Q,
            MaskColors.z,
            r_2.j,
            s_2.R,
            MaskColors.r,
            MaskColors.t,
            MaskColors.s),

    /**
     * Most types from here on share one set of three mask resources.
     */
    RG_FULL(new k3.c_2[]{k3.c_2.r, k3.c_2.y},
            s_2.U,
            MaskColors.A,
            r_2.i,
            s_2.V,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    CNH_FRONT(new k3.c_2[]{k3.c_2.e, k3.c_2.I},
            s_2.d,
            MaskColors.c,
            r_2.c,
            s_2.e,
            MaskColors.l,
            MaskColors.n,
            MaskColors.m),

    CNH_BACK(new k3.c_2[]{k3.c_2.d, k3.c_2.H},
            s_2.b,
            MaskColors.a,
            r_2.b,
            s_2.c,
            MaskColors.i,
            MaskColors.k,
            MaskColors.j),

    CNH_FULL(new k3.c_2[]{k3.c_2.f, k3.c_2.J},
            s_2.f,
            MaskColors.b,
            r_2.a,
            s_2.g,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    CRLV(new k3.c_2[]{k3.c_2.g, k3.c_2.K},
            s_2.h,
            MaskColors.d,
            r_2.d,
            s_2.i,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    RNE_FRONT(new k3.c_2[]{k3.c_2.B, k3.c_2.D},
            s_2.Y,
            MaskColors.D,
            r_2.m,
            s_2.Z,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    RNE_BACK(new k3.c_2[]{k3.c_2.A, k3.c_2.C},
            s_2.W,
            MaskColors.C,
            r_2.l,
            s_2.X,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    CTPS_BACK(new k3.c_2[]{k3.c_2.E},
            s_2.j,
            MaskColors.e,
            r_2.e,
            s_2.k,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    CTPS_FRONT(new k3.c_2[]{k3.c_2.F},
            s_2.l,
            MaskColors.f,
            r_2.f,
            s_2.m,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    PASSPORT(new k3.c_2[]{k3.c_2.G},
            s_2.I,
            MaskColors.y,
            r_2.h,
            s_2.L,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    OTHERS(new k3.c_2[]{k3.c_2.h},
            s_2.A,
            MaskColors.g,
            r_2.g,
            s_2.H,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o),

    /**
     * Same labels as OTHERS, which is declared first, so fromLabel never returns ANY and
     * findWrongMessageId gives the OTHERS id.
     */
    ANY(new k3.c_2[]{k3.c_2.h},
            s_2.A,
            MaskColors.g,
            r_2.g,
            s_2.H,
            MaskColors.q,
            MaskColors.p,
            MaskColors.o)
    ;

    @t8.c_2("labels")
    private k3.c_2[] labels;
    @t8.c_2("stepLabel")
    private int stepLabel;
    @t8.c_2("illustration")
    private int illustration;
    @t8.c_2("audio")
    private int audio;
    /**
     * Public and non-final on an enum constant, so an assignment is seen by every user of that
     * constant in the process.
     */
    @t8.c_2("wrongDocumentFoundMessage")
    public String wrongDocumentFoundMessage;
    @t8.c_2("wrongDocumentFoundMessageId")
    public int wrongDocumentFoundMessageId;
    @t8.c_2("redMaskResId")
    private int redMaskResId;
    @t8.c_2("whiteMaskResId")
    private int whiteMaskResId;
    @t8.c_2("greenMaskResId")
    private int greenMaskResId;

    /**
     * Masks are passed white, red, green while the fields are declared red, white, green;
     * positional calls must follow the parameter order.
     */
    DocumentType(k3.c_2[] labels, int stepLabel, int illustration, int audio, int wrongDocumentFoundMessageId, int whiteMaskResId, int redMaskResId, int greenMaskResId) {
        this.labels = labels;
        this.stepLabel = stepLabel;
        this.illustration = illustration;
        this.audio = audio;
        this.wrongDocumentFoundMessageId = wrongDocumentFoundMessageId;
        // Starts null so getWrongDocumentMessage uses the resource id until text is assigned.
        this.wrongDocumentFoundMessage = null;
        this.whiteMaskResId = whiteMaskResId;
        this.redMaskResId = redMaskResId;
        this.greenMaskResId = greenMaskResId;
    }

    /**
     * Returns the constant's own array; changing its elements changes them for every caller.
     */
    public k3.c_2[] getLabels() {
        return labels;
    }

    /**
     * First match in declaration order wins; returns null when no type lists the label.
     */
    public static DocumentType fromLabel(k3.c_2 labelClass) {
        for (DocumentType type : DocumentType.values()) {
            for (k3.c_2 label : type.labels) {
                if (label == labelClass) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Compares the label's r() string; a null or unmatched label gives 0, which is not a valid
     * resource id.
     */
    public static int findWrongMessageId(String classificationLabel) {
        for (DocumentType type : DocumentType.values()) {
            for (k3.c_2 label : type.labels) {
                if (label.r().equals(classificationLabel)) {
                    return type.wrongDocumentFoundMessageId;
                }
            }
        }
        return 0;
    }

    public int getStepLabel() {
        return stepLabel;
    }

    public int getIllustration() {
        return illustration;
    }

    public int getAudio() {
        return audio;
    }

    /**
     * Assigned text wins over the resource id.
     */
    public String getWrongDocumentMessage(@NonNull Activity context) {
        return wrongDocumentFoundMessage != null ?
                wrongDocumentFoundMessage : context.getString(wrongDocumentFoundMessageId);
    }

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

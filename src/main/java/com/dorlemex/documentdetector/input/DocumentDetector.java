/*
 * Holds the settings for a document capture session and is built only through the nested Builder.
 * The Builder constructor fills in defaults, and its setters override them. build() hands the
 * Builder to the private constructor, which copies the values, checks the token, document steps
 * and capture stages, and then sets the static DocumentApiFactory.environment from the stage. The
 * @SerializedName keys set the JSON that toString produces. captureStages is the only instance
 * field that is not final, so setCaptureStages can replace it after the object is built.
 */
package com.dorlemex.documentdetector.input;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.network.DocumentApiFactory;
import app.security.StringDecoder;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import res.BindingIds;
import resources.MaskColors;
import resources.StyleDefaults;

import environment.BuildEnvironment;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import model.CaptureExtraStage;
import capture.model.CaptureMode;
import capture.model.CaptureOptions;
import capture.model.DocumentConfig;
import capture.model.DocumentTextResolver;
import capture.model.FeedbackLevel;
import capture.model.LuminositySettings;
import capture.model.OptionalSettings;
import capture.model.OrientationSettings;
import capture.model.PreviewSettings;
import capture.model.ProcessingMode;
import capture.model.RatioSettings;
import capture.model.ResolutionPreset;
import capture.model.StabilitySettings;
import capture.model.ThresholdSettings;
import capture.model.UploadSettings;

/**
 * Configuracao de funcionamento do Document Detector.
 */
public class DocumentDetector implements Serializable {
    /**
     * Worked out once, when the class is initialised, by passing a numeric key to
     * StringDecoder.decodeString. Gson skips static fields, so this value is not part of toString
     * output.
     */
    public static final String DECODED_TEXT = StringDecoder.decodeString(-5453164877384469055L);

    /**
     * brand and model are read from Build for each instance and have no Builder counterpart, so
     * they describe the device that built the object and appear in the JSON under these keys.
     */
    @SerializedName("brand")
    private final String brand = Build.BRAND;
    @SerializedName("model")
    private final String model = Build.MODEL;

    /**
     * Required: the constructor throws IllegalStateException when it is null or empty.
     */
    @SerializedName("mobileToken")
    private final String mobileToken;
    @SerializedName("personId")
    private final String personId;
    @SerializedName("personCPF")
    private final String personCpf;
    @SerializedName("personName")
    private final String personName;

    @SerializedName("useAnalytics")
    private final boolean useAnalytics;
    @SerializedName("requestTimeout")
    private final int requestTimeout;

    @SerializedName("layoutId")
    private final int layoutId;
    @SerializedName("greenMask")
    private final int greenMask;
    @SerializedName("whiteMask")
    private final int whiteMask;
    @SerializedName("redMask")
    private final int redMask;
    @SerializedName("styleId")
    private final int styleId;

    @SerializedName("enableSound")
    private final boolean enableSound;
    @SerializedName("stage")
    private final CafStage stage;
    /**
     * The Builder leaves this null until setDocumentSteps is called, so build() fails unless the
     * caller supplies steps.
     */
    @SerializedName("documentSteps")
    private final DocumentConfig[] documentSteps;
    /**
     * Not final so that setCaptureStages can swap the stages on a detector that has already been
     * built.
     */
    @SerializedName("captureStages")
    private CaptureOptions[] captureStages;
    @SerializedName("sensorLuminositySettings")
    private final LuminositySettings sensorLuminositySettings;
    @SerializedName("sensorOrientationSettings")
    private final OrientationSettings sensorOrientationSettings;
    @SerializedName("sensorStabilitySettings")
    private final StabilitySettings sensorStabilitySettings;
    /**
     * The constructor always assigns a new ImageCapture with its default timings, and the Builder
     * has no field for this setting.
     */
    @SerializedName("captureSettings")
    private final CaptureSettings captureSettings;
    @SerializedName("showPopup")
    private final boolean showPopup;
    @SerializedName("mask")
    private final FeedbackLevel mask;
    @SerializedName("switchCameraButton")
    private final boolean switchCameraButton;
    @SerializedName("autoDetection")
    private final boolean autoDetection;
    @SerializedName("showDelay")
    private final boolean showDelay;
    @SerializedName("delay")
    private final int delay;
    @SerializedName("messageSettings")
    private final DocumentTextResolver messageSettings;
    @SerializedName("getUrlExpireTime")
    private final String urlExpireTime;
    @SerializedName("compressQuality")
    private final int compressQuality;
    @SerializedName("resolution")
    private final ResolutionPreset resolution;
    @SerializedName("previewSettings")
    private final PreviewSettings previewSettings;
    private final ProcessingMode processingMode;
    @SerializedName("useGoogleServicesVersion")
    private final boolean useGoogleServicesVersion;
    @SerializedName("s1")
    private final boolean option1;
    @SerializedName("s2")
    private final boolean option2;
    @SerializedName("maskVisibility")
    private final boolean maskVisibility;
    @SerializedName("uploadSettings")
    private final UploadSettings uploadSettings;
    @SerializedName("s3")
    private final boolean option3;
    @SerializedName("s4")
    private final int option4;
    @SerializedName("s5")
    private final boolean option5;
    @SerializedName("s6")
    private final boolean option6;
    @SerializedName("s7")
    private final boolean option7;
    private final CaptureExtraStage[] extraStages;

    /**
     * Arrays and settings objects are assigned by reference. A detector therefore shares
     * documentSteps, captureStages and extraStages with the Builder and with any later change the
     * caller makes to those arrays.
     */
    private DocumentDetector(Builder builder) {
        this.mobileToken = builder.mobileToken;
        this.personId = builder.personId;
        this.personCpf = builder.personCpf;
        this.personName = builder.personName;
        this.useAnalytics = builder.useAnalytics;
        this.requestTimeout = builder.requestTimeout;
        this.layoutId = builder.layoutId;
        this.greenMask = builder.greenMask;
        this.whiteMask = builder.whiteMask;
        this.redMask = builder.redMask;
        this.styleId = builder.styleId;
        this.enableSound = builder.enableSound;
        this.documentSteps = builder.documentSteps;
        this.captureStages = builder.captureStages;
        this.sensorLuminositySettings = builder.sensorLuminositySettings;
        this.sensorOrientationSettings = builder.sensorOrientationSettings;
        this.sensorStabilitySettings = builder.sensorStabilitySettings;
        this.captureSettings = new ImageCapture();
        this.showPopup = builder.showPopup;
        this.mask = builder.mask;
        this.switchCameraButton = builder.switchCameraButton;
        this.autoDetection = builder.autoDetection;
        this.showDelay = builder.showDelay;
        this.delay = builder.delay;
        this.messageSettings = builder.messageSettings;
        this.urlExpireTime = builder.urlExpireTime;
        this.compressQuality = builder.compressQuality;
        this.resolution = builder.resolution;
        this.previewSettings = builder.previewSettings;
        this.useGoogleServicesVersion = builder.useGoogleServicesVersion;
        this.option1 = builder.option1;
        this.option2 = builder.option2;
        this.maskVisibility = builder.maskVisibility;
        this.uploadSettings = builder.uploadSettings;
        this.option3 = builder.option3;
        this.option4 = 0;
        this.option5 = false;
        this.option6 = builder.option6;
        this.option7 = builder.option7;
        this.extraStages = builder.extraStages;
        this.stage = builder.stage;
        this.processingMode = builder.processingMode;

        // The checks run only after every field has been copied, in the order token, steps,
        // stages, and the first one that fails decides the exception. For example, a Builder with
        // a valid token but no setDocumentSteps call fails at the second check. The messages come
        // from StringDecoder keys.
        if (this.mobileToken == null || TextUtils.isEmpty(this.mobileToken))
            throw new IllegalStateException(StringDecoder.decodeString(-5453164739945515583L));
        if (this.documentSteps == null)
            throw new IllegalStateException(StringDecoder.decodeString(-5453164611096496703L));
        // The Builder constructor always fills captureStages, so this throws only when null was
        // later passed to Builder.setCaptureStages.
        if (this.captureStages == null)
            throw new IllegalStateException(StringDecoder.decodeString(-5453164860204599871L));

        // This runs after the checks above, so a build() that throws leaves the static
        // DocumentApiFactory.environment as it was. Every successful build() rewrites it, and the
        // last detector built decides the environment for all of them.
        DocumentApiFactory.environment = getEnvironment();
    }

    public boolean isAutoDetection() {
        return autoDetection;
    }

    public boolean isOption5() {
        return option5;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public boolean isMaskVisibility() {
        return maskVisibility;
    }

    public boolean isShowDelay() {
        return showDelay;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public boolean isSwitchCameraButton() {
        return switchCameraButton;
    }

    public boolean isOption7() {
        return option7;
    }

    public boolean isOption3() {
        return option3;
    }

    public boolean isOption6() {
        return option6;
    }

    public boolean isOption1() {
        return option1;
    }

    public boolean isUseAnalytics() {
        return useAnalytics;
    }

    public boolean isUseGoogleServicesVersion() {
        return useGoogleServicesVersion;
    }

    public boolean isOption2() {
        return option2;
    }

    // The device checks' names for the options (app.device.DetectionFlow).
    public boolean isRootAllowed() { return option1; }
    public boolean isPrimarySecureSettingAllowed() { return option2; }
    public boolean isSecondarySecureSettingAllowed() { return option3; }
    public int getExpectedSignatureHash() { return option4; }
    public boolean isSignatureCheckEnabled() { return option5; }
    public boolean isCameraStateAllowed() { return option6; }
    public boolean isDebugAllowed() { return option7; }

    /**
     * Replaces the stages after construction without the null check that the constructor applies,
     * so a null passed here is returned by getCaptureStages.
     */
    public void setCaptureStages(CaptureOptions[] options){
        this.captureStages = options;
    }

    public CaptureExtraStage[] getExtraStages() {
        return extraStages;
    }

    public int getOption4() {
        return option4;
    }

    public CaptureOptions[] getCaptureStages() {
        return captureStages;
    }

    public int getCompressQuality() {
        return compressQuality;
    }

    public int getDelay() {
        return delay;
    }

    public DocumentConfig[] getDocumentSteps() {
        return documentSteps;
    }

    public String getUrlExpireTime() {
        return urlExpireTime;
    }

    public int getGreenMask() {
        return greenMask;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public FeedbackLevel getMask() {
        return mask;
    }

    public DocumentTextResolver getMessageSettings() {
        return messageSettings;
    }

    public String getMobileToken() {
        return mobileToken;
    }

    public String getPersonId() {
        return personId;
    }

    public PreviewSettings getPreviewSettings() {
        return previewSettings;
    }

    public OptionalSettings getOptionalSettings() {
        return null;
    }

    public int getRedMask() {
        return redMask;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public ResolutionPreset getResolution() {
        return resolution;
    }

    public ProcessingMode getProcessingMode() {
        return processingMode;
    }

    public LuminositySettings getSensorLuminositySettings() {
        return sensorLuminositySettings;
    }

    public OrientationSettings getSensorOrientationSettings() {
        return sensorOrientationSettings;
    }

    public StabilitySettings getSensorStabilitySettings() {
        return sensorStabilitySettings;
    }

    @NotNull
    @Override
    public String toString() {
        // Creates a new Gson on each call and serialises every non-static, non-transient instance
        // field, including the token and the person fields, under the keys set by @SerializedName.
        return new Gson().toJson(this);
    }

    /**
     * DEV and BETA map to their own environments, and every other stage value, including PROD,
     * maps to PROD. The Builder defaults stage to PROD and setStage ignores null, so a detector
     * made by build() never reaches this switch with a null stage.
     */
    public BuildEnvironment getEnvironment() {
        switch (stage) {
            case DEV:
                return BuildEnvironment.DEV;
            case BETA:
                return BuildEnvironment.BETA;
            case PROD:
            default:
                return BuildEnvironment.PROD;
        }
    }

    public int getStyleId() {
        return styleId;
    }

    public UploadSettings getUploadSettings() {
        return uploadSettings;
    }

    public int getWhiteMask() {
        return whiteMask;
    }

    /**
     * Fluent builder in which every setter returns this. setLayoutId, setMaskColors,
     * setMessageSettings, setPreviewSettings, setProcessingMode, setUploadSettings and setStage
     * ignore null and keep the current value. The sensor-settings setters, setMask, setResolution,
     * setPersonId and setUrlExpireTime store null as given.
     */
    public static class Builder {
        private CaptureOptions[] captureStages;
        private final String mobileToken;
        private String personId;
        /**
         * personCpf and personName are public and have no setter. Callers assign them directly,
         * and otherwise they stay null.
         */
        public String personCpf;
        public String personName;
        private boolean useAnalytics;
        private int requestTimeout;
        private int layoutId;
        private int greenMask;
        private int whiteMask;
        private int redMask;
        private int styleId;
        private boolean enableSound;
        private DocumentConfig[] documentSteps = null;
        /**
         * These sensor defaults can be replaced by the nullable setters, including with null, and
         * the detector then holds null for that setting.
         */
        private LuminositySettings sensorLuminositySettings = new  LuminositySettings(5);
        private OrientationSettings sensorOrientationSettings = new OrientationSettings(3d);
        private StabilitySettings sensorStabilitySettings = new StabilitySettings(2000L, 0.5);
        private boolean showPopup = true;
        private boolean switchCameraButton = true;
        private FeedbackLevel mask;
        private boolean autoDetection;
        private boolean showDelay;
        private int delay;
        private int compressQuality;
        private String urlExpireTime;
        private DocumentTextResolver messageSettings = new DocumentTextResolver();
        private ResolutionPreset resolution;
        private PreviewSettings previewSettings;
        private boolean useGoogleServicesVersion;
        private boolean option1;
        private boolean option2;
        private boolean maskVisibility;
        private UploadSettings uploadSettings;
        private boolean option3;
        private boolean option6;
        private boolean option7;
        private CaptureExtraStage[] extraStages;
        private CafStage stage;
        private ProcessingMode processingMode;

        /**
         * Builds three default capture stages: two AUTOMATIC stages created with 20000L and
         * 15000L, and a MANUAL stage with null for that argument and no RatioSettings. All three
         * share one ThresholdSettings instance, and the first two also share one RatioSettings
         * instance.
         */
        public Builder(@NonNull String mobileToken) {

            ThresholdSettings thresholdSettings = new ThresholdSettings(1.8d);
            RatioSettings ratioSettings = new RatioSettings(0.91d, 5);

            this.captureStages = new CaptureOptions[]{
                    new CaptureOptions(20000L, true, thresholdSettings, ratioSettings, CaptureMode.AUTOMATIC),
                    new CaptureOptions(15000L, false, thresholdSettings, ratioSettings, CaptureMode.AUTOMATIC),
                    new CaptureOptions(null, false, thresholdSettings, null, CaptureMode.MANUAL)
            };

            // Stored without a check here, because @NonNull is only an annotation. A null or empty
            // token is rejected later, when build() runs the constructor.
            this.mobileToken = mobileToken;
            personId = null;
            useAnalytics = true;
            requestTimeout = 60;

            // The layout, mask colours and style start from constants in the resource classes, and
            // the Integer-taking setters change them only for non-null arguments.
            layoutId = BindingIds.defaultLayout;
            greenMask = MaskColors.greenMask;
            whiteMask = MaskColors.whiteMask;
            redMask = MaskColors.redMask;
            styleId = StyleDefaults.defaultStyle;
            enableSound = true;
            mask = FeedbackLevel.DEFAULT;
            autoDetection = true;
            showDelay = false;
            delay = 2000;
            previewSettings = new PreviewSettings(false);
            urlExpireTime = null;
            compressQuality = 100;
            resolution = ResolutionPreset.ULTRA_HD;
            useGoogleServicesVersion = true;
            option1 = false;
            option2 = false;
            maskVisibility = true;
            uploadSettings = new UploadSettings(false);
            option3 = false;
            // option6 and option7 start true, while option1, option2 and option3 start false.
            option6 = true;
            option7 = true;
            extraStages = null;
            stage = CafStage.PROD;
            processingMode = ProcessingMode.NATIVE;
        }

        public Builder setUseAnalytics(boolean useAnalytics) {
            this.useAnalytics = useAnalytics;
            return this;
        }

        public Builder setEnableSound(boolean enableSound) {
            this.enableSound = enableSound;
            return this;
        }

        public Builder setAutoDetection(boolean autoDetection) {
            this.autoDetection = autoDetection;
            return this;
        }

        public Builder setCaptureStages(@NonNull CaptureOptions[] captureStages) {
            this.captureStages = captureStages;
            return this;
        }

        public Builder setCompressQuality(int compressQuality) {
            this.compressQuality = compressQuality;
            return this;
        }

        /**
         * Sets the flag and the delay together, so a caller changing one must pass the other as
         * well.
         */
        public Builder setDelayOptions(boolean showDelay, int delay) {
            this.showDelay = showDelay;
            this.delay = delay;
            return this;
        }

        public Builder setDocumentSteps(@NonNull DocumentConfig[] documentSteps) {
            this.documentSteps = documentSteps;
            return this;
        }

        public Builder setUrlExpireTime(String urlExpireTime) {
            this.urlExpireTime = urlExpireTime;
            return this;
        }

        /**
         * A null argument keeps the current layout, and a non-null one is unboxed into the int
         * field.
         */
        public Builder setLayoutId(Integer layoutId) {
            if (layoutId != null)
                this.layoutId = layoutId;
            return this;
        }

        /**
         * Passing null replaces the default LuminositySettings(5) with null.
         */
        public Builder setSensorLuminositySettings(@Nullable LuminositySettings sensorLuminositySettings) {
            this.sensorLuminositySettings = sensorLuminositySettings;
            return this;
        }

        /**
         * Each colour is checked on its own. For example, setMaskColors(null, 5, null) sets
         * whiteMask to 5 and keeps the current green and red values.
         */
        public Builder setMaskColors(Integer greenMask, Integer whiteMask, Integer redMask) {
            if (greenMask != null)
                this.greenMask = greenMask;
            if (whiteMask != null)
                this.whiteMask = whiteMask;
            if (redMask != null)
                this.redMask = redMask;
            return this;
        }

        public Builder setMask(FeedbackLevel mask) {
            this.mask = mask;
            return this;
        }

        /**
         * null is ignored, so the default DocumentTextResolver stays in place.
         */
        public Builder setMessageSettings(DocumentTextResolver messageSettings) {
            if (messageSettings != null)
            this.messageSettings = messageSettings;
            return this;
        }

        public Builder setRequestTimeout(int requestTimeout) {
            this.requestTimeout = requestTimeout;
            return this;
        }

        /**
         * Passing null replaces the default OrientationSettings(3d) with null.
         */
        public Builder setSensorOrientationSettings(@Nullable OrientationSettings sensorOrientationSettings) {
            this.sensorOrientationSettings = sensorOrientationSettings;
            return this;
        }

        public Builder setPersonId(@Nullable String personId) {
            this.personId = personId;
            return this;
        }

        public Builder setShowPopup(boolean showPopup) {
            this.showPopup = showPopup;
            return this;
        }

        public Builder setPreviewSettings(@NonNull PreviewSettings previewSettings) {
            if (previewSettings != null)
            this.previewSettings = previewSettings;
            return this;
        }

        /**
         * No null check, so a null argument replaces the ULTRA_HD default.
         */
        public Builder setResolution(@NonNull ResolutionPreset resolution) {
            this.resolution = resolution;
            return this;
        }

        /**
         * null is ignored, so the NATIVE default is kept.
         */
        public Builder setProcessingMode(ProcessingMode processingMode) {
            if (processingMode != null)
                this.processingMode = processingMode;

            return this;
        }

        /**
         * Passing null replaces the default StabilitySettings(2000L, 0.5) with null.
         */
        public Builder setSensorStabilitySettings(@Nullable StabilitySettings sensorStabilitySettings) {
            this.sensorStabilitySettings = sensorStabilitySettings;
            return this;
        }

        public Builder setStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * null is ignored, so the UploadSettings(false) default is kept.
         */
        public Builder setUploadSettings(UploadSettings uploadSettings) {
            if (uploadSettings != null)
                this.uploadSettings = uploadSettings;
            return this;
        }

        public Builder setOption7(boolean option7) {
            this.option7 = option7;
            return this;
        }

        public Builder setOption3(boolean option3) {
            this.option3 = option3;
            return this;
        }

        public Builder setOption6(boolean option6) {
            this.option6 = option6;
            return this;
        }

        public Builder setOption1(boolean option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setOption2(boolean option2) {
            this.option2 = option2;
            return this;
        }

        /**
         * Each call creates a new detector from the Builder's current state, so one Builder can
         * produce several detectors. Those detectors share the Builder's arrays.
         */
        public DocumentDetector build() {
            return new DocumentDetector(this);
        }

        @Keep
        public Builder setStage(CafStage stage) {
            if (stage != null)
                this.stage = stage;
            return this;
        }

        public Builder setUseGoogleServicesVersion(boolean useGoogleServicesVersion) {
            this.useGoogleServicesVersion = useGoogleServicesVersion;
            return this;
        }

        public Builder setSwitchCameraButton(boolean switchCameraButton) {
            this.switchCameraButton = switchCameraButton;
            return this;
        }
    }
}

/*
 * Holds the settings for one capture run: optional detection and quality settings, a mode, a
 * sensor-check flag and an optional duration in milliseconds. Every field except the mode is fixed
 * at construction, and setCaptureMode lets the mode change afterwards. The SerializedName keys fix
 * the JSON names Gson uses, and toString renders the whole object as that JSON.
 */
package capture.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import androidx.annotation.NonNull;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CaptureOptions implements Serializable {

    @SerializedName("detectionSettings")
    private final RatioSettings detectionSettings;
    @SerializedName("qualitySettings")
    private final ThresholdSettings qualitySettings;
    @SerializedName("captureMode")
    private CaptureMode captureMode;
    @SerializedName("wantSensorCheck")
    private final boolean wantSensorCheck;
    /**
     * Boxed so that an absent duration stays null instead of defaulting to zero.
     */
    @SerializedName("durationMillis")
    private final Long durationMillis;

    public CaptureOptions(
            @Nullable Long durationMillis,
            boolean wantSensorCheck,
            @Nullable ThresholdSettings qualitySettings,
            @Nullable RatioSettings detectionSettings,
            @Nullable CaptureMode captureMode) {
        this.durationMillis = durationMillis;
        this.wantSensorCheck = wantSensorCheck;
        this.qualitySettings = qualitySettings;
        this.detectionSettings = detectionSettings;
        this.captureMode = captureMode;
    }

    @Nullable
    public Long getDurationMillis() {
        return durationMillis;
    }

    @Nullable
    public RatioSettings getDetectionSettings() {
        return detectionSettings;
    }

    @Nullable
    public ThresholdSettings getQualitySettings() {
        return qualitySettings;
    }

    @NonNull
    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public boolean isWantSensorCheck() {
        return wantSensorCheck;
    }

    @Override
    @NotNull
    public String toString() {
        // A new Gson instance is built on each call, and null fields are left out of the output,
        // which is Gson's default.
        return new Gson().toJson(this);
    }
}

/*
 * Holds the capture timing for images, as a CaptureSettings subtype with milliseconds to wait
 * after and before a picture, and reports the content type image/jpeg. DocumentDetector always
 * uses the no-argument form.
 */
package com.dorlemex.documentdetector.input;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ImageCapture extends CaptureSettings {
    @SerializedName("afterPictureMillis")
    private final long afterPictureMillis;
    @SerializedName("beforePictureMillis")
    private final long beforePictureMillis;

    /**
     * The default is 2000 ms after the picture and 0 ms before it.
     */
    public ImageCapture() {
        this.afterPictureMillis = 2000;
        this.beforePictureMillis = 0;
    }

    public ImageCapture(long afterPictureMillis, long beforePictureMillis) {
        this.afterPictureMillis = afterPictureMillis;
        this.beforePictureMillis = beforePictureMillis;
    }

    public long getAfterPictureMillis() {
        return afterPictureMillis;
    }

    public long getBeforePictureMillis() {
        return beforePictureMillis;
    }

    @Override
    public String getContentType() {
        return "image/jpeg";
    }
}

/*
 * OCR request body: a type string plus a nested DocumentOcrParamImage that Gson writes under
 * "images" with its front and back values.
 */
package com.dorlemex.documentdetector.controller.server.model.parameter;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DocumentOcrParam {
    @SerializedName("type")
    private String type;
    @SerializedName("images")
    private DocumentOcrParamImage images;

    public DocumentOcrParam(String type, DocumentOcrParamImage images) {
        this.type = type;
        this.images = images;
    }
}

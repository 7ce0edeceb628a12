/*
 * Only enabled varies between instances; both layouts come from BindingIds, and the action is
 * ACTION_GET_CONTENT, all set when the object is built. That action asks the system for content of
 * a chosen type, which comes back as a content URI.
 */
package capture.model;

import android.content.Intent;

import java.io.Serializable;

import res.BindingIds;

/**
 * With upload enabled, the detector lets the user pick files instead of using the camera.
 */
public class UploadSettings implements Serializable {

    private final boolean enabled;
    private final Integer popupLayout = BindingIds.uploadPopup;
    private final int activityLayout = BindingIds.uploadActivity;
    private final String intentAction = Intent.ACTION_GET_CONTENT;

    public UploadSettings(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Integer getPopupLayout() {
        return popupLayout;
    }

    public int getActivityLayout() {
        return activityLayout;
    }

    public String getIntentAction() {
        return intentAction;
    }
}

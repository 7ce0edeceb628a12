package com.jallelor.sdk.cameray;

import android.util.Size;

import java.util.List;

/**
 * Chooses the preview size among those a camera offers.
 */
public interface CameraSizeSelector {
    Size selectSize(List<Size> sizes);
}

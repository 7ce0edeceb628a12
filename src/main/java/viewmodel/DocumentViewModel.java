/*
 * Each screen property is a private MutableLiveData, exposed as read-only LiveData and changed
 * through a setter that the presenter calls; the layout observes the values through the binding.
 * The constructor's values seed the mask, the status text and mask visibility, while the error,
 * processing and button flags start false.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * State of the camera screen that its layout binds: mask, status text, error, processing and the
 * capture button.
 */
public class DocumentViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> mask = new MutableLiveData<>();
    private final MutableLiveData<String> statusMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> maskVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> errorVisible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> processing = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> captureButtonVisible = new MutableLiveData<>(false);

    /**
     * It takes values beyond the Application, so the default AndroidViewModel factory can't create
     * it; whoever builds it must supply these initial values.
     */
    public DocumentViewModel(@NonNull Application application, int mask, String statusMessage,
                             boolean maskVisible) {
        super(application);
        this.mask.setValue(mask);
        this.statusMessage.setValue(statusMessage);
        this.maskVisible.setValue(maskVisible);
    }

    public LiveData<Integer> getMask() {
        return mask;
    }

    /**
     * setValue must run on the main thread, which is why the presenter moves backend results back
     * with runOnUiThread before changing this state.
     */
    public void setMask(int mask) {
        this.mask.setValue(mask);
    }

    public LiveData<String> getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage.setValue(statusMessage);
    }

    public LiveData<Boolean> getMaskVisible() {
        return maskVisible;
    }

    public void setErrorVisible(boolean visible) {
        errorVisible.setValue(visible);
    }

    public LiveData<Boolean> getProcessing() {
        return processing;
    }

    /**
     * True while a capture is previewed or checked; onChecked and onCheckFailed set it back to
     * false.
     */
    public void setProcessing(boolean processing) {
        this.processing.setValue(processing);
    }

    public LiveData<Boolean> getCaptureButtonVisible() {
        return captureButtonVisible;
    }

    public void setCaptureButtonVisible(boolean visible) {
        captureButtonVisible.setValue(visible);
    }
}

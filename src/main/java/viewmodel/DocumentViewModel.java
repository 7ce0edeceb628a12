package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * State of the camera screen that its layout binds: mask, status text, error and processing.
 */
public class DocumentViewModel extends AndroidViewModel {

    private final MutableLiveData<Integer> mask = new MutableLiveData<>();
    private final MutableLiveData<String> statusMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> maskVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> errorVisible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> processing = new MutableLiveData<>(false);

    public DocumentViewModel(@NonNull Application application, int mask, String statusMessage,
                             boolean maskVisible) {
        super(application);
        this.mask.setValue(mask);
        this.statusMessage.setValue(statusMessage);
        this.maskVisible.setValue(maskVisible);
    }

    public void setErrorVisible(boolean visible) {
        errorVisible.setValue(visible);
    }

    public void setProcessing(boolean processing) {
        this.processing.setValue(processing);
    }
}

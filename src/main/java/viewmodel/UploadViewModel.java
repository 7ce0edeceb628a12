package viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * State of the upload progress dialog: progress shown, and the error text of a failed upload
 * (null when there is none). Setters may be called from any thread.
 */
public class UploadViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>(false);
    private final MutableLiveData<String> error = new MutableLiveData<>(null);

    public UploadViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    public void setProgressVisible(boolean visible) {
        set(progressVisible, visible);
    }

    public LiveData<String> getError() {
        return error;
    }

    /**
     * Shows the error and hides the progress.
     */
    public void setError(String message) {
        set(error, message);
        set(progressVisible, false);
    }

    public void reset() {
        set(progressVisible, false);
        set(error, null);
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}

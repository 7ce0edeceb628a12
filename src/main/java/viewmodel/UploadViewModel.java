package viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * State of the upload progress dialog. Setters may be called from any thread.
 */
public class UploadViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>(false);

    public UploadViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    public void setProgressVisible(boolean visible) {
        set(progressVisible, visible);
    }

    public void reset() {
        set(progressVisible, false);
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}

package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Creates the camera screen's DocumentViewModel from the detector's settings, or the upload
 * flow's UploadViewModel.
 */
public class DocumentViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private int mask;
    private String statusMessage;
    private boolean maskVisible;

    public DocumentViewModelFactory(Application application, int mask, String statusMessage,
                                    boolean maskVisible) {
        this.application = application;
        this.mask = mask;
        this.statusMessage = statusMessage;
        this.maskVisible = maskVisible;
    }

    public DocumentViewModelFactory(Application application) {
        this.application = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == DocumentViewModel.class) {
            return (T) new DocumentViewModel(application, mask, statusMessage, maskVisible);
        }
        if (modelClass == UploadViewModel.class) {
            return (T) new UploadViewModel(application);
        }
        throw new IllegalArgumentException("Unknown view model " + modelClass.getName());
    }
}

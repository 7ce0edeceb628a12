package bindings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.dorlemex.documentdetector.R;

import res.BindingVariables;
import viewmodel.UploadViewModel;

/**
 * Binding of the upload progress dialog to its UploadViewModel.
 */
public class UploadProgressDialogBinding extends ViewDataBinding {

    private final ProgressBar progress;
    private UploadViewModel viewModel;

    public UploadProgressDialogBinding(View root) {
        super(root);
        progress = root.findViewById(R.id.uploadProgress);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BindingVariables.viewModel) {
            return false;
        }
        viewModel = (UploadViewModel) value;
        executeBindings();
        return true;
    }

    @Override
    protected void executeBindings() {
        if (viewModel == null || getLifecycleOwner() == null) {
            return;
        }
        viewModel.getProgressVisible().observe(getLifecycleOwner(),
                visible -> progress.setVisibility(visible ? View.VISIBLE : View.GONE));
    }
}

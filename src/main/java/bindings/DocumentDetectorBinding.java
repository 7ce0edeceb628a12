/*
 * Finds its four views once in the constructor, then wires them when a view model arrives.
 * setVariable stores the view model and calls executeBindings, which observes five LiveData values
 * under the lifecycle owner. Without both a view model and an owner, nothing is wired.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dorlemex.documentdetector.R;

import res.BindingVariables;
import viewmodel.DocumentViewModel;

/**
 * Binding of the detector's default camera layout to its DocumentViewModel.
 */
public class DocumentDetectorBinding extends ViewDataBinding {

    private final ImageView mask;
    private final TextView status;
    private final View processing;
    private final View captureButton;
    private DocumentViewModel viewModel;

    public DocumentDetectorBinding(View root) {
        super(root);
        mask = root.findViewById(R.id.documentMask);
        status = root.findViewById(R.id.statusMessage);
        processing = root.findViewById(R.id.processing);
        captureButton = root.findViewById(R.id.captureButton);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BindingVariables.viewModel) {
            // Returning false tells data binding that this binding doesn't handle the variable, so
            // other ids are left alone.
            return false;
        }
        viewModel = (DocumentViewModel) value;
        executeBindings();
        return true;
    }

    @Override
    protected void executeBindings() {
        LifecycleOwner owner = getLifecycleOwner();
        if (viewModel == null || owner == null) {
            // Wiring waits until both exist; observing needs an owner so that LiveData can stop
            // updates once the owner is destroyed.
            return;
        }
        viewModel.getMask().observe(owner, mask::setImageResource);
        // GONE rather than INVISIBLE, so hidden views take no layout space.
        viewModel.getMaskVisible().observe(owner, visible -> mask.setVisibility(visible ? View.VISIBLE : View.GONE));
        viewModel.getStatusMessage().observe(owner, status::setText);
        viewModel.getProcessing().observe(owner, busy -> processing.setVisibility(busy ? View.VISIBLE : View.GONE));
        viewModel.getCaptureButtonVisible().observe(owner,
                visible -> captureButton.setVisibility(visible ? View.VISIBLE : View.GONE));
    }
}

package presenter;

import analytics.EventCounter;

import app.device.DetectionFlow;

import com.dorlemex.documentdetector.DocumentDetectorActivity;
import com.dorlemex.documentdetector.input.DocumentDetector;

import viewmodel.DocumentViewModel;
import viewmodel.UploadViewModel;

/**
 * Runs the detector's flow for its activity: the camera flow with a DocumentViewModel, or the
 * upload flow with an UploadViewModel.
 */
public class DetectorPresenter {

    private final DocumentDetectorActivity activity;
    private final DocumentDetector detector;
    private final DocumentViewModel documentViewModel;
    private final UploadViewModel uploadViewModel;
    private final EventCounter eventCounter;
    private final DetectionFlow detectionFlow;

    public DetectorPresenter(DocumentDetectorActivity activity, DocumentDetector detector,
                             DocumentViewModel documentViewModel, UploadViewModel uploadViewModel,
                             EventCounter eventCounter) {
        this.activity = activity;
        this.detector = detector;
        this.documentViewModel = documentViewModel;
        this.uploadViewModel = uploadViewModel;
        this.eventCounter = eventCounter;
        this.detectionFlow = new DetectionFlow(detector, activity, eventCounter);
        detectionFlow.begin();
    }

    public void restartCapture() {
    }

    public void onPreviewResult(boolean confirmed) {
    }

    public void onFileSelected(String path, String extension, int sizeKiB) {
    }

    public void retryUpload() {
    }

    public void onBackPressed() {
    }

    public void onPause() {
    }

    public void release() {
        detectionFlow.stop();
    }
}

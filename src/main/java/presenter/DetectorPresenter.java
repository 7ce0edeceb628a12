package presenter;

import analytics.EventCounter;

import api.NetworkConfig;

import app.connectivity.TransferType;
import app.network.DocumentApiFactory;

import capture.model.DocumentConfig;

import com.dorlemex.documentdetector.DocumentDetectorActivity;
import com.dorlemex.documentdetector.controller.server.model.parameter.UploadImageParam;
import com.dorlemex.documentdetector.controller.server.model.response.ImageUploadBody;
import com.dorlemex.documentdetector.controller.server.model.response.ServerUnsuccessful;
import com.dorlemex.documentdetector.input.DocumentDetector;

import documents.DocumentApi;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import result.Capture;
import result.DocumentDetectorResult;

import retrofit2.Response;

import sdk.capture.event.CaptureFinishedEvent;
import sdk.capture.event.CaptureTakenEvent;

import viewmodel.DocumentViewModel;
import viewmodel.UploadViewModel;

/**
 * Runs the detector's flow for its activity: the camera flow with a DocumentViewModel, or the
 * upload flow with an UploadViewModel. Each document step ends with its file on the backend; after
 * the last step the activity gets every step's capture.
 */
public class DetectorPresenter {

    private final DocumentDetectorActivity activity;
    private final DocumentDetector detector;
    private final DocumentViewModel documentViewModel;
    private final UploadViewModel uploadViewModel;
    private final EventCounter eventCounter;
    private DocumentApi api;
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    private final List<Capture> captures = new ArrayList<>();
    private int step = 0;
    private File pendingFile;
    private String pendingContentType;
    private long stepStart = System.currentTimeMillis();

    public DetectorPresenter(DocumentDetectorActivity activity, DocumentDetector detector,
                             DocumentViewModel documentViewModel, UploadViewModel uploadViewModel,
                             EventCounter eventCounter) {
        this.activity = activity;
        this.detector = detector;
        this.documentViewModel = documentViewModel;
        this.uploadViewModel = uploadViewModel;
        this.eventCounter = eventCounter;
        if (uploadViewModel != null) {
            activity.showDocumentDialog(currentStep());
        }
    }

    public void restartCapture() {
    }

    public void onPreviewResult(boolean confirmed) {
    }

    /**
     * The user picked the file for the current step: it is uploaded, with the progress dialog shown.
     */
    public void onFileSelected(String path, String extension, int sizeKiB) {
        pendingFile = new File(path);
        String contentType = URLConnection.guessContentTypeFromName("file." + extension);
        pendingContentType = contentType != null ? contentType : "application/octet-stream";
        post(new CaptureTakenEvent(TransferType.UPLOAD, pendingContentType, null, sizeKiB * 1024L));
        upload();
    }

    public void retryUpload() {
        upload();
    }

    /**
     * Back ends the flow without a result.
     */
    public void onBackPressed() {
        activity.deliverResult(null);
    }

    public void onPause() {
    }

    public void release() {
        network.shutdownNow();
    }

    /**
     * The backend's client, made on first use so that a flow starts without the network.
     */
    private DocumentApi api() {
        if (api == null) {
            api = new DocumentApiFactory<>(DocumentApi.class, new NetworkConfig(true, true),
                    detector.getRequestTimeout(), detector.getOptionalSettings(), activity, detector).getService();
        }
        return api;
    }

    private DocumentConfig currentStep() {
        return detector.getDocumentSteps()[step];
    }

    private void upload() {
        File file = pendingFile;
        String contentType = pendingContentType;
        uploadViewModel.reset();
        uploadViewModel.setProgressVisible(true);
        activity.handleCloseRequest();
        network.execute(() -> {
            try {
                String url = send(file, contentType);
                activity.runOnUiThread(() -> onUploaded(url));
            } catch (IOException | RuntimeException e) {
                uploadViewModel.setError(detector.getMessageSettings().getError(activity));
            }
        });
    }

    /**
     * Puts the file where the backend says, and returns the URL the backend then serves it from.
     */
    private String send(File file, String contentType) throws IOException {
        ImageUploadBody upload = body(api().requestImageUpload(detector.getMobileToken(),
                detector.getUrlExpireTime(), new UploadImageParam(contentType)).execute()).getBody();
        body(api().upload(upload.getUploadUrl(), RequestBody.create(file, MediaType.get(contentType))).execute());
        return upload.getGetUrl();
    }

    private void onUploaded(String url) {
        captures.add(new Capture(currentStep().getDocument(), url));
        post(new CaptureFinishedEvent(TransferType.UPLOAD, null,
                System.currentTimeMillis() - stepStart, currentStep().getDocument().name(), null));
        uploadViewModel.reset();
        nextStep();
    }

    private void nextStep() {
        step++;
        stepStart = System.currentTimeMillis();
        if (step < detector.getDocumentSteps().length) {
            activity.showDocumentDialog(currentStep());
        } else {
            activity.deliverResult(new DocumentDetectorResult(captures));
        }
    }

    private void post(analytics.AnalyticsEvent event) {
        if (eventCounter != null) {
            eventCounter.onEvent(event);
        }
    }

    private static <T> T body(Response<T> response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException(ServerUnsuccessful.createFromJSON(response.errorBody()).getMessage());
        }
        return response.body();
    }
}

/*
 * The constructor starts the device checks and then one of two flows; both advance through
 * nextStep, which either opens the next step or hands the collected captures to the activity. In
 * the camera flow, preview frames feed onPreviewFrame, capture saves one frame to a file, and
 * after an optional preview, check runs three backend calls on the network thread before onChecked
 * decides on the UI thread. The upload flow waits for onFileSelected; send stores the file and
 * onUploaded records it. busy, stage and step are shared by these paths, and busy stays set from a
 * capture's trigger until the next startStage.
 */
package presenter;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import analytics.AnalyticsEvent;
import analytics.EventCounter;

import api.NetworkConfig;

import app.connectivity.TransferType;
import app.device.DetectionFlow;
import app.deviceinfo.BuildPropInfo;
import app.deviceinfo.SdkDeviceInfoEvent;
import app.network.DocumentApiFactory;

import capture.model.CaptureMode;
import capture.model.CaptureOptions;
import capture.model.DocumentConfig;
import capture.model.DocumentType;
import capture.model.RatioSettings;

import classifier.DocumentClassifier;

import com.dorlemex.documentdetector.DocumentDetectorActivity;
import com.dorlemex.documentdetector.R;
import com.dorlemex.documentdetector.controller.server.model.parameter.DocumentQualityParam;
import com.dorlemex.documentdetector.controller.server.model.parameter.UploadImageParam;
import com.dorlemex.documentdetector.controller.server.model.response.DocumentQuality;
import com.dorlemex.documentdetector.controller.server.model.response.ImageUploadBody;
import com.dorlemex.documentdetector.controller.server.model.response.UploadUrlResponse;
import com.dorlemex.documentdetector.controller.server.model.response.ServerUnsuccessful;
import com.dorlemex.documentdetector.input.DocumentDetector;

import connectivity.BitmapUtils;

import documents.DocumentApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

import sdk.capture.event.CaptureFailedEvent;
import sdk.capture.event.CaptureFinishedEvent;
import sdk.capture.event.CaptureInvalidEvent;
import sdk.capture.event.CaptureRejectedEvent;
import sdk.capture.event.CaptureRequestedEvent;
import sdk.capture.event.CaptureStageChangedEvent;
import sdk.capture.event.CaptureTakenEvent;

import viewmodel.DocumentViewModel;
import viewmodel.UploadViewModel;

/**
 * Runs the detector's flow for its activity: the camera flow with a DocumentViewModel, or the
 * upload flow with an UploadViewModel. Each document step ends with its file on the backend; after
 * the last step the activity gets every step's capture.
 *
 * <p>The camera flow runs the capture stages in turn, each for its duration. A MANUAL stage shows
 * the capture button; an AUTOMATIC one captures once the classifier has seen the step's document
 * in as many frames, and as surely, as its RatioSettings ask. The capture is the last preview
 * frame, as a JPEG at the detector's compress quality; the backend then scores it.
 */
public class DetectorPresenter implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * The content type of every camera capture, used for the upload slot, the PUT body and the
     * taken event.
     */
    private static final String JPEG = "image/jpeg";

    private final DocumentDetectorActivity activity;
    private final DocumentDetector detector;
    private final DocumentViewModel documentViewModel;
    private final UploadViewModel uploadViewModel;
    private final EventCounter eventCounter;
    private final DetectionFlow detectionFlow;
    private DocumentApi api;
    /**
     * One thread, so the backend calls of successive checks or uploads run in submit order and
     * never overlap.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler for stage timers, countdowns and the device-info post; release clears
     * all of its callbacks at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One entry per finished step, in step order; nextStep hands it to the result, which copies
     * it.
     */
    private final List<Capture> captures = new ArrayList<>();
    /**
     * Index into getDocumentSteps. It reaches the array length only when nextStep delivers the
     * result, so currentStep is never read then.
     */
    private int step = 0;
    /**
     * The file awaiting check or upload. retryUpload and a confirmed preview reuse it, and another
     * capture in the same step overwrites the same path.
     */
    private File pendingFile;
    private String pendingContentType;
    /**
     * Start of the current step; every elapsed time in the capture events is measured from here.
     */
    private long stepStart = System.currentTimeMillis();

    private final DocumentClassifier classifier = new DocumentClassifier();
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * The newest preview frame. It is null until the first frame arrives, which is why the capture
     * button checks it.
     */
    private byte[] lastFrame;
    private int stage;
    /**
     * Count of consecutive agreeing frames; any disagreeing frame resets it to zero.
     */
    private int agreeingFrames;
    /**
     * Set from the moment a capture is triggered until the next startStage. Neither the button nor
     * the classifier can start a second capture during a countdown, preview or check.
     */
    private boolean busy;
    private boolean countingDown;
    /**
     * Reads stage when it runs rather than when it was built, so this one Runnable always moves to
     * the stage after the current one.
     */
    private final Runnable nextStage = () -> startStage(stage + 1);
    /**
     * A single instance, so removeCallbacks can cancel the pending countdown.
     */
    private final Runnable countdownCapture = this::capture;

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
        if (activity.isFinishing()) {
            // A refused start has delivered its result already: nothing more runs.
            release();
            return;
        }
        // Posted behind the camera state's first answer, so both checks have theirs.
        handler.post(this::postDeviceInfo);
        // A non-null upload view model selects the upload flow. The camera is never opened then,
        // so camera stays null and release skips it.
        if (uploadViewModel != null) {
            // The upload flow starts by asking for step 0's file; nothing more happens until
            // onFileSelected.
            activity.showDocumentDialog(currentStep());
        } else {
            startCamera();
        }
    }

    /**
     * After a failed check or a retake: the current stage starts over.
     */
    public void restartCapture() {
        documentViewModel.setMask(currentStep().getWhiteMask());
        documentViewModel.setStatusMessage(activity.getString(currentStep().getStepLabel()));
        // startStage clears busy, the frame count and any timer, which re-enables both capture
        // paths after a failure left busy set.
        startStage(stage);
    }

    /**
     * Confirm sends the saved file to check; retake restarts the stage, and the next capture
     * overwrites that file.
     */
    public void onPreviewResult(boolean confirmed) {
        if (confirmed) {
            check();
        } else {
            restartCapture();
        }
    }

    /**
     * The user picked the file for the current step: it is uploaded, with the progress dialog shown.
     */
    public void onFileSelected(String path, String extension, int sizeKiB) {
        pendingFile = new File(path);
        // Only the extension matters: it is put on a placeholder name so the name-based lookup can
        // be used. An unknown extension falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName("file." + extension);
        pendingContentType = contentType != null ? contentType : "application/octet-stream";
        // The size is converted to bytes as a long: 512 KiB becomes 524288, and large sizes can't
        // overflow an int.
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
        // A null result marks a cancelled flow, and the captures of any finished steps are not
        // passed on.
        activity.deliverResult(null);
    }

    /**
     * A countdown capture is not taken while the screen is away.
     */
    public void onPause() {
        // Only a countdown is cancelled. busy is cleared but agreeingFrames is not, so after a
        // pause the first agreeing frame triggers the countdown again.
        if (countingDown) {
            handler.removeCallbacks(countdownCapture);
            countingDown = false;
            busy = false;
        }
    }

    public void release() {
        // Stops the checks, drops all pending timers, drops queued network tasks and interrupts a
        // running one, then frees the camera.
        detectionFlow.stop();
        handler.removeCallbacksAndMessages(null);
        network.shutdownNow();
        if (camera != null) {
            // The preview callback is cleared before the camera stops, so onPreviewFrame gets no
            // further frames.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A preview display can only be set once the surface exists. A failure here is only
            // logged, leaving the screen with no preview frames.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("DetectorPresenter", "Camera preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The camera stays open and only the preview stops; the next surfaceCreated starts it
            // again.
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        // Stored before any early return, so manual and countdown captures use the newest frame
        // even while busy.
        lastFrame = frame;
        CaptureOptions options = stage();
        RatioSettings ratio = options.getDetectionSettings();
        // Nothing is classified in a MANUAL stage, in a stage without detection settings, or while
        // a capture is in progress.
        if (busy || options.getCaptureMode() != CaptureMode.AUTOMATIC || ratio == null) {
            return;
        }
        DocumentClassifier.Result result = classifier.classify(frame, previewSize.width, previewSize.height);
        // A frame agrees when its confidence reaches the ratio and its label maps to this step's
        // document.
        boolean agrees = result.confidence >= ratio.getRatio()
                && DocumentType.fromLabel(result.label) == currentStep().getDocument();
        // Agreement must be consecutive. With getFrames 3, the frames agree, agree, miss, agree,
        // agree, agree count 1, 2, 0, 1, 2, 3 and trigger on the sixth frame.
        agreeingFrames = agrees ? agreeingFrames + 1 : 0;
        if (agreeingFrames < ratio.getFrames()) {
            return;
        }
        // Set before any countdown, so frames that arrive during it are ignored.
        busy = true;
        if (detector.isShowDelay()) {
            documentViewModel.setStatusMessage(
                    detector.getMessageSettings().getCountdown(activity, detector.getDelay()));
            countingDown = true;
            // The capture takes whatever frame is newest when the delay ends, not the frame that
            // triggered it. If the stage timer fires first, startStage cancels this countdown.
            handler.postDelayed(countdownCapture, detector.getDelay());
        } else {
            capture();
        }
    }

    private void startCamera() {
        // Camera.open with no argument opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size with the most pixels wins, and a tie keeps the earlier size. For
        // example, 1920x1080 (2073600) beats 1280x720 (921600).
        previewSize = parameters.getSupportedPreviewSizes().get(0);
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width * size.height > previewSize.width * previewSize.height) {
                previewSize = size;
            }
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        // Registered before the surface exists; frames only arrive once surfaceCreated starts the
        // preview.
        camera.setPreviewCallback(this);
        SurfaceView preview = activity.findViewById(R.id.cameraPreview);
        if (preview != null) {
            preview.getHolder().addCallback(this);
        }
        View button = activity.findViewById(R.id.captureButton);
        if (button != null) {
            // A manual capture needs a frame in hand and no capture in progress. busy is set here
            // because capture itself does not set it.
            button.setOnClickListener(view -> {
                if (!busy && lastFrame != null) {
                    busy = true;
                    capture();
                }
            });
        }
        startStep();
    }

    private void startStep() {
        stepStart = System.currentTimeMillis();
        documentViewModel.setMask(currentStep().getWhiteMask());
        documentViewModel.setStatusMessage(activity.getString(currentStep().getStepLabel()));
        startStage(0);
    }

    /**
     * Starts a capture stage; a stage with a duration hands over to the next when it runs out.
     */
    private void startStage(int index) {
        // The old stage timer and countdown are cancelled first, so a stage restarted early, for
        // example by a retake, isn't cut short by the old timer.
        handler.removeCallbacks(nextStage);
        handler.removeCallbacks(countdownCapture);
        countingDown = false;
        stage = index;
        agreeingFrames = 0;
        busy = false;
        CaptureOptions options = stage();
        post(new CaptureStageChangedEvent(options));
        documentViewModel.setCaptureButtonVisible(options.getCaptureMode() == CaptureMode.MANUAL);
        // A timer is set only for a stage with a duration and a following stage. With three
        // stages, index 2 fails 3 < 3, so the last stage runs until a capture.
        if (options.getDurationMillis() != null && index + 1 < detector.getCaptureStages().length) {
            handler.postDelayed(nextStage, options.getDurationMillis());
        }
    }

    private CaptureOptions stage() {
        return detector.getCaptureStages()[stage];
    }

    /**
     * Saves the last frame as the step's JPEG, then previews it or sends it to be checked.
     */
    private void capture() {
        // The stage timer is dropped, so the stage can't change while the capture is saved,
        // previewed or checked.
        countingDown = false;
        handler.removeCallbacks(nextStage);
        post(new CaptureRequestedEvent(TransferType.CAMERA, currentStep(), stage()));
        // One file per step index, so a retake in the same step overwrites it.
        pendingFile = new File(activity.getFilesDir(), "document_" + step + ".jpg");
        Bitmap bitmap = BitmapUtils.fromNv21(lastFrame, previewSize.width, previewSize.height);
        try (OutputStream out = new FileOutputStream(pendingFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, detector.getCompressQuality(), out);
        } catch (IOException e) {
            // A failed write is handled like a failed check; the finally block still recycles the
            // bitmap before the return.
            onCheckFailed(e);
            return;
        } finally {
            bitmap.recycle();
        }
        // The elapsed time counts from the start of the step, so it includes every failed attempt
        // of this step.
        post(new CaptureTakenEvent(TransferType.CAMERA, JPEG, System.currentTimeMillis() - stepStart,
                pendingFile.length()));
        // With preview on, the file waits for onPreviewResult, and busy stays set meanwhile.
        if (detector.getPreviewSettings().isEnabled()) {
            documentViewModel.setProcessing(true);
            activity.openPreview(pendingFile.getAbsolutePath());
        } else {
            check();
        }
    }

    /**
     * Uploads the capture and has the backend score it, off the UI thread.
     */
    private void check() {
        documentViewModel.setProcessing(true);
        // The file, step and stage are read here on the UI thread, so the background task can't
        // see later changes to these fields.
        File file = pendingFile;
        DocumentConfig config = currentStep();
        CaptureOptions options = stage();
        // Three calls in order: ask for an upload slot, PUT the file to its URL, then check
        // quality on the stored bucket and key. Any failure, including a non-2xx reply that body
        // turns into an IOException, skips the remaining calls and goes to onCheckFailed on the UI
        // thread.
        network.execute(() -> {
            try {
                UploadUrlResponse upload = body(api().requestUploadUrl(detector.getMobileToken(),
                        new UploadImageParam(JPEG)).execute());
                body(api().upload(upload.getPutUrl(), RequestBody.create(file, MediaType.get(JPEG))).execute());
                DocumentQuality quality = body(api().checkQuality(detector.getMobileToken(),
                        detector.getUrlExpireTime(), new DocumentQualityParam(upload.getBucket(),
                                upload.getKey(), config.getDocument().name(), detector.getPersonId())).execute());
                activity.runOnUiThread(() -> onChecked(quality, config, options));
            } catch (IOException | RuntimeException e) {
                activity.runOnUiThread(() -> onCheckFailed(e));
            }
        });
    }

    /**
     * The step passes when the backend saw the expected document with a good enough score.
     */
    private void onChecked(DocumentQuality quality, DocumentConfig config, CaptureOptions options) {
        documentViewModel.setProcessing(false);
        long time = System.currentTimeMillis() - stepStart;
        // The document type is tested first, so a wrong document is never reported as low quality.
        if (!config.getDocument().name().equals(quality.getType())) {
            post(new CaptureInvalidEvent(TransferType.CAMERA, "WRONG_DOCUMENT", quality.getImageScore(), time,
                    quality.getType(), options));
            documentViewModel.setStatusMessage(config.getDocument().getWrongDocumentMessage(activity));
            showFailure(config);
        } else if (!Boolean.parseBoolean(quality.isQualityOk()) || options.getQualitySettings() != null
                && quality.getImageScore() < options.getQualitySettings().getThreshold()) {
            // Reached when the backend flag parses to false (anything but true, ignoring case, and
            // null included), or when a threshold is set and the score is below it. For example,
            // with threshold 0.7, score 0.65 and flag true, the capture is rejected.
            post(new CaptureRejectedEvent(TransferType.CAMERA, "LOW_QUALITY", time, quality.getType()));
            showFailure(config);
        } else {
            documentViewModel.setMask(config.getGreenMask());
            post(new CaptureFinishedEvent(TransferType.CAMERA, quality.getImageScore(), time, quality.getType(),
                    options));
            // Records the URL the backend reports for the image, not the local file path.
            captures.add(new Capture(config.getDocument(), quality.getImageUrl()));
            nextStep();
        }
    }

    private void onCheckFailed(Exception e) {
        documentViewModel.setProcessing(false);
        // No HTTP code is known here, so it is sent as null; the message comes from the exception.
        post(new CaptureFailedEvent(TransferType.CAMERA, null, e.getMessage(), Log.getStackTraceString(e)));
        showFailure(currentStep());
    }

    private void showFailure(DocumentConfig config) {
        // busy stays set, so capture remains blocked until a startStage runs.
        documentViewModel.setMask(config.getRedMask());
        documentViewModel.setErrorVisible(true);
        activity.showErrorPopup(config);
    }

    /**
     * The backend's client, made on first use so that a flow starts without the network.
     */
    private DocumentApi api() {
        // Only called from tasks on the single network thread, so this unlocked null check can't
        // build two clients.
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
        // The pending file and type are read on the UI thread before the task is queued.
        File file = pendingFile;
        String contentType = pendingContentType;
        uploadViewModel.reset();
        uploadViewModel.setProgressVisible(true);
        activity.showUploadProgress();
        network.execute(() -> {
            try {
                String url = send(file, contentType);
                activity.runOnUiThread(() -> onUploaded(url));
            } catch (IOException | RuntimeException e) {
                // On failure no capture is recorded and step stays the same; retryUpload sends the
                // same pending file again.
                uploadViewModel.setError(detector.getMessageSettings().getError(activity));
            }
        });
    }

    /**
     * Puts the file where the backend says, and returns the URL the backend then serves it from.
     */
    private String send(File file, String contentType) throws IOException {
        // Unlike check, no quality score is requested: the file only needs a slot, the PUT, and
        // the read URL that comes back.
        ImageUploadBody upload = body(api().requestImageUpload(detector.getMobileToken(),
                detector.getUrlExpireTime(), new UploadImageParam(contentType)).execute()).getBody();
        body(api().upload(upload.getUploadUrl(), RequestBody.create(file, MediaType.get(contentType))).execute());
        return upload.getGetUrl();
    }

    private void onUploaded(String url) {
        captures.add(new Capture(currentStep().getDocument(), url));
        // An uploaded file has no score and no capture options, so both are sent as null.
        post(new CaptureFinishedEvent(TransferType.UPLOAD, null,
                System.currentTimeMillis() - stepStart, currentStep().getDocument().name(), null));
        uploadViewModel.reset();
        nextStep();
    }

    private void nextStep() {
        // The step advances before the comparison, so step equals the array length exactly when
        // every step is done.
        step++;
        stepStart = System.currentTimeMillis();
        if (step == detector.getDocumentSteps().length) {
            activity.deliverResult(new DocumentDetectorResult(captures));
        } else if (uploadViewModel != null) {
            activity.showDocumentDialog(currentStep());
        } else {
            startStep();
        }
    }

    private void postDeviceInfo() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the preferred ABI. The root and
        // camera states are read when this post runs, after the constructor has returned.
        post(new SdkDeviceInfoEvent(activity, new BuildPropInfo(Build.MODEL, Build.HOST,
                Build.SUPPORTED_ABIS[0], Build.USER, Build.TAGS, Build.MANUFACTURER, Build.HARDWARE,
                Build.FINGERPRINT), detectionFlow.getRootDetected(), detectionFlow.getCameraReady()));
    }

    private void post(AnalyticsEvent event) {
        if (eventCounter != null) {
            eventCounter.onEvent(event);
        }
    }

    /**
     * Turns any non-2xx reply into an IOException with the server's error message, so callers
     * catch HTTP and transport errors in one place.
     */
    private static <T> T body(Response<T> response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException(ServerUnsuccessful.createFromJSON(response.errorBody()).getMessage());
        }
        return response.body();
    }
}

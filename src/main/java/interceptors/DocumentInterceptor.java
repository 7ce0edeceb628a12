/*
 * Every request passes through intercept in one fixed order: the authorization header is filled
 * in, the body is signed, the request is sent on, and then the outcome is checked. Any failure is
 * reported with a transfer mode that is fixed when the interceptor is built.
 */
package interceptors;

import android.util.Log;

import analytics.EventCounter;

import app.connectivity.TransferType;
import app.device.RequestSigner;

import com.dorlemex.documentdetector.DocumentDetectorActivity;
import com.dorlemex.documentdetector.input.DocumentDetector;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sdk.capture.event.CaptureFailedEvent;

/**
 * Authorizes each request to the document backend with the detector's mobile token, signs its
 * body with that token (HMAC-SHA256 in the signature header), and reports a failed request to the
 * event counter.
 */
public class DocumentInterceptor implements Interceptor {

    private final DocumentDetector detector;
    private final EventCounter eventCounter;
    /**
     * Fixed at construction: UPLOAD when the detector's upload settings are enabled, CAMERA
     * otherwise. Every failure report from this interceptor carries it.
     */
    private final TransferType mode;

    public DocumentInterceptor(DocumentDetectorActivity activity, DocumentDetector detector,
                               EventCounter eventCounter) {
        this.detector = detector;
        this.eventCounter = eventCounter;
        this.mode = detector.getUploadSettings().isEnabled() ? TransferType.UPLOAD : TransferType.CAMERA;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // An authorization header the caller already set is kept; only a missing one gets the
        // mobile token.
        if (request.header("authorization") == null) {
            builder.header("authorization", detector.getMobileToken());
        }
        try {
            // The signature is always computed over the body text, with the token as key, and
            // header() replaces any signature already present.
            builder.header("signature", RequestSigner.hmacSign("HmacSHA256", detector.getMobileToken(),
                    RequestSigner.bodyToString(request.body())));
        } catch (GeneralSecurityException e) {
            // Wrapped to fit intercept's IOException signature. This happens before the request is
            // sent, so no failure is reported for it.
            throw new IOException(e);
        }
        Response response;
        try {
            response = chain.proceed(builder.build());
        } catch (IOException e) {
            // A transport failure has no HTTP code, so it is reported with null and its stack
            // trace, then rethrown so the caller still sees it.
            report(null, e.getMessage(), Log.getStackTraceString(e));
            throw e;
        }
        // A non-2xx response is reported but still returned unchanged to the caller.
        if (!response.isSuccessful()) {
            report(response.code(), response.message(), null);
        }
        return response;
    }

    private void report(Integer code, String message, String stackTrace) {
        // Without a counter, reports are skipped silently.
        if (eventCounter != null) {
            eventCounter.onEvent(new CaptureFailedEvent(mode, code, message, stackTrace));
        }
    }
}

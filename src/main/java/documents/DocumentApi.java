/*
 * Retrofit builds the document backend's HTTP calls from these declarations, and each method
 * returns a Call that the caller executes or enqueues. Most endpoints are relative paths resolved
 * against the Retrofit base URL and carry the token in the authorization header. Uploading takes
 * two steps: requestUploadUrl or requestImageUpload returns a target, then upload PUTs the bytes
 * to that absolute URL through @Url with no authorization header. checkQuality and
 * createTransaction take the same body type, so one parameter object can serve both.
 */
package documents;

import com.dorlemex.documentdetector.controller.server.model.parameter.AttestationParam;
import com.dorlemex.documentdetector.controller.server.model.parameter.DocumentOcrParam;
import com.dorlemex.documentdetector.controller.server.model.parameter.DocumentQualityParam;
import com.dorlemex.documentdetector.controller.server.model.parameter.Person;
import com.dorlemex.documentdetector.controller.server.model.parameter.UploadImageParam;
import com.dorlemex.documentdetector.controller.server.model.response.AttestationVerification;
import com.dorlemex.documentdetector.controller.server.model.response.DocumentQuality;
import com.dorlemex.documentdetector.controller.server.model.response.ImageUpload;
import com.dorlemex.documentdetector.controller.server.model.response.UploadUrlResponse;
import com.dorlemex.documentdetector.controller.server.model.response.RetrievedOcrResponse;
import com.dorlemex.documentdetector.controller.server.model.response.TokenVerification;
import com.dorlemex.documentdetector.controller.server.model.response.TrackingIdResponse;
import com.dorlemex.documentdetector.controller.server.model.response.TransactionResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The document backend. Each call passes the mobile token as its authorization header; calls that
 * give image URLs take how long those URLs live (DocumentDetector.getUrlExpireTime()). An error
 * body is read with ServerUnsuccessful.createFromJSON.
 */
public interface DocumentApi {

    /**
     * A GET with no body: only the token in the authorization header is sent.
     */
    @GET("token")
    Call<TokenVerification> verifyToken(@Header("authorization") String authorization);

    /**
     * Where to put a file of the given content type, and under which bucket and key it is kept.
     */
    @POST("upload-url")
    Call<UploadUrlResponse> requestUploadUrl(@Header("authorization") String authorization,
                                            @Body UploadImageParam body);

    /**
     * Puts the file at the URL requestUploadUrl or requestImageUpload returned.
     */
    @PUT
    Call<Void> upload(@Url String uploadUrl, @Body RequestBody file);

    /**
     * Where to put a file, and where it can then be read until the URL expires.
     */
    @POST("image-upload")
    Call<ImageUpload> requestImageUpload(@Header("authorization") String authorization,
                                         @Query("getExpireIn") String expireIn,
                                         @Body UploadImageParam body);

    /**
     * Sends the same DocumentQualityParam type as createTransaction and returns a DocumentQuality.
     */
    @POST("quality")
    Call<DocumentQuality> checkQuality(@Header("authorization") String authorization,
                                       @Query("getExpireIn") String expireIn,
                                       @Body DocumentQualityParam body);

    /**
     * Records the uploaded image as a transaction and gives its score.
     */
    @POST("transaction")
    Call<TransactionResponse> createTransaction(@Header("authorization") String authorization,
                                                @Query("getExpireIn") String expireIn,
                                                @Body DocumentQualityParam body);

    /**
     * OCR and attestation carry no expiry query, only the token header and a body.
     */
    @POST("ocr")
    Call<RetrievedOcrResponse> retrieveOcr(@Header("authorization") String authorization,
                                           @Body DocumentOcrParam body);

    /**
     * Posts an AttestationParam and returns an AttestationVerification.
     */
    @POST("attestation")
    Call<AttestationVerification> verifyAttestation(@Header("authorization") String authorization,
                                                    @Body AttestationParam body);

    /**
     * Posts a Person and returns a TrackingIdResponse.
     */
    @POST("tracking-id")
    Call<TrackingIdResponse> requestTrackingId(@Header("authorization") String authorization,
                                               @Body Person body);
}

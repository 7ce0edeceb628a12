package app.liveness.api;

import com.caf.facelivenessiproov.server.models.parameters.FaceLivenessParameters;
import com.caf.facelivenessiproov.server.models.parameters.TokenLivenessParameters;
import com.caf.facelivenessiproov.server.models.response.FaceLivenessResponse;
import com.caf.facelivenessiproov.server.models.response.TokenLivenessResponse;

import api.ApiService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Public API definition for liveness service requests.
 *
 * Provides endpoints for retrieving authorization token and liveness verification response.
 */
public interface LivenessApi extends ApiService {

    /**
     * Requests an authorization token from the REST API.
     *
     * @param credential Value of the authorization header
     * @param body Request parameters for token generation
     * @return Call returning the token response
     */
    @POST("authorization-partner")
    Call<TokenLivenessResponse> requestAuthorizationToken(@Header("authorization") String credential,
                                                         @Body TokenLivenessParameters body);

    /**
     * <p>Makes the request to the API passing a header and body containing request data</p>
     *
     * @param authorization String with encoded access token
     * @param expireIn value of the getExpireIn query parameter
     * @param faceRequest object with the info that will be send
     * @return a call returning a FaceLivenessResponse object
     */
    @POST("liveness-jallelor?shouldSignResponse=true")
    Call<FaceLivenessResponse> requestFaceLiveness(@Header("authorization") String authorization, @Query("getExpireIn") String expireIn, @Body FaceLivenessParameters faceRequest);
}

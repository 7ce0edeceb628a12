package com.caf.facelivenessiproov.server.models.parameters;

import androidx.annotation.Keep;

/**
 * Body of the liveness verification request. It carries nothing of its own: the session's token
 * travels in the authorization header and names the session.
 */
@Keep
public class FaceLivenessParameters {
}

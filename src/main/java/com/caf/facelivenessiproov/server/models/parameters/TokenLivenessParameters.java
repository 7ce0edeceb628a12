package com.caf.facelivenessiproov.server.models.parameters;

import androidx.annotation.Keep;

/**
 * Body of the authorization token request. It carries nothing of its own: the partner credential
 * travels in the authorization header.
 */
@Keep
public class TokenLivenessParameters {
}

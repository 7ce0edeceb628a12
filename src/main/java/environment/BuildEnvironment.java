/*
 * The three environments in a fixed order, so each ordinal follows DEV, BETA, PROD.
 */
package environment;

/**
 * The backend environment a detector talks to.
 */
public enum BuildEnvironment {
    DEV,
    BETA,
    PROD
}

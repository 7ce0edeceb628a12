/*
 * Only two values exist, so a switch over them needs two cases.
 */
package app.connectivity;

/**
 * How a document reached the SDK.
 */
public enum TransferType {
    CAMERA,
    UPLOAD
}

package app.resources;

/**
 * A compile-time constant, so callers inline it; changing it needs them recompiled.
 */
public final class ResourceIds {
    // Field Resource IDs
    public static final int RESOURCE_ID = 2131362395;
}

/*
 * Holds the name of the one denied permission. It is set once in the constructor and only read
 * after that.
 */
package failure;

/**
 * The user denied a permission the flow needs.
 */
public class PermissionFailure extends Failure {

    private final String permission;

    public PermissionFailure(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}

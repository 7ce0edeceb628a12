package failure;

import java.io.Serializable;

/**
 * Why a flow ended without its documents.
 */
public abstract class Failure implements Serializable {
}

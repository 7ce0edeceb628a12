package capture.model;

import java.io.Serializable;

/**
 * Optional settings handed to the network factories.
 */
public class OptionalSettings implements Serializable {
}

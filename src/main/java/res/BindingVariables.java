/*
 * One constant, set by hand to 1, names the viewModel binding variable.
 */
package res;

/**
 * Ids of the variables set on the layouts' bindings.
 */
public final class BindingVariables {
    public static final int viewModel = 1;
}

/*
 * Because getText returns the constant's name, case matters: D and d are separate labels with
 * separate text.
 */
package k3;

/**
 * The labels the on-device document classifier gives a frame. Its model and label list are not
 * part of this tree, so each label's text is the constant's own name.
 */
public enum DocumentLabel {
    A, B, C, D, E, F, G, H, I, J, K, L, M, d, e, f, g, h, i, j, r, t, u, y;

    /**
     * The label text as the classifier reports it.
     */
    public String getText() {
        return name();
    }
}

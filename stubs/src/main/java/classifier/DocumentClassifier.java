package classifier;

/**
 * Stand-in for the on-device document classifier, whose model can't be had here. It labels a
 * camera frame (NV21) from a measure of the frame itself: the mean luminance picks one of the
 * k3.DocumentLabel labels, in their declared order over 0-255, and the confidence says how near the mean
 * lies to the middle of that label's band (1 in the middle, 0 at its edges).
 */
public class DocumentClassifier {

    /**
     * A label and how sure the classifier is of it, from 0 to 1.
     */
    public static class Result {
        public final k3.DocumentLabel label;
        public final double confidence;

        Result(k3.DocumentLabel label, double confidence) {
            this.label = label;
            this.confidence = confidence;
        }
    }

    public Result classify(byte[] nv21, int width, int height) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i < width * height; i++) {
            sum += nv21[i] & 0xff;
            count++;
        }
        k3.DocumentLabel[] labels = k3.DocumentLabel.values();
        double position = (double) sum / count * labels.length / 256;
        int index = Math.min(labels.length - 1, (int) position);
        return new Result(labels[index], 1 - 2 * Math.abs(position - index - 0.5));
    }
}

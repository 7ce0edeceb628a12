/*
 * Holds the display texts and camera metadata of one scan behind getters, and builds instances
 * through the nested ScanDetailsBuilder, which takes the three texts up front and the other values
 * through package-private with-methods. Each accessor, toString and each builder step also
 * advances a pair of static counters shared by all instances of its class. Several accessors throw
 * when the counter they read has the wrong parity, so whether a getter returns can depend on which
 * calls ran before it anywhere in the process. The builder keeps its own counter pair, separate
 * from the outer class's.
 */
package com.jallelor.sdk.ui;

import androidx.annotation.NonNull;

import com.jallelor.sdk.cameray.CameraApi;
import com.jallelor.sdk.cameray.LensFacing;
import com.jallelor.sdk.codec.CodecScope;

/**
 * Immutable holder of the three texts, lens facing, camera API, score and codec scope for one scan. The
 * constructor is package-private, so instances come from ScanDetailsBuilder, and any value the
 * builder never set stays null.
 */
public final class ScanDetails {

    private final LensFacing lensFacing;

    /**
     * Boxed, so a score the builder never set stays null rather than becoming 0.
     */
    private final Double score;

    private final CameraApi cameraApi;

    private final String titleText;
    private final String subtitleText;
    private final String detailText;
    private final CodecScope codecScope;
    // Control-flow counters; some accessors throw depending on their parity.
    private static int sequenceValue = 0;
    /**
     * Starting at 1 makes this odd, the parity that getTitleText, getCameraApi and getScore need
     * to return; getCameraApi, for example, computes 1 + 53 = 54, which is even.
     */
    private static int sequenceIndex = 1;

    /**
     * Does no checks; every argument, null included, is stored exactly as given.
     */
    ScanDetails(String titleText, String subtitleText, String detailText, LensFacing lensFacing, CameraApi cameraApi, Double score, CodecScope codecScope) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.lensFacing = lensFacing;
        this.cameraApi = cameraApi;
        this.score = score;
        this.codecScope = codecScope;
    }

    public final String getTitleText() {
        int current = sequenceIndex;
        // next is sequenceIndex + 65, which is even only when sequenceIndex is odd; from 1 it is
        // 66, so the title branch runs, while an even sequenceIndex reaches throw null and raises
        // NullPointerException.
        int next = current + 66 - 1;
        sequenceValue = next % 128;
        if (next % 2 == 0) {
            String string = this.titleText;
            int xorPart = current & ~0x7b | ~current & 0x7b;
            int carry = -(-((current & 0x7b) << 1));
            // These steps add 123 to current, and since current is odd on this path the sum is
            // even too (1 gives 124), so the branch returns the title.
            int sum = (xorPart ^ carry) + ((carry & xorPart) << 1);
            sequenceValue = sum % 128;
            if (sum % 2 == 0) {
                return string;
            }
            try {
                int trap = 95 / 0;
                return string;
            } catch (Throwable th) {
                throw th;
            }
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final String getSubtitleText() {
        int current = sequenceValue;
        // next is sequenceValue + 113, stored modulo 128 as sequenceIndex; this getter never
        // throws.
        int next = (current & ~0x71 | ~current & 0x71) + ((current & 0x71) << 1);
        int index = next % 128;
        sequenceIndex = index;
        int parity = next % 2;
        String str = this.subtitleText;
        // Reduces to index + 11, so from sequenceValue 0 the index is 113 and sequenceValue
        // becomes 124.
        int sum = ((index ^ 0xb | index & 0xb) << 1) - ~-(~index & 0xb | index & ~0xb) - 1;
        sequenceValue = sum % 128;
        int sumParity = sum % 2;
        return str;
    }

    public final LensFacing getLensFacing() {
        int current = sequenceValue;
        // next is sequenceValue + 121, which is odd only for an even sequenceValue, the case that
        // returns; from 0 it is 121.
        int next = current + 121;
        sequenceIndex = next % 128;
        if (next % 2 != 0) {
            LensFacing lensFacing = this.lensFacing;
            // Reduces to current + 95, stored modulo 128 as sequenceIndex.
            int sum = ((current | 0x60) << 1) - (current ^ 0x60) - 1;
            sequenceIndex = sum % 128;
            int parity = sum % 2;
            return lensFacing;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final CameraApi getCameraApi() {
        // sequenceIndex + 53 is even only for an odd sequenceIndex; 1 gives 54 and returns the
        // field, while an even index throws NullPointerException.
        int next = sequenceIndex + 54 - 1;
        sequenceValue = next % 128;
        if (next % 2 == 0) {
            return this.cameraApi;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final Double getScore() {
        int current = sequenceIndex;
        int shared = current & 0x6f;
        // Reduces to sequenceIndex + 111, so, as in getCameraApi, only an odd sequenceIndex
        // returns the score; 1 gives 112.
        int next = ((current ^ 0x6f | shared) << 1) - ((current | 0x6f) & ~shared);
        sequenceValue = next % 128;
        if (next % 2 == 0) {
            return this.score;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final String getDetailText() {
        // Adds 61 to sequenceValue; whatever the parity, this method returns detailText.
        int next = sequenceValue + 63 - 1
                + 0 - 1;
        int index = next % 128;
        sequenceIndex = index;
        int parity = next % 2;
        String string = this.detailText;
        int shared = index & 0x65;
        // Reduces to index + 101, which becomes the new sequenceValue.
        int sum = shared - ~(index ^ 0x65 | shared) - 1;
        sequenceValue = sum % 128;
        int sumParity = sum % 2;
        return string;
    }

    /**
     * With an even sequenceValue the first branch runs, and the result is a plain null check on
     * cameraApi. An odd value takes the second branch, where the division by zero throws
     * ArithmeticException before the check.
     */
    public final boolean hasCameraApi() {
        int next = sequenceValue + 12 - 1;
        int index = next % 128;
        sequenceIndex = index;
        present: {
            if (next % 2 != 0) {
                if (this.cameraApi != null) {
                    break present;
                }
            } else {
                CameraApi cameraApi = this.cameraApi;
                boolean nonNull;
                try {
                    int trap = 89 / 0;
                    nonNull = cameraApi != null;
                } catch (Throwable th) {
                    throw th;
                }
                if (nonNull) {
                    break present;
                }
            }
            // On the null path the sum is index + 21, stored as sequenceValue before false is
            // returned.
            int shared = index & 0x15;
            int rest = (index | 0x15) & ~shared;
            int carry = -(-(shared << 1));
            int sum = (rest & carry) + (carry | rest);
            sequenceValue = sum % 128;
            int parity = sum % 2;
            return false;
        }
        int sum = (index & 0x2a) + (index | 0x2a);
        // These two lines compute index + 41; from sequenceValue 0 the index is 11 and the result
        // 52, which is even, so a non-null cameraApi returns true.
        int result = ((sum | 0xffffffff) << 1) - ~sum;
        sequenceValue = result % 128;
        if (result % 2 == 0) {
            return true;
        }
        try {
            throw null;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    /**
     * Returns codecScope only for an even sequenceValue; an odd one reaches 0 / 0 and throws
     * ArithmeticException. From 0, next is 109, which is odd.
     */
    public final CodecScope getCodecScope() {
        int current = sequenceValue;
        int xorPart = current & ~0x6d | ~current & 0x6d;
        int carry = -(-((current & 0x6d) << 1));
        int next = (xorPart ^ carry) + ((carry & xorPart) << 1);
        // This writes sequenceIndex, the counter that getTitleText, getCameraApi and getScore
        // test.
        sequenceIndex = next % 128;
        CodecScope codecScope;
        if (next % 2 == 0) {
            codecScope = this.codecScope;
            try {
                int trap = 0 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            codecScope = this.codecScope;
        }
        return codecScope;
    }

    @Override
    @NonNull
    public final String toString() {
        String str = this.titleText;
        // Builds title, subtitle and detail joined by " | "; StringBuilder appends a null text as
        // the four letters null.
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        String separator = " | ";
        sb.append(separator);
        sb.append(this.subtitleText);
        sb.append(separator);
        sb.append(this.detailText);
        String text = sb.toString();
        int current = sequenceIndex;
        int shared = current & 0x3b;
        int rest = (current | 0x3b) & ~shared;
        int carry = -(-(shared << 1));
        // Reduces to sequenceIndex + 59, the new sequenceValue; toString never throws on the
        // counters.
        int sum = (rest ^ carry) + ((rest & carry) << 1);
        sequenceValue = sum % 128;
        int parity = sum % 2;
        return text;
    }

    /**
     * Collects the values for one ScanDetails; nothing in the builder assigns score, so build
     * always passes it as null.
     */
    public static final class ScanDetailsBuilder {
        private String titleText;
        private String subtitleText;
        private String detailText;
        private CodecScope codecScope;
        private LensFacing lensFacing;
        private CameraApi cameraApi;
        private Double score;
        private static int sequenceValue = 0;
        /**
         * Only withCameraApi rewrites this counter, so it starts at 1 and changes nowhere else in
         * the builder.
         */
        private static int sequenceIndex = 1;

        public ScanDetailsBuilder(String titleText, String subtitleText, String detailText) {
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.detailText = detailText;
        }

        final ScanDetailsBuilder withCodecScope(CodecScope codecScope) {
            int current = sequenceIndex;
            int shared = current & 3;
            int next = (~shared & (current | 3)) + (shared << 1);
            sequenceValue = next % 128;
            int parity = next % 2;
            this.codecScope = codecScope;
            int xorPart = current ^ 0x4b;
            int doubled = (current & 0x4b | xorPart) << 1;
            int negated = -xorPart;
            // doubled plus negated equals sequenceIndex + 75, which becomes sequenceValue; the
            // method never throws and returns the builder for chaining.
            int sum = (doubled & negated) + (negated | doubled);
            sequenceValue = sum % 128;
            int sumParity = sum % 2;
            return this;
        }

        public final ScanDetails build() {
            // Unset values are passed as null, and the builder is not reset, so each call to build
            // yields a new ScanDetails from the current values.
            ScanDetails scanDetails = new ScanDetails(this.titleText, this.subtitleText, this.detailText, this.lensFacing, this.cameraApi, this.score, this.codecScope);
            int next = sequenceIndex + 92
                    - 1;
            // sequenceValue becomes (sequenceIndex + 91) % 128.
            sequenceValue = next % 128;
            int parity = next % 2;
            return scanDetails;
        }

        final ScanDetailsBuilder withLensFacing(LensFacing lensFacing) {
            int current = sequenceIndex;
            int added = ((current | 0x34) << 1) - (current ^ 0x34);
            // added is sequenceIndex + 52 and next one less; since sequenceIndex stays odd (see
            // withCameraApi), next is even, marker is 20 and the builder is returned, for example
            // 1 gives 52.
            int next = (added & ~0) + (added | 0xffffffff);
            sequenceValue = next % 128;
            int marker = next % 2 != 0 ? 60 : 20;
            // Assigned before the marker check, so the field is set even on the throwing path.
            this.lensFacing = lensFacing;
            if (marker == 20) {
                int xorPart = current & ~0x73 | ~current & 0x73;
                int carry = -(-((0x73 & current) << 1));
                // Reduces to sequenceIndex + 115, the new sequenceValue.
                int sum = ((xorPart | carry) << 1) - (carry ^ xorPart);
                sequenceValue = sum % 128;
                int parity = sum % 2;
                return this;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        final ScanDetailsBuilder withCameraApi(CameraApi cameraApi) {
            int current = sequenceIndex;
            // next is sequenceIndex + 111 and sum is value + 57, so from 1 the value is 112 and
            // sequenceIndex becomes 41; an odd sequenceIndex stays odd.
            int next = (current ^ 0x70) + ((current & 0x70) << 1) + 0 - 1;
            int value = next % 128;
            sequenceValue = value;
            int parity = next % 2;
            this.cameraApi = cameraApi;
            int sum = (value ^ 0x3a) + ((value & 0x3a) << 1) + 0 - 1;
            sequenceIndex = sum % 128;
            int sumParity = sum % 2;
            return this;
        }
    }
}

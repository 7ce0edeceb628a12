/*
 * Picks the device encoders that accept the configured MIME type, plus a raw input color format
 * for the first of them. The constructor asks findEncoders for every codec in a MediaCodecList
 * that is an encoder listing the scope's MIME type, checked through supportsType. The list is
 * sorted with compareCodecs so names starting with omx come first, and the first and second
 * entries are kept. findColorFormat then scans the first entry's color formats. All four helpers
 * read and rewrite the two static counters branchState and branchKey, which every instance shares.
 * Several choices depend on the parity of those counters, so a result can depend on how many calls
 * came before it.
 */
package com.jallelor.sdk.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;

public final class CodecSelector {

    /**
     * The full sorted list of matching encoders returned by findEncoders, assigned once in the
     * constructor.
     */
    private ArrayList<MediaCodecInfo> codecs;
    /**
     * The color format that findColorFormat picked for primaryCodec, or -1 when none of its
     * advertised formats is accepted.
     */
    public final int colorFormat;
    /**
     * The first encoder after sorting, so it is an omx-named one whenever the list holds any.
     */
    public final MediaCodecInfo primaryCodec;
    /**
     * The second encoder after sorting, or the same object as primaryCodec when only one encoder
     * matched.
     */
    public final MediaCodecInfo secondaryCodec;
    /**
     * The configuration passed in; its scope supplies both the MIME type and the MediaCodecList
     * kind.
     */
    public final CodecConfig source;
    // Opaque branch state, stepped on every call
    private static int branchState = 0;
    /**
     * Paired with branchState. Each update reads one counter, adds a positive constant and stores
     * the sum modulo 128, so both counters stay within 0..127.
     */
    private static int branchKey = 1;

    public CodecSelector(@NonNull CodecConfig codecConfig) {
        this.source = codecConfig;
        // findEncoders moves the shared counters before findColorFormat runs, so this call order
        // fixes the parities that the color scan sees.
        ArrayList<MediaCodecInfo> codecList = findEncoders(codecConfig.getScope());
        this.codecs = codecList;
        // Index 0 is read without a size check, so an empty encoder list makes the constructor
        // throw IndexOutOfBoundsException.
        this.primaryCodec = codecList.get(0);
        // The inner expression is 2·size − size − 1, that is size − 1. The index is therefore 1
        // for two or more encoders and 0 for exactly one: size 1 gives min(1, 0) = 0, so secondary
        // equals primary.
        this.secondaryCodec = codecList.get(Math.min(1, (((codecList.size() | 0) << 1) - (codecList.size() ^ 0)) - 1));
        // Only the primary codec gets a color format looked up; no format is stored for
        // secondaryCodec.
        this.colorFormat = findColorFormat(this.primaryCodec, codecConfig.getScope());
    }

    /**
     * Returns the first accepted color format of the codec for the scope's MIME type.
     * YUV420SemiPlanar and TI YUV420PackedSemiPlanar are always accepted. YUV420Planar or the
     * literal 88 is also accepted, chosen by the parity of branchState + 27 at that index. If the
     * scan ends with no match, the result is -1.
     */
    private static int findColorFormat(MediaCodecInfo mediaCodecInfo, CodecScope codecScope) {
        int state = branchState;
        // The bit expression equals state + 123, because 2·(a|b) − (a^b) is a + b. If that sum is
        // even, the scan starts at index 1 and the first listed format is never examined. For
        // example, state 0 gives 123, which is odd, so marker is 90 and the scan starts at index
        // 0.
        int next = ((state | 123) << 1) - (state ^ 123);
        branchKey = next % 128;
        int marker = next % 2 == 0 ? 13 : 90;
        MediaCodecInfo.CodecCapabilities capabilitiesForType = mediaCodecInfo.getCapabilitiesForType(codecScope.mimeType);
        int index;
        if (marker != 90) {
            index = 1;
        } else {
            index = 0;
        }
        int key = branchKey;
        int sum = ((key | 96) << 1) - (key ^ 96);
        // OR with −1 yields −1, so this is −2 − ~sum, which is sum − 1; branchState becomes key +
        // 95 modulo 128.
        int step = ((sum | 0xffffffff) << 1) - ~sum;
        branchState = step % 128;
        int parity = step % 2;
        while (true) {
            int[] colorFormats = capabilitiesForType.colorFormats;
            if (index < colorFormats.length) {
                int loopState = branchState;
                int doubled = (loopState | 27) << 1;
                int negated = -(~loopState & 27 | loopState & ~27);
                // This reduces to loopState + 27, and its parity decides whether YUV420Planar or
                // 88 counts as a match at this index.
                int loopNext = ((doubled | negated) << 1) - (negated ^ doubled);
                int loopKey = loopNext % 128;
                branchKey = loopKey;
                int format;
                check: {
                    if (loopNext % 2 != 0) {
                        format = colorFormats[index];
                        if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                            break check;
                        }
                    } else {
                        format = colorFormats[index];
                        if (format == 88) {
                            break check;
                        }
                    }
                    // Both semi-planar formats are accepted on either branch; any other value
                    // falls through to the index advance and the next pass.
                    if (format != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        int skipNext = (loopKey & 59) + (loopKey | 59);
                        int skipState = skipNext % 128;
                        branchState = skipState;
                        int skipParity = skipNext % 2;
                        if (format != MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                            // Advances index by one
                            int shifted = (index ^ 0xffffffef | index & ~0x10) << 1;
                            int indexNeg = -(~index & ~0x10 | index & 0x10);
                            int partial = (shifted & indexNeg) + (indexNeg | shifted);
                            int low = partial & 0x12;
                            int high = partial | 0x12;
                            index = ((low | high) << 1) - (low ^ high);
                            skipState += 107;
                            branchKey = skipState % 128;
                            int nextParity = skipState % 2;
                            continue;
                        }
                    }
                }
                int foundState = branchState;
                int xored = foundState ^ 13;
                int carried = (foundState & 13) << 1;
                int found = (xored & carried) + (carried | xored);
                branchKey = found % 128;
                if (found % 2 != 0) {
                    return format;
                }
                throw null;
            }
            // Reached once index passes the array length, meaning no accepted format was found, so
            // colorFormat ends up as -1.
            int endKey = branchKey + 58 - 1;
            branchState = endKey % 128;
            if (endKey % 2 != 0) {
                int fail = 93 / 0;
                return -1;
            }
            return -1;
        }
    }

    /**
     * Ranks codecs so that those whose lowercased name starts with omx come before the rest. It
     * returns −1 when only the first is omx, 1 when only the second is, and 0 otherwise. Two omx
     * or two non-omx codecs therefore compare equal.
     */
    private static int compareCodecs(MediaCodecInfo first, MediaCodecInfo second) {
        int key = branchKey;
        int low = key & 7;
        int doubled = ((key ^ 7) | low) << 1;
        int negated = -((key | 7) & (~low));
        // Like the other counter steps, this reduces to a plain sum, key + 7.
        int next = (doubled & negated) + (negated | doubled);
        branchState = next % 128;
        int parity = next % 2;
        boolean firstIsOmx = first.getName().toLowerCase().startsWith("omx");
        boolean secondIsOmx = second.getName().toLowerCase().startsWith("omx");
        if (firstIsOmx) {
            int firstKey = branchKey;
            int masked = firstKey & 0x6f;
            int xored = ~masked & (firstKey | 0x6f);
            int carried = -(-(masked << 1));
            int sum = (xored & carried) + (carried | xored);
            branchState = sum % 128;
            int sumParity = sum % 2;
            if (!secondIsOmx) {
                int step = (firstKey ^ 0x39) - ~((firstKey & 0x39) << 1) - 1;
                branchState = step % 128;
                int stepParity = step % 2;
                firstKey += 66;
                int after = firstKey - 1;
                branchState = after % 128;
                int afterParity = after % 2;
                return -1;
            }
        }
        if (secondIsOmx) {
            int secondKey = branchKey;
            int ored = secondKey | 0x77;
            // The expression reduces to secondKey + 0x77, since ~-x is x − 1 and ored &
            // ~(secondKey & 0x77) is secondKey ^ 0x77.
            int secondNext = (ored << 1) - ~-(ored & ~(secondKey & 0x77)) - 1;
            branchState = secondNext % 128;
            int secondParity = secondNext % 2;
            if (!firstIsOmx) {
                int added = (secondKey & 0x7c) + (secondKey | 0x7c);
                int decremented = (added & ~0) + (added | 0xffffffff);
                int state = decremented % 128;
                branchState = state;
                int decrementedParity = decremented % 2;
                int result = (state & 0x36) + (state | 0x36) - 1;
                branchKey = result % 128;
                if (result % 2 == 0) {
                    int fail = 42 / 0;
                    return 1;
                }
                return 1;
            }
        }
        int endKey = branchKey + 39 - 1;
        int end = ~endKey + ((endKey & ~0) << 1);
        branchState = end % 128;
        if (end % 2 != 0) {
            int fail = 19 / 0;
            return 0;
        }
        return 0;
    }

    /**
     * Returns true only for an encoder whose getSupportedTypes contains the scope's MIME type
     * under exact, case-sensitive String.equals. An encoder that lacks the type returns false
     * after the loop.
     */
    private static boolean supportsType(MediaCodecInfo mediaCodecInfo, CodecScope codecScope) {
        int key = branchKey;
        int next = ((key ^ 0x3b | key & 0x3b) << 1) - (~key & 0x3b | key & ~0x3b);
        branchState = next % 128;
        int parity = next % 2;
        if (mediaCodecInfo.isEncoder()) {
            String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
            int length = supportedTypes.length;
            int typesKey = branchKey;
            int typesNext = (typesKey & ~0x53 | ~typesKey & 0x53) - ~((typesKey & 0x53) << 1) - 1;
            branchState = typesNext % 128;
            int typesParity = typesNext % 2;
            int index = 0;
            while (true) {
                // marker is reset to 9 on each pass and set to 90 only on a match, so 90 means the
                // current entry equals the MIME type.
                int marker = 9;
                if (index < length) {
                    int loopKey = branchKey;
                    int loopSum = ((loopKey | 0x70) << 1) - (loopKey ^ 0x70);
                    int loopNext = ((loopSum | 0xffffffff) << 1) - ~loopSum;
                    branchState = loopNext % 128;
                    int loopParity = loopNext % 2;
                    if (supportedTypes[index].equals(codecScope.mimeType)) {
                        marker = 90;
                    }
                    if (marker != 90) {
                        index++;
                        int skipState = branchState;
                        int skipDoubled = (skipState | 0x37) << 1;
                        int skipNeg = -(skipState ^ 0x37);
                        int skipNext = (skipDoubled ^ skipNeg) + ((skipNeg & skipDoubled) << 1);
                        branchKey = skipNext % 128;
                        int skipParity = skipNext % 2;
                        continue;
                    }
                    int foundKey = branchKey;
                    int foundLow = foundKey & 0x29;
                    int foundXor = ~foundLow & (foundKey | 0x29);
                    int foundCarry = foundLow << 1;
                    int foundSum = (foundXor & foundCarry) + (foundCarry | foundXor);
                    branchState = foundSum % 128;
                    int foundParity = foundSum % 2;
                    int mixedXor = foundKey & ~0x5d | ~foundKey & 0x5d;
                    int mixedCarry = -(-((foundKey & 0x5d) << 1));
                    int mixed = (mixedXor & mixedCarry) + (mixedCarry | mixedXor);
                    branchState = mixed % 128;
                    if (mixed % 2 == 0) {
                        return true;
                    }
                    int fail = 40 / 0;
                    return true;
                }
                int endKey = branchKey;
                int end = ((endKey | 0x64) << 1) - (endKey ^ 0x64) - 1;
                branchState = end % 128;
                int endParity = end % 2;
                return false;
            }
        }
        // Reached only when isEncoder() is false, so the supported types of non-encoders are never
        // scanned.
        int outKey = branchKey;
        int outLow = outKey & 0x69;
        int outXor = (outKey | 0x69) & ~outLow;
        int outCarry = outLow << 1;
        int outSum = (outXor ^ outCarry) + ((outXor & outCarry) << 1);
        int outState = outSum % 128;
        branchState = outState;
        int outParity = outSum % 2;
        int ored = outState | 0x6f;
        int doubled = ored << 1;
        int negated = -(~(outState & 0x6f) & ored);
        int result = (doubled & negated) + (negated | doubled);
        branchKey = result % 128;
        if (result % 2 != 0) {
            return false;
        }
        throw null;
    }

    /**
     * Collects every codec that supportsType accepts, in the order getCodecInfos lists them, then
     * sorts the list so omx-named codecs lead.
     */
    private static ArrayList<MediaCodecInfo> findEncoders(CodecScope codecScope) {
        ArrayList<MediaCodecInfo> arrayList = new ArrayList<>();
        // The ordinal is passed as the MediaCodecList kind, where 0 is REGULAR_CODECS and 1 is
        // ALL_CODECS. Reordering the CodecScope constants therefore changes which codecs are
        // listed.
        MediaCodecInfo[] codecInfos = new MediaCodecList(codecScope.ordinal()).getCodecInfos();
        int length = codecInfos.length;
        int key = branchKey;
        int sum = ((key | 0x60) << 1) - (key ^ 0x60);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        branchState = next % 128;
        int parity = next % 2;
        int index = 0;
        while (index < length) {
            int loopState = branchState;
            int loopNext = (loopState ^ 0x6d) - ~-(-((loopState & 0x6d) << 1)) - 1;
            branchKey = loopNext % 128;
            int loopParity = loopNext % 2;
            MediaCodecInfo info = codecInfos[index];
            if (supportsType(info, codecScope)) {
                int addKey = branchKey;
                int addLow = addKey & 0x35;
                int addHigh = -(-(addKey | 0x35));
                int addNext = ((addLow | addHigh) << 1) - (addHigh ^ addLow);
                branchState = addNext % 128;
                int marker = addNext % 2 != 0 ? 6 : 38;
                arrayList.add(info);
                if (marker != 38) {
                    throw null;
                }
                int addState = branchState;
                int stateLow = addState & 0x7b;
                int stateXor = (addState | 0x7b) & ~stateLow;
                int stateCarry = stateLow << 1;
                int stateNext = (stateXor ^ stateCarry) + ((stateXor & stateCarry) << 1);
                branchKey = stateNext % 128;
                int stateParity = stateNext % 2;
            }
            // Advances index by one
            int incLow = index & 5;
            int incXor = (index | 5) & ~incLow;
            int incCarry = incLow << 1;
            int incSum = (incXor ^ incCarry) + ((incXor & incCarry) << 1);
            // (a & ~3) + (a | ~3) is a − 4, so subtracting 4 from index + 5 leaves index + 1.
            index = (incSum & ~3) + (incSum | 0xfffffffc);
            int stepKey = branchKey;
            int stepXor = stepKey & ~0x2f | ~stepKey & 0x2f;
            int stepCarry = (stepKey & 0x2f) << 1;
            int stepNext = ((stepXor | stepCarry) << 1) - (stepCarry ^ stepXor);
            branchState = stepNext % 128;
            int stepParity = stepNext % 2;
        }
        // Collections.sort is stable, so codecs that compare equal keep their platform order. For
        // example, [a.enc, OMX.b, omx.c] becomes [OMX.b, omx.c, a.enc].
        Collections.sort(arrayList, (first, second) -> compareCodecs(first, second));
        int endKey = branchKey;
        int end = (endKey & 0x59) + (endKey | 0x59);
        branchState = end % 128;
        if (end % 2 != 0) {
            int fail = 87 / 0;
            return arrayList;
        }
        return arrayList;
    }
}

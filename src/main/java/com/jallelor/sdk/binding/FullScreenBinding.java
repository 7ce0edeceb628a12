/*
 * Inflates the full-screen capture layout and gathers its overlay, logo, text, image and renderer
 * child views into one holder. inflate calls inflateInternal, which inflates the layout without a
 * parent and hands the tree to bind. bind looks up each required child by ID in a fixed order,
 * then either builds the holder or throws with the name of the first ID it could not find. Each
 * static method and both accessors also advance two shared static counters with add-by-bitmask
 * arithmetic and branch on the parity of the result, so what a call does depends on every earlier
 * call, across all instances.
 */
package com.jallelor.sdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.jallelor.sdk.R;
import com.jallelor.sdk.animation.FaceOverlayView;
import com.jallelor.sdk.animation.RectOverlayView;
import com.jallelor.sdk.animation.ShimmerImageView;
import com.jallelor.sdk.capture.mode.RendererView;

/**
 * Instances come only from bind, through inflate, because the constructor is private.
 */
public final class FullScreenBinding {
    // Counters mixed on every call; their parity picks between the normal path and a failing one.
    private static int secondaryCounter = 0;
    /**
     * With these start values the first inflate computes 0 + 17 = 17, an odd sum; after bind and
     * inflateInternal have run, the counters stand at secondary 82 and primary 117.
     */
    private static int primaryCounter = 1;
    @NonNull
    public final ImageView closeButtonImage;
    @NonNull
    public final FrameLayout containerLayout;
    @NonNull
    public final AppCompatTextView debugTextView;
    @NonNull
    public final FrameLayout headerContainer;
    @NonNull
    public final FaceOverlayView hovalView;
    @NonNull
    public final ImageView histogramPreview;
    @NonNull
    public final ShimmerImageView jallelorLogo;
    @NonNull
    public final RectOverlayView livenessDebugOverlay;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView promptText;
    @NonNull
    public final RendererView rendererView;
    /**
     * Holds the same FrameLayout object as containerLayout, since bind casts the inflated root
     * once for each.
     */
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final AppCompatTextView titleTextView;
    @NonNull
    private LinearLayout headerLayout;

    /**
     * Only stores references and makes no null checks; bind calls it only after every lookup has
     * returned non-null.
     */
    private FullScreenBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView closeButtonImage, @NonNull FrameLayout containerLayout, @NonNull LinearLayout headerLayout, @NonNull FrameLayout headerContainer, @NonNull FaceOverlayView hovalView, @NonNull ImageView histogramPreview, @NonNull ShimmerImageView jallelorLogo, @NonNull RectOverlayView livenessDebugOverlay, @NonNull ImageView logoImage, @NonNull TextView promptText, @NonNull RendererView rendererView, @NonNull AppCompatTextView debugTextView, @NonNull AppCompatTextView titleTextView) {
        this.rootLayout = rootLayout;
        this.closeButtonImage = closeButtonImage;
        this.containerLayout = containerLayout;
        this.headerLayout = headerLayout;
        this.headerContainer = headerContainer;
        this.hovalView = hovalView;
        this.histogramPreview = histogramPreview;
        this.jallelorLogo = jallelorLogo;
        this.livenessDebugOverlay = livenessDebugOverlay;
        this.logoImage = logoImage;
        this.promptText = promptText;
        this.rendererView = rendererView;
        this.debugTextView = debugTextView;
        this.titleTextView = titleTextView;
    }

    /**
     * Sets primaryCounter to secondaryCounter + 17 (mod 128); an odd sum returns the binding,
     * while an even sum still runs inflateInternal and then throws instead of returning.
     */
    @NonNull
    public static FullScreenBinding inflate(@NonNull LayoutInflater layoutInflater) {
        int i = secondaryCounter;
        // Uses the same add-by-identity as inflateInternal, so from the initial secondaryCounter
        // of 0 this gives 17.
        int i1 = ((i | 0x11) << 1) - (i ^ 0x11);
        primaryCounter = i1 % 128;
        if ((i1 % 2 == 0 ? 91 : 80) != 91) {
            return inflateInternal(layoutInflater);
        }
        inflateInternal(layoutInflater);
        throw null;
    }

    /**
     * Moves secondaryCounter to primaryCounter + 117 before binding, and after binding moves
     * primaryCounter to the post-bind secondaryCounter + 35; the binding is returned when that
     * second sum is odd.
     */
    @NonNull
    private static FullScreenBinding inflateInternal(@NonNull LayoutInflater layoutInflater) {
        int i = primaryCounter;
        // These lines reduce to primaryCounter + 117, because (i|b)*2 - (i^b) equals i+b. For
        // example, 17 gives 134, which is stored as 6.
        int i1 = (i ^ 0x75 | i & 0x75) << 1;
        int i2 = -(~i & 0x75 | i & ~0x75);
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        secondaryCounter = i3 % 128;
        int i4 = i3 % 2;
        // No parent is given and attachToRoot is false, so the tree comes back detached and the
        // caller must attach getRoot() itself; any absent child makes bind throw from here.
        FullScreenBinding binding = bind(layoutInflater.inflate(R.layout.activity_full_screen, null, false));
        int i5 = secondaryCounter;
        // i6 is i5 XOR 35 and i7 is the doubled common bits, so i8 = i5 + 35; after the first bind
        // secondaryCounter is 82, which gives 117, an odd number.
        int i6 = i5 & ~0x23 | ~i5 & 0x23;
        int i7 = (i5 & 0x23) << 1;
        int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
        primaryCounter = i8 % 128;
        if ((i8 % 2 == 0 ? 66 : 17) != 66) {
            return binding;
        }
        int i9 = 7 / 0;
        return binding;
    }

    /**
     * Nests each of the twelve child lookups inside the success of the one before it. missingId is
     * set to each ID just before its lookup, so a null result drops out of the nest to the final
     * throw, which names exactly that ID.
     */
    @NonNull
    private static FullScreenBinding bind(@NonNull View view) {
        int i = secondaryCounter;
        int i1 = (i ^ 0x44) + ((i & 0x44) << 1);
        // (i1 | -1) << 1 is -2 and ~i1 is -i1 - 1, so i2 = i1 - 1 and primaryCounter becomes
        // secondaryCounter + 67; from 6 that is 73.
        int i2 = ((i1 | 0xffffffff) << 1) - ~i1;
        primaryCounter = i2 % 128;
        int i3 = i2 % 2;
        int missingId = R.id.jallelor__closeButtonImageView;
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(view, missingId);
        // The mapped constants only encode a null test: 72 means the close button was found.
        if ((closeButton != null ? 72 : 31) == 72) {
            int i4 = secondaryCounter;
            int i5 = i4 & 0x45;
            int i6 = i4 ^ 0x45 | i5;
            // i5 + i6 equals (i4 & 69) + (i4 | 69), which is i4 + 69; from 6 this gives 75, which
            // is odd, so the lookup below continues normally.
            int i7 = (i5 & i6) + (i6 | i5);
            primaryCounter = i7 % 128;
            if ((i7 % 2 == 0 ? 6 : 92) == 6) {
                FrameLayout container = (FrameLayout) view;
                LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, R.id.jallelor__header);
                throw null;
            }
            // If the layout root were not a FrameLayout, this cast would throw ClassCastException
            // rather than the missing-view error.
            FrameLayout container = (FrameLayout) view;
            missingId = R.id.jallelor__header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, missingId);
            // Here 0 means non-null, so the block runs only when the header exists; the same
            // pattern guards the next two lookups.
            if ((header != null ? 0 : 1) != 1) {
                missingId = R.id.jallelor_header_container;
                FrameLayout headerContainer = (FrameLayout) ViewBindings.findChildViewById(view, missingId);
                if ((headerContainer != null ? 0 : 1) != 1) {
                    int i8 = secondaryCounter;
                    // ~-x equals x - 1, so i9 = 2(i8 | 97) - (i8 ^ 97) = i8 + 97; with
                    // secondaryCounter at 6, primaryCounter becomes 103.
                    int i9 = ((i8 ^ 0x61 | i8 & 0x61) << 1) - ~-(~i8 & 0x61 | i8 & ~0x61) - 1;
                    primaryCounter = i9 % 128;
                    int i10 = i9 % 2;
                    missingId = R.id.jallelor__hovalView;
                    FaceOverlayView hovalView = (FaceOverlayView) ViewBindings.findChildViewById(view, missingId);
                    if ((hovalView != null ? 0 : 1) != 1) {
                        int i11 = secondaryCounter;
                        int i12 = (i11 ^ 0x59 | i11 & 0x59) << 1;
                        int i13 = -(~i11 & 0x59 | i11 & ~0x59);
                        // XOR plus shifted carry adds i12 and i13, giving secondaryCounter + 89;
                        // from 6 that is 95, which is odd, so the even-sum branch is skipped.
                        int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
                        primaryCounter = i14 % 128;
                        if ((i14 % 2 == 0 ? 9 : 0) != 0) {
                            ImageView histogramPreview = (ImageView) ViewBindings.findChildViewById(view, R.id.jallelor__imageHistogramPreView);
                            throw null;
                        }
                        missingId = R.id.jallelor__imageHistogramPreView;
                        ImageView histogramPreview = (ImageView) ViewBindings.findChildViewById(view, missingId);
                        // i15 supplies the non-null value 50 for the logo test further down.
                        int i15 = 50;
                        if ((histogramPreview != null ? 32 : 50) != 50) {
                            // Adds 26 to primaryCounter, then subtracts 1 by the same identity
                            // used at the top of bind: 95 gives 120, which is even and keeps the
                            // normal path.
                            int i16 = primaryCounter + 27 - 1;
                            int i17 = ((i16 | 0xffffffff) << 1) - ~i16;
                            secondaryCounter = i17 % 128;
                            if ((i17 % 2 != 0 ? 0 : 1) != 1) {
                                ShimmerImageView jallelorLogo = (ShimmerImageView) ViewBindings.findChildViewById(view, R.id.jallelor__jallelorLogoImageView);
                                throw null;
                            }
                            missingId = R.id.jallelor__jallelorLogoImageView;
                            ShimmerImageView jallelorLogo = (ShimmerImageView) ViewBindings.findChildViewById(view, missingId);
                            // A non-null logo selects i15 (50), which differs from 48, so the
                            // chain continues.
                            if ((jallelorLogo == null ? 48 : i15) != 48) {
                                missingId = R.id.jallelor__liveness_debug_overlay;
                                RectOverlayView debugOverlay = (RectOverlayView) ViewBindings.findChildViewById(view, missingId);
                                if ((debugOverlay != null ? 70 : 27) == 70) {
                                    int i18 = primaryCounter;
                                    // The sum is primaryCounter + 116, and the next line subtracts 1,
                                    // giving + 115.
                                    int i19 = (i18 & 0x74) + (i18 | 0x74);
                                    int i20 = (i19 & ~0) + (i19 | 0xffffffff);
                                    // 95 + 115 = 210, stored as 82; inflateInternal reads this 82
                                    // after bind returns.
                                    secondaryCounter = i20 % 128;
                                    int i21 = i20 % 2;
                                    missingId = R.id.jallelor__logoImageView;
                                    ImageView logoImage = (ImageView) ViewBindings.findChildViewById(view, missingId);
                                    if ((logoImage != null ? 49 : 14) == 49) {
                                        // 82 + 27 = 109 becomes primaryCounter.
                                        int i22 = secondaryCounter + 27;
                                        primaryCounter = i22 % 128;
                                        int i23 = i22 % 2;
                                        missingId = R.id.jallelor__promptTextView;
                                        TextView promptText = (TextView) ViewBindings.findChildViewById(view, missingId);
                                        if ((promptText != null ? 1 : 0) != 0) {
                                            // 82 + 111 = 193, stored as 65; 193 is odd, so the
                                            // even-sum branch below is skipped.
                                            int i24 = secondaryCounter + 111;
                                            primaryCounter = i24 % 128;
                                            if ((i24 % 2 == 0 ? 1 : 0) != 0) {
                                                RendererView rendererView = (RendererView) ViewBindings.findChildViewById(view, R.id.jallelor__rendererView);
                                                throw null;
                                            }
                                            missingId = R.id.jallelor__rendererView;
                                            RendererView rendererView = (RendererView) ViewBindings.findChildViewById(view, missingId);
                                            if ((rendererView != null ? 27 : 75) == 27) {
                                                missingId = R.id.jallelor__textViewDebug;
                                                AppCompatTextView debugText = (AppCompatTextView) ViewBindings.findChildViewById(view, missingId);
                                                if ((debugText != null ? 19 : 51) == 19) {
                                                    int i25 = secondaryCounter;
                                                    int i26 = (i25 ^ 0x59 | i25 & 0x59) << 1;
                                                    int i27 = -(~i25 & 0x59 | i25 & ~0x59);
                                                    // The same + 89 arithmetic as before: 82 gives 171,
                                                    // stored as 43, which is odd.
                                                    int i28 = (i26 ^ i27) + ((i27 & i26) << 1);
                                                    primaryCounter = i28 % 128;
                                                    if ((i28 % 2 == 0 ? 0 : 1) != 1) {
                                                        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.jallelor__titleTextView);
                                                        throw null;
                                                    }
                                                    missingId = R.id.jallelor__titleTextView;
                                                    AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, missingId);
                                                    // The binding is built only here, once all twelve
                                                    // lookups are non-null.
                                                    if (titleText != null) {
                                                        FullScreenBinding fullScreenBinding = new FullScreenBinding((FrameLayout) view, closeButton, container, header, headerContainer, hovalView, histogramPreview, jallelorLogo, debugOverlay, logoImage, promptText, rendererView, debugText, titleText);
                                                        int i29 = secondaryCounter;
                                                        // Adds 67 to secondaryCounter again: 82 gives 149,
                                                        // stored as 21, which inflateInternal then
                                                        // overwrites.
                                                        int i30 = ((i29 | 0x44) << 1) - (i29 ^ 0x44) - 1;
                                                        primaryCounter = i30 % 128;
                                                        int i31 = i30 % 2;
                                                        return fullScreenBinding;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever a lookup returned null. missingId still holds that lookup's ID, so a
        // layout without the title view, for example, reports the title ID.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Sets primaryCounter to (secondaryCounter + 99) mod 128 and secondaryCounter to that value +
     * 33; an even second sum returns rootLayout directly. From 82: 181 is stored as 53, then 53 +
     * 33 = 86, which is even.
     */
    @NonNull
    public final FrameLayout getRootLayout() {
        int i = secondaryCounter;
        int i1 = (i ^ 0x64) + ((i & 0x64) << 1);
        int i2 = (i1 & ~0) + (i1 | 0xffffffff);
        int i3 = i2 % 128;
        primaryCounter = i3;
        int i4 = i2 % 2;
        FrameLayout frameLayout = this.rootLayout;
        int i5 = (i3 ^ 0x21) + ((i3 & 0x21) << 1);
        secondaryCounter = i5 % 128;
        if ((i5 % 2 == 0 ? 0 : 1) != 0) {
            int i6 = 19 / 0;
            return frameLayout;
        }
        return frameLayout;
    }

    /**
     * Sets primaryCounter to secondaryCounter + 71, then calls getRootLayout, which moves
     * secondaryCounter, and returns the root when that new value + 81 is odd. From 82:
     * primaryCounter becomes 25, getRootLayout leaves secondaryCounter at 86, and 86 + 81 = 167 is
     * odd.
     */
    @NonNull
    public final View getRoot() {
        int i = secondaryCounter;
        int i1 = i & 0x47;
        // (i ^ 71 | i & 71) is i | 71 and (i | 71) & ~(i & 71) is i ^ 71, so i2 = 2(i | 71) - (i ^
        // 71) = i + 71.
        int i2 = ((i ^ 0x47 | i1) << 1) - ((i | 0x47) & ~i1);
        primaryCounter = i2 % 128;
        int i3 = i2 % 2;
        FrameLayout frameLayout = getRootLayout();
        int i4 = secondaryCounter + 82 - 1;
        primaryCounter = i4 % 128;
        if ((i4 % 2 == 0 ? 0 : 1) == 1) {
            return frameLayout;
        }
        throw null;
    }
}

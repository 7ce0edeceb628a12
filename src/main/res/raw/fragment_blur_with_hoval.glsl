// Blurs the image outside the face oval (the hoval) and, by innerHovalBlurFactor, inside it;
// outside the image's rectangle it shows maskColor.
precision mediump float;

uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;

// The oval's left half as two curves in its box: ht from the top centre down to the widest
// point, hb from there to the bottom centre.
uniform int totalPoints;
uniform float ht_x[99];
uniform float ht_y[99];
uniform float hb_x[99];
uniform float hb_y[99];

uniform vec2 hovalSize;
uniform vec2 hovalOffset;
uniform float hovalRelativeWidth;
uniform float animationDuration;

uniform float kernel[49];
uniform float blurXOffset;
uniform float blurYOffset;
uniform float innerHovalBlurFactor;

uniform float imageTop;
uniform float imageBottom;
uniform float imageLeft;
uniform float imageRight;
uniform float cornerRadius;
uniform vec4 maskColor;

varying vec2 texCoord;

// x of the oval's edge at height y of its box.
float edgeX(float y) {
    float nearest = 2.0;
    float x = 0.5;
    for (int i = 0; i < 99; i++) {
        if (i >= totalPoints) break;
        float d = abs(ht_y[i] - y);
        if (d < nearest) { nearest = d; x = ht_x[i]; }
        d = abs(hb_y[i] - y);
        if (d < nearest) { nearest = d; x = hb_x[i]; }
    }
    return x;
}

bool inHoval(vec2 pixel) {
    vec2 box = (pixel - hovalOffset * iResolution.xy) / hovalSize;
    if (box.x < 0.0 || box.x > 1.0 || box.y < 0.0 || box.y > 1.0) return false;
    return min(box.x, 1.0 - box.x) >= edgeX(box.y);
}

vec4 blurred() {
    vec2 step = vec2(blurXOffset, blurYOffset) / iResolution.xy;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 7; i++) {
        for (int j = 0; j < 7; j++) {
            sum += kernel[i * 7 + j] * texture2D(iChannel0, texCoord + vec2(float(i - 3), float(j - 3)) * step);
        }
    }
    return sum;
}

void main() {
    float amount = inHoval(gl_FragCoord.xy) ? innerHovalBlurFactor : 1.0;
    vec4 color = mix(texture2D(iChannel0, texCoord), blurred(), amount);
    bool inImage = texCoord.x >= imageLeft && texCoord.x <= imageRight
            && texCoord.y >= imageBottom && texCoord.y <= imageTop;
    gl_FragColor = inImage ? color : maskColor;
}

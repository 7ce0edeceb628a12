// White where the Sobel gradient of the luminance reaches threshold, black elsewhere; uWindow is
// the image size in pixels.
precision mediump float;

uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;

uniform float threshold;
uniform vec2 uWindow;

varying vec2 texCoord;

float luminance(vec2 offset) {
    return dot(texture2D(iChannel0, texCoord + offset / uWindow).rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    float tl = luminance(vec2(-1.0, 1.0));
    float t = luminance(vec2(0.0, 1.0));
    float tr = luminance(vec2(1.0, 1.0));
    float l = luminance(vec2(-1.0, 0.0));
    float r = luminance(vec2(1.0, 0.0));
    float bl = luminance(vec2(-1.0, -1.0));
    float b = luminance(vec2(0.0, -1.0));
    float br = luminance(vec2(1.0, -1.0));
    float gx = (tr + 2.0 * r + br) - (tl + 2.0 * l + bl);
    float gy = (tl + 2.0 * t + tr) - (bl + 2.0 * b + br);
    gl_FragColor = vec4(vec3(length(vec2(gx, gy)) >= threshold ? 1.0 : 0.0), 1.0);
}

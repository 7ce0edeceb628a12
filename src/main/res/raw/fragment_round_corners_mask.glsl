// Shows the image inside its rectangle (imageLeft..imageRight, imageBottom..imageTop) with
// corners rounded by cornerRadius (a share of the shorter side), maskColor elsewhere.
precision mediump float;

uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;

uniform float imageTop;
uniform float imageBottom;
uniform float imageLeft;
uniform float imageRight;
uniform float cornerRadius;
uniform vec4 maskColor;

varying vec2 texCoord;

void main() {
    vec2 pixel = texCoord * iResolution.xy;
    vec2 low = vec2(imageLeft, imageBottom) * iResolution.xy;
    vec2 high = vec2(imageRight, imageTop) * iResolution.xy;
    float radius = cornerRadius * min(iResolution.x, iResolution.y);
    vec2 beyond = max(max(low + radius - pixel, pixel - high + radius), 0.0);
    gl_FragColor = length(beyond) > radius ? maskColor : texture2D(iChannel0, texCoord);
}

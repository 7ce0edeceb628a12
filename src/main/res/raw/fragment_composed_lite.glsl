// Puts the camera frame (iChannel1, zoomed as the first pass does) back over the processed image
// (iChannel0) inside the face oval, by blendAlpha.
precision mediump float;

uniform sampler2D iChannel0;
uniform sampler2D iChannel1;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;
uniform float iTime;

uniform vec2 hovalSize;
uniform vec2 hovalOffset;
uniform float hovalRelativeWidth;
uniform float animationDuration;
uniform float blendAlpha;

varying vec2 texCoord;

void main() {
    vec4 processed = texture2D(iChannel0, gl_FragCoord.xy / iResolution.xy);
    vec2 box = (gl_FragCoord.xy - hovalOffset * iResolution.xy) / hovalSize * 2.0 - 1.0;
    float inside = dot(box, box) <= 1.0 ? blendAlpha : 0.0;
    gl_FragColor = mix(processed, texture2D(iChannel1, texCoord), inside);
}

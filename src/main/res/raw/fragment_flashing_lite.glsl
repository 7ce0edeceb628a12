// Lays the flash colour over the image by blendAlpha: nextRGB spreads from p out to radius q.x
// over lineRGB.
precision mediump float;

uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;

uniform vec2 p;
uniform vec2 q;
uniform float blendAlpha;
uniform vec3 lineRGB;
uniform vec3 nextRGB;

varying vec2 texCoord;

void main() {
    vec4 color = texture2D(iChannel0, texCoord);
    vec3 flash = distance(texCoord, p) <= q.x ? nextRGB : lineRGB;
    gl_FragColor = vec4(mix(color.rgb, flash, blendAlpha), 1.0);
}

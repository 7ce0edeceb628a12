precision mediump float;

uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;

varying vec2 texCoord;

void main() {
    gl_FragColor = texture2D(iChannel0, texCoord);
}

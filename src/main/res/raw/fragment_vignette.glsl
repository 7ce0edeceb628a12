// Darkens the image from innerRadius to outerRadius (pixels from the centre).
precision mediump float;

uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;

uniform float innerRadius;
uniform float outerRadius;

varying vec2 texCoord;

void main() {
    vec4 color = texture2D(iChannel0, texCoord);
    float distanceFromCentre = distance(gl_FragCoord.xy, iResolution.xy / 2.0);
    gl_FragColor = vec4(color.rgb * mix(1.0, 0.4, smoothstep(innerRadius, outerRadius, distanceFromCentre)), color.a);
}

// Zooms the texture by (scaleX, scaleY) about the point (offsetX, offsetY).
attribute vec4 vPosition;
attribute vec4 vTexCoord;

uniform float scaleX;
uniform float scaleY;
uniform float offsetX;
uniform float offsetY;

varying vec2 texCoord;

void main() {
    gl_Position = vPosition;
    vec2 pivot = vec2(offsetX, offsetY);
    texCoord = pivot + (vTexCoord.xy - pivot) / vec2(scaleX, scaleY);
}

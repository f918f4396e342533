precision mediump float;
uniform sampler2D uTexture;
uniform float uAlpha;
varying vec2 vTexCoord;
void main() {
	vec4 c = texture2D(uTexture, vTexCoord);
	float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));
	gl_FragColor = vec4(l, l, l, c.a) * uAlpha;
}

// Stand-in for GPUImage's GPUImageSoftLightBlendFilter (jp.co.cyberagent.android.gpuimage): the soft-light blend of its shader, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    /**
     * Per channel, as the shader: base * (overlay.a * base + 2 * overlay * (1 - base)) + base * (1 - overlay.a),
     * with base/overlay in 0..1, the overlay premultiplied by its alpha; the image keeps its alpha.
     */
    @Override
    int blend(int base, int overlay) {
        float oa = (overlay >>> 24) / 255f;
        int result = base & 0xff000000;
        for (int shift = 16; shift >= 0; shift -= 8) {
            float b = ((base >> shift) & 0xff) / 255f;
            float o = ((overlay >> shift) & 0xff) / 255f * oa;
            float v = b * (oa * b + 2f * o * (1f - b)) + b * (1f - oa);
            int c = Math.round(v * 255f);
            result |= (c < 0 ? 0 : c > 255 ? 255 : c) << shift;
        }
        return result;
    }
}

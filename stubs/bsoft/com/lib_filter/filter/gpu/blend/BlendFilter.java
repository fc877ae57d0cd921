// Stand-in for the maker's filter library (bsoft.com.lib_filter): blends an overlay image over a picture on the CPU.
package bsoft.com.lib_filter.filter.gpu.blend;

import android.graphics.Bitmap;

public class BlendFilter {
    public static final int NORMAL = 0, SCREEN = 1, MULTIPLY = 2, OVERLAY = 3;
    private final int type;
    private final Bitmap overlay;
    private float mix = 1f;

    public BlendFilter(int type, Bitmap overlay) {
        this.type = type;
        this.overlay = overlay;
    }

    /** How much of the blended result replaces the picture, 0..1. */
    public void setMix(float mix) {
        this.mix = Math.max(0f, Math.min(1f, mix));
    }

    /** A new bitmap of src's size: the overlay stretched over src, blended by the mode and mixed by mix. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] s = new int[w * h];
        src.getPixels(s, 0, w, 0, 0, w, h);
        if (overlay != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(overlay, w, h, true);
            int[] o = new int[w * h];
            scaled.getPixels(o, 0, w, 0, 0, w, h);
            for (int i = 0; i < s.length; i++) {
                float a = mix * (o[i] >>> 24) / 255f;
                int p = s[i], q = o[i];
                s[i] = (p & 0xff000000) | channel(p >> 16, q >> 16, a) << 16
                        | channel(p >> 8, q >> 8, a) << 8 | channel(p, q, a);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(s, 0, w, 0, 0, w, h);
        return out;
    }

    private int channel(int base, int top, float a) {
        int c = base & 0xff, t = top & 0xff, b;
        switch (type) {
            case SCREEN: b = 255 - (255 - c) * (255 - t) / 255; break;
            case MULTIPLY: b = c * t / 255; break;
            case OVERLAY: b = c < 128 ? 2 * c * t / 255 : 255 - 2 * (255 - c) * (255 - t) / 255; break;
            default: b = t;
        }
        return Math.round(c + (b - c) * a);
    }
}

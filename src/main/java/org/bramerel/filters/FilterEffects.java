/*
 * Reads the source into an ARGB int array, changes the pixels in place and writes them into a new
 * bitmap. Matrix effects build a 4x5 ColorMatrix and blend it with the identity by the slider
 * amount, while vignette, posterize and black and white run their own per-pixel loops.
 * renderEffect records effect and source so that setIntensity and renderPreview can redraw them at
 * a new strength; these three share the instance's lock.
 */
package org.bramerel.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The photo editor's effects, computed on the bitmap's pixels. effectIds maps each effect's
 * display name to its id in the order the editor lists them. Rendering always makes a new bitmap
 * and leaves the source as it is; the effect is blended with the source by the current intensity
 * (0-100) where FilterOptions.hasSlider says so.
 */
public class FilterEffects {
    /**
     * The ids must stay consecutive from GRAYSCALE to BLACK_WHITE, because isEffect accepts
     * exactly that range.
     */
    public static final int GRAYSCALE = 101;
    public static final int SEPIA = 102;
    public static final int NEGATIVE = 103;
    public static final int BRIGHT = 104;
    public static final int CONTRAST = 105;
    public static final int VIVID = 106;
    public static final int WARM = 107;
    public static final int COOL = 108;
    public static final int VINTAGE = 109;
    public static final int VIGNETTE = 110;
    public static final int POSTERIZE = 111;
    public static final int BLACK_WHITE = 112;

    /**
     * Insertion order is the display order, so createThumbnails returns bitmaps in the same order
     * as these keys.
     */
    public Map<String, Integer> effectIds = new LinkedHashMap<>();

    private int intensity = 100;
    /**
     * Both are set by renderEffect and read by renderPreview; lastSource is null until
     * renderEffect runs, so renderPreview needs that call first.
     */
    private int lastEffectId;
    private Bitmap lastSource;

    public FilterEffects(Context context) {
        effectIds.put("Grayscale", GRAYSCALE);
        effectIds.put("Sepia", SEPIA);
        effectIds.put("Negative", NEGATIVE);
        effectIds.put("Bright", BRIGHT);
        effectIds.put("Contrast", CONTRAST);
        effectIds.put("Vivid", VIVID);
        effectIds.put("Warm", WARM);
        effectIds.put("Cool", COOL);
        effectIds.put("Vintage", VINTAGE);
        effectIds.put("Vignette", VIGNETTE);
        effectIds.put("Posterize", POSTERIZE);
        effectIds.put("B & W", BLACK_WHITE);
    }

    static boolean isEffect(int effectId) {
        return effectId >= GRAYSCALE && effectId <= BLACK_WHITE;
    }

    /**
     * One thumbnail per effect, in effectIds order, each at full strength.
     */
    public ArrayList<Bitmap> createThumbnails(Context context, Bitmap thumbnail) {
        ArrayList<Bitmap> thumbnails = new ArrayList<>(effectIds.size());
        for (Integer id : effectIds.values()) {
            thumbnails.add(render(id, thumbnail, 100));
        }
        return thumbnails;
    }

    /**
     * Renders the effect on the source at the current intensity and remembers both for
     * renderPreview.
     */
    public synchronized Bitmap renderEffect(Context context, int effectId, Bitmap source) {
        lastEffectId = effectId;
        lastSource = source;
        return render(effectId, source, intensity);
    }

    public synchronized void setIntensity(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        intensity = Math.max(0, Math.min(100, progress));
    }

    /**
     * The last effect on the last source again, at the current intensity.
     */
    public synchronized Bitmap renderPreview() {
        return render(lastEffectId, lastSource, intensity);
    }

    private Bitmap render(int effectId, Bitmap source, int intensity) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Intensity 40 on Sepia gives 0.4; effects without a slider always get 1, so the stored
        // intensity does not change them.
        float amount = FilterOptions.hasSlider(effectId) ? intensity / 100f : 1f;
        if (effectId == VIGNETTE) {
            vignette(pixels, width, height, amount);
        } else if (effectId == POSTERIZE) {
            posterize(pixels);
        } else if (effectId == BLACK_WHITE) {
            threshold(pixels);
        } else if (isEffect(effectId)) {
            // Ids outside the effect range skip every branch, so the result is a plain copy of the
            // source.
            applyMatrix(pixels, blend(matrixFor(effectId), amount));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static ColorMatrix matrixFor(int effectId) {
        ColorMatrix m = new ColorMatrix();
        switch (effectId) {
            case GRAYSCALE:
                m.setSaturation(0);
                break;
            case SEPIA:
                m.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case NEGATIVE:
                m.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case BRIGHT:
                // A channel of 100 becomes 100 × 1.1 + 40 = 150.
                m.set(scaleAndOffset(1.1f, 1.1f, 1.1f, 40));
                break;
            case CONTRAST:
                // The offset keeps mid-grey fixed: 128 × 1.6 − 76.8 = 128, while 200 becomes 243.2
                // and 50 becomes 3.2.
                m.set(scaleAndOffset(1.6f, 1.6f, 1.6f, 128 * (1 - 1.6f)));
                break;
            case VIVID:
                m.setSaturation(2f);
                break;
            case WARM:
                m.set(scaleAndOffset(1.15f, 1.05f, 0.85f, 10));
                break;
            case COOL:
                m.set(scaleAndOffset(0.85f, 1.0f, 1.2f, 10));
                break;
            case VINTAGE:
                m.setSaturation(0.5f);
                // postConcat applies the warm scale after the desaturation, not before it.
                m.postConcat(new ColorMatrix(scaleAndOffset(1.1f, 1.0f, 0.8f, 20)));
                break;
        }
        return m;
    }

    /**
     * Rows give the red, green, blue and alpha outputs; the fifth column is an offset in 0-255
     * channel units, and alpha passes through.
     */
    private static float[] scaleAndOffset(float r, float g, float b, float offset) {
        return new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0};
    }

    /**
     * The identity matrix moved towards the effect's matrix by amount (0..1).
     */
    private static float[] blend(ColorMatrix effect, float amount) {
        float[] target = effect.getArray();
        float[] identity = new ColorMatrix().getArray();
        float[] result = new float[20];
        for (int i = 0; i < 20; i++) {
            // Example: Bright at amount 0.5 gives a scale of 1 + (1.1 − 1) × 0.5 = 1.05 and an
            // offset of 20; amount 0 gives the identity, leaving pixels unchanged.
            result[i] = identity[i] + (target[i] - identity[i]) * amount;
        }
        return result;
    }

    private static void applyMatrix(int[] pixels, float[] m) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The unsigned shift keeps alpha in 0-255; the other channels are masked.
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            // Each channel was clamped to 0-255, so the shifts cannot spill into a neighbouring
            // byte.
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
    }

    /**
     * Darkens towards the corners: the centre stays, the corners lose up to 70% at full amount.
     */
    private static void vignette(int[] pixels, int width, int height, float amount) {
        float cx = width / 2f, cy = height / 2f;
        // Squared distance from the centre to a corner, so the ratio below runs from 0 at the
        // centre to nearly 1 at the corners.
        float maxDistance = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                // Example at amount 0.5: a pixel halfway to a corner has ratio 0.25, so the factor
                // is 1 − 0.7 × 0.5 × 0.25 = 0.9125.
                float factor = 1 - 0.7f * amount * (dx * dx + dy * dy) / maxDistance;
                int i = y * width + x, c = pixels[i];
                // Alpha is kept, and the factor never exceeds 1, so channels only darken.
                pixels[i] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) * factor) << 16)
                        | (clamp(((c >> 8) & 0xff) * factor) << 8) | clamp((c & 0xff) * factor);
            }
        }
    }

    /**
     * Four levels per channel.
     */
    private static void posterize(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The shifts are not masked here because level masks its input to the low byte.
            pixels[i] = (c & 0xff000000) | (level(c >> 16) << 16) | (level(c >> 8) << 8) | level(c);
        }
    }

    private static int level(int channel) {
        // Maps 0-63 to 0, 64-127 to 85, 128-191 to 170 and 192-255 to 255; for example 100 gives 1
        // × 85 = 85.
        return ((channel & 0xff) / 64) * 85;
    }

    /**
     * Black or white by luminance.
     */
    private static void threshold(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The weights are the Rec. 601 luma coefficients; a grey of 128 in every channel sums
            // to 128 and turns white.
            float luminance = 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
            pixels[i] = (c & 0xff000000) | (luminance >= 128 ? 0xffffff : 0);
        }
    }

    private static int clamp(float value) {
        // Truncates rather than rounds, so 12.9 becomes 12.
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}

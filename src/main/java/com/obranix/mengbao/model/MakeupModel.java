/*
 * Builds makeup overlays for a photo from a landmark table and asset masks, then flattens them
 * into makeup.png in AppDirs.getMakeupDir(). Static helpers turn bitmaps into lightness, alpha or
 * gray masks and tint them with a flat color. Other helpers sample skin color and mask shape, and
 * search for soft-light or hard-light colors whose repeated blending moves a base color toward a
 * target; the GPUImage soft light filter then applies those colors. prepareLipMask has to run
 * first: it sets context, templates, presetValues and the image size, and writes mouth_mask.png
 * through the native Mouthwarp. startMakeup then clears the shared layers list and starts a worker
 * thread, while addEyeShadow, addEyeLine, addEyeLash and addBlush append placement records to that
 * list. composeResult draws each record's res_<tag>_warp.png plus the tinted mouth mask, renames
 * the result into place and deletes the res_ files.
 */
package com.obranix.mengbao.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;

import com.obranix.mengbao.util.BitmapUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold per-photo state; startMakeup and renderInBackground hand this same instance to
 * the tasks they start on new threads, while the static members need no instance.
 */
public class MakeupModel {

    /**
     * Set only by prepareLipMask; loadMakeupAsset and readAssetText read assets through it, so
     * every asset or template lookup depends on prepareLipMask having run.
     */
    private Context context;
    /**
     * Size of the photo decoded in prepareLipMask; composeResult makes its output canvas exactly
     * this size.
     */
    private int imgWidth, imgHeight;
    /**
     * Landmark table: entry n is an array whose element 0 is an x and element 1 a y in photo
     * coordinates, read only through getPresetValue.
     */
    private JSONArray presetValues;

    /**
     * Chosen in prepareLipMask from landmark gaps; it selects both the lip mask asset and its
     * anchor points.
     */
    private boolean lipOpen = false;

    /**
     * Index into templates, set by startMakeup and read by buildMakeupData and composeResult to
     * find the active template.
     */
    int makeupIndex = 0;
    /**
     * One map per overlay layer, with keys tag, file, color, amount, srcPoints, dstPoints, x, y, w
     * and h, and optionally mirror or blush. composeResult draws them in list order, so later
     * entries cover earlier ones; startMakeup clears the list.
     */
    ArrayList<HashMap<String, Object>> layers = new ArrayList<HashMap<String, Object>>();
    int layerIndex = 0;
    /**
     * The data array of makeup_template.json, loaded by prepareLipMask; null before that or when
     * parsing fails.
     */
    JSONArray templates;
    String resultPath = "";
    /**
     * Built with a reference back to this model; the lint check for handler classes that keep
     * their owner alive is suppressed here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MakeupHandler( this );

    public native void ImageWarp(int countryId,
                                 int[] pstSourcePoints,
                                 int[] pstTargetPoints,
                                 int nWidth,
                                 int nHeight);

    /**
     * prepareLipMask saves res_tmp.png, passes four x,y anchor pairs in its 640x640 mask canvas
     * and four landmark pairs in the photo, and then decodes res_tmp_warp.png from the same
     * directory.
     */
    public native void Mouthwarp( int[] pstSourcePoints, int[] pstTargetPoints);

    /**
     * Five weights summing to 100, so the weighted sum in computeIntensity of components in 0..100
     * lands near 0..100; a new array is returned on each call, so callers can change it freely.
     */
    public static int[] getDefaultWeights() { return new int[]{10, 30, 30, 20, 10}; }

    /*
     * 根据各分量及其权重计算0~100之间的强度值，首个分量小于60时按其30%计算
     */
    public static int computeIntensity(int[] rgbColor)
    {
        // Needs at least five components whenever the first is 60 or more, since the loop runs
        // over all five weights. Example [80,50,50,50,50]: 8+15+15+10+5 = 53. Example [50,...]:
        // the first component alone gives (int)(50*0.3) = 15, and the others are ignored.
        int computedIntensity = 0;

        int[] weights = getDefaultWeights();
        if( rgbColor[0] >= 60 )
        {
            for( int j = 0; j < weights.length; ++j ) {
                // weights[j]*rgbColor[j] is an integer product, divided as float and rounded up
                // per term, so five fractional terms can add up to 4 more than rounding the total
                // once; the clamp below keeps the result in 0..100.
                computedIntensity += Math.ceil( weights[j] * rgbColor[j] / 100f );
            }
        }
        else {computedIntensity = (int)(rgbColor[0] * 0.3);
        } // end if

        // 判断极值
        if( computedIntensity < 0 ) { computedIntensity = 0; }
        else if( computedIntensity > 100 ) { computedIntensity = 100; }

        return computedIntensity;
    } // end method

    /**
     * 按原图亮度生成指定颜色的图层，intensity为Alpha的倍数
     */
    public static Bitmap applyMakeupColor(Context context, Bitmap imageOri, int[] color, double intensity) {
        // Alpha comes from each pixel's (max+min)/2 lightness times intensity, and RGB is set to
        // color; the result depends on the bitmap, color and intensity alone.
        return colorizeLuminance(imageOri, color, intensity);
    } // end method

    /*
     * 逐步逼近：每一轮在0~255中寻找使混合结果最接近目标值intLevel2的顶层值，
     * 记录[顶层值, 混合结果]，并以混合结果作为下一轮的底层值
     */
    public static ArrayList<int[]> buildChannelCurve(int curveId, int intLevel1, int intLevel2, double gain) {
        // curveId 0 blends with softLightChannel and any other value with screenChannel. Each
        // round scans all 256 top values against the current base and keeps the first j whose
        // blended result is closest to intLevel2 with a nonzero gap under 255, so an exact hit is
        // never chosen. The list stops when a round's best result repeats the previous one (which
        // starts at 0) or lands within 1 of the target, and it holds at most 256 pairs.
        ArrayList<int[]> curve = new ArrayList<int[]>();

        int newOri;
        int tmp;
        int minIntervalVal;
        int newIntervalVal = 0, intervalVal = 0, lastIntervalVal = 0;

        // If no j qualifies in a round, intervalVal and newIntervalVal keep last round's values,
        // so the repeat test below ends the loop; in the first round that leaves the list empty.
        for (int i=0; i<256; i++)
        {
            minIntervalVal = 255;
            for (int j=0; j<256; j++)
            {
                newOri = (curveId == 0) ? softLightChannel(intLevel1, j, gain) : screenChannel(intLevel1, j, gain);
                tmp = Math.abs( newOri - intLevel2 );
                if (tmp > 0 && tmp < minIntervalVal) { minIntervalVal = tmp; intervalVal = j; newIntervalVal = newOri; }
            }

            // Comparing against the previous result stops on a base that no longer moves; a first
            // best result of 0 also stops here with nothing added.
            if (lastIntervalVal == newIntervalVal) { break; }
            else { curve.add( new int[]{intervalVal, newIntervalVal} ); }

            tmp = Math.abs( newIntervalVal - intLevel2 );
            // A gap of 0 or 1 counts as reaching the target. Otherwise the blended result becomes
            // the base for the next round, so entry k's top value is blended over the result of
            // entry k-1.
            if (tmp == 0 || tmp == 1) { break; }
            else {
                lastIntervalVal = newIntervalVal;
                intLevel1 = newIntervalVal;
            }
        }

        // Callers read the list size as a layer count and each entry's element 0 as a layer color.
        return curve;
    } // end method

    // 单通道柔光混合，结果按gain与底层值插值
    public static int softLightChannel(int a, int b, double gain)
    {
        // Above 128 the top value lightens the base toward its square root; at or below 128 it
        // darkens toward its square. 128 is almost neutral: a=128, b=128 gives (128/255)^2*(-1) +
        // 128 = 127.75, rounded up to 128.
        double color = (b > 128)
                ? ( a * (255D - b) / 128D  + Math.sqrt(a / 255D) * (2D * b - 255D) )
                : ( Math.pow(a / 255D, 2D) * (255D - 2D * b) + (a * b / 128D) );

        // gain 1 keeps only the blend and 0 only the base a; values between mix linearly, and the
        // sum is rounded up with no clamping.
        return (int)Math.ceil(color * gain + a * (1D-gain));
    } // end method

    // 单通道强光混合，结果按gain与底层值插值
    public static int screenChannel(int a, int b, double gain)
    {
        // Above 128 the doubled top screens the base, and at or below it multiplies. Example
        // a=100, b=200 gives 255 - 155*55/128 = 188.4, then 189; b=128 returns a unchanged.
        double color = (b > 128)
                ? ( 255D - (255D - a) * (255D - b) / 128D )
                : (a * b / 128D);

        // For a and b in 0..255 the blend stays within 0..255, so the result does too whenever
        // gain is between 0 and 1.
        return (int)Math.ceil(color * gain + a * (1D-gain));
    } // end method

    /**
     * Returns hue in degrees 0..360, and saturation and value in 0..1, from channels in 0..255. A
     * sorted copy gives max and min; when two channels tie for max, the earlier branch wins, red
     * before green before blue. Example (255,128,0): s = 1, v = 1, and red is max with green >=
     * blue, so h = 60*128/255 = 30.1.
     */
    public static float[] rgbToHsv(int rV, int gV, int bV) {
        int[] rgbA = new int[]{rV, gV, bV};
        Arrays.sort(rgbA);
        int maxV = rgbA[2];
        int minV = rgbA[0];

        // Pure black gives s 0 instead of dividing by zero; gray, where max equals min, gives h 0.
        float s = maxV == 0 ? 0f : (float)(maxV-minV)/maxV;
        float h = 0;
        float v = (float)maxV/255;

        if (maxV == minV) h = 0;
        else if (maxV == rV && gV >= bV) h = 0+60f*(gV-bV)/(maxV-minV);
        else if (maxV == rV && gV < bV) h = 360+60f*(gV-bV)/(maxV-minV);
        else if (maxV == gV) h = 120+60f*(bV-rV)/(maxV-minV);
        else if (maxV == bV) h = 240+60f*(rV-gV)/(maxV-minV);

        return new float[]{h, s, v};
    } // end method

    //--------------------------------------------------------------------------------

    /**
     * - hex: "#RRGGBB" 或 "#AARRGGBB" 格式的颜色，Alpha部分被忽略
     */
    public static Bitmap tintWithHexColor(Bitmap maskOri, String hex, double intensity) {
        // Every # is removed, then an 8-digit value loses its first two digits, so "#FF112233"
        // tints with 0x112233; text that is not hex throws NumberFormatException from parseInt.
        hex = hex.replace("#", "");
        Integer rgbColor = Integer.parseInt(hex.length() == 8 ? hex.substring(2) : hex, 16);
        return tintWithRgb(maskOri, rgbColor, intensity);
    } // end method

    public static Bitmap tintWithRgb(Bitmap maskOri, int rgbColor, double intensity) {
        // Splits the packed value into 0..255 channels; anything above bit 23 is dropped by the
        // masks.
        int[] rgbArray = {rgbColor >> 16 & 0xFF, rgbColor >> 8 & 0xFF, rgbColor >> 0 & 0xFF};
        return tintWithRgbArray(maskOri, rgbArray, intensity);
    } // end method

    /**
     * - (int[3])rgbColor: [R,G,B]颜色
     */
    public static Bitmap tintWithRgbArray(Bitmap maskOri, int[] rgbColor, double intensity) {
        // The mask's alpha times intensity, capped at 255, becomes the alpha of a flat color, as
        // done in applyColorTint.
        return applyColorTint(maskOri, rgbColor, intensity);
    } // end method

    // 以红色通道乘以value作为基准，生成不透明的图像
    public static Bitmap adjustBrightness(Bitmap bitmap, double value) {
        // Only red matters: every output channel becomes min(255, red*value), truncated, so the
        // result is opaque gray. Example: red 100 with value 1.5 gives gray 150, and red 200 gives
        // 255. Callers feed this to toLightnessMap, whose (max+min)/2 of a gray pixel is that same
        // level.
        int[] pixels = new int[ bitmap.getWidth() * bitmap.getHeight() ];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int redF, greenF, blueF;
        double redTmp, greenTmp, blueTmp;
        for( int i = 0; i < pixels.length; ++ i ) {
            redF = (pixels[i]&0x00FF0000)>>16;
            greenF = (pixels[i]&0x0000FF00)>>8;
            blueF =  pixels[i]&0x000000FF;

            // A NaN product, as when value is infinite and red is 0, fails the > 255 test and
            // converts to 0.
            redTmp = redF * value;
            redF = (int)(redTmp>255 ? 255 : redTmp);
            greenTmp = redTmp;
            greenF = (int)(greenTmp>255 ? 255 : greenTmp);
            blueTmp = redTmp;
            blueF = (int)(blueTmp>255 ? 255 : blueTmp);

            // Alpha is forced to 0xFF, and the green and blue read from the input are replaced by
            // the red-based level.
            pixels[i] = 0xFF000000 | redF<<16 | greenF<<8 | blueF;
        } // end for

        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    } // end method

    // 以Alpha值生成不透明的灰度图
    public static Bitmap toAlphaGrayscale(Bitmap bitmap) {
        // Copies each pixel's alpha into R, G and B of an opaque pixel, so a transparent area
        // turns black and a solid one white; prepareLipMask uses it to hand the lip shape to the
        // warp as a gray image.
        int[] pixels = new int[ bitmap.getWidth() * bitmap.getHeight() ];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int alphaF;
        for( int i = 0; i < pixels.length; ++ i ) {
            alphaF = (pixels[i]>>24) & 0xFF;
            pixels[i] = 0xFF000000 | alphaF<<16 | alphaF<<8 | alphaF;
        } // end for

        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    } // end method

    // 以像素亮度 (max+min)/2 作为Alpha值，生成白色的Mask
    public static Bitmap toLightnessMap(Bitmap bitmap) {
        // The output color is always white; only alpha carries data, set to (max+min)/2 of the
        // input RGB, and the input alpha is ignored.
        int[] pixels = new int[ bitmap.getWidth() * bitmap.getHeight() ];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int tmp, lightness, redF, greenF, blueF;
        for( int i = 0; i < pixels.length; ++ i ) {
            redF = (pixels[i]&0x00FF0000)>>16;
            greenF = (pixels[i]&0x0000FF00)>>8;
            blueF =  pixels[i]&0x000000FF;

            // 求最小值(redF)和最大值(blueF)
            if( greenF <= redF ) {
                // These swaps leave the minimum channel in redF and the maximum in blueF. Example
                // (200,50,100): green < red swaps them to red 50 and green 200; blue 100 is not
                // below red 50, so blue takes 200, and lightness = (200+50)/2 = 125.
                if( greenF < redF ) { tmp = redF; redF = greenF; greenF = tmp; }
                else { greenF = redF; }
            }
            // When blue is larger than green it is already the maximum and stays, and redF already
            // holds the smaller of red and green.
            if( blueF <= greenF ) {
                if( blueF < redF ) { redF = blueF; blueF = greenF; }
                else { blueF = greenF; }
            }
            lightness = (blueF + redF) / 2;

            // lightness is at most 255, so shifting it into the top byte cannot spill into the
            // color bits.
            pixels[i] = lightness<<24 | 0x00FF0000 | 0x0000FF00 | 0x000000FF;
        } // end for

        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    } // end method

    // 以像素亮度乘以intensity作为Alpha值，填充指定颜色
    public static Bitmap colorizeLuminance(Bitmap bitmap, int[] rgb, double intensity) {
        // Computes the same lightness as toLightnessMap, but scales it by intensity into alpha and
        // pairs it with the given color.
        int[] pixels = new int[ bitmap.getWidth() * bitmap.getHeight() ];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int tmp;
        int lightness, alphaF, redF, greenF, blueF;
        for( int i = 0; i < pixels.length; ++ i ) {
            redF = (pixels[i]&0x00FF0000)>>16;
            greenF = (pixels[i]&0x0000FF00)>>8;
            blueF =  pixels[i]&0x000000FF;

            // 求最小值(redF)和最大值(blueF)
            if( greenF <= redF ) {
                if( greenF < redF ) { tmp = redF; redF = greenF; greenF = tmp; }
                else { greenF = redF; }
            }
            if( blueF <= greenF ) {
                if( blueF < redF ) { redF = blueF; blueF = greenF; }
                else { blueF = greenF; }
            }
            lightness = (blueF + redF) / 2;

            // Unlike applyColorTint there is no 255 cap here, so intensity decides the range:
            // intensity 1 keeps alpha in 0..255, and lightness 200 with intensity 0.5 gives 100.
            alphaF = (int)(lightness * intensity);
            // rgb entries are shifted in as they are, so each must already be in 0..255.
            pixels[i] = alphaF<<24 | rgb[0]<<16 | rgb[1]<<8 | rgb[2];
        } // end for

        return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    } // end method

    //--------------------------------------------------------------------------------

    public static int[] detectSkinAverag(Bitmap bitmap) {
        // Averages only the pixels that pass one of two skin tests and returns [R,G,B,brightness],
        // the four-entry layout that applySoftLightLayers and applyScreenLayers take as colorBase
        // and colorCustom.
        int[] pixels = new int[ bitmap.getWidth() * bitmap.getHeight() ];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // 统计符合肤色条件的像素，返回[R,G,B,平均亮度]
        int r = 0, g = 0, b = 0, redF, greenF, blueF, n = 0;
        for( int i = 0; i < pixels.length; ++ i ) {
            redF = (pixels[i]&0x00FF0000)>>16;
            greenF = (pixels[i]&0x0000FF00)>>8;
            blueF = pixels[i]&0x000000FF;

            // A pixel counts if it passes either test; the single & between the green and blue
            // checks evaluates both sides but gives the same truth value as &&.
            if(    ( (redF>95) && ((greenF>40) & (blueF>20))
                    && (redF-blueF>15) && (redF-greenF>15) )
                    || ((redF>200) && (greenF>210) && (blueF>170) && (Math.abs(redF-blueF)<=15)
                    && (redF>blueF) && (greenF>blueF)) )
            {
                r += redF; g += greenF; b += blueF; ++n;
            } // end if
        } // end for

        // With no matching pixel n becomes 1, so the result is all zeros instead of a division by
        // zero. The sums are integers, so r/n is already truncated before Math.ceil sees it.
        // Example: pixels (200,100,80) and (210,110,90) give [205,105,85,131], with 131 = 395/3
        // truncated.
        if(n == 0) n = 1;
        return new int[]{ (int)Math.ceil(r/n), (int)Math.ceil(g/n), (int)Math.ceil(b/n),
                (int)Math.ceil((r/n + g/n + b/n)/3) };
    } // end method

    /**
     * Returns [upper, lower]: the percentage of pixels with nonzero alpha in rows above a quarter
     * of the height, and in the remaining rows. Example 10x100: rows 0..24 form the upper part,
     * and 125 covered pixels there give 100*125/250 = 50.
     */
    public static int[] computeRegionCoverage(Bitmap bitmap) {
        int[] pixels = new int[ bitmap.getWidth() * bitmap.getHeight() ];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth(), height = bitmap.getHeight();

        int alpha;
        int lowerPix = 0, upperPix = 0;
        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
                alpha = (pixels[ i*width+j ]>>24) & 0xFF;
                if (alpha > 0) {
                    // Rows are sorted by i < height*0.25 but divided by exactly a quarter of the
                    // area. When height is not a multiple of 4 the figures do not match the row
                    // counts: height 10 puts rows 0..2 in the upper part against a 2.5-row
                    // denominator, so full coverage reads 120.
                    if (i < height*0.25) { ++upperPix; }
                    else { ++lowerPix; }
                } // end if
            } // end for
        } // end for

        // 100*upperPix is an int product, which is then divided as a double and truncated by the
        // cast.
        return new int[]{ (int)(100*upperPix/(width*height*0.25)), (int)(100*lowerPix/(width*height*0.75)) };
    } // end method

    /**
     * Scans a mask's alpha row by row and returns 12 ints, six x,y pairs that start at 0 and stay
     * 0 when no pixel fits. Pair 10/11 is the first pixel in the center column with alpha above
     * 128. Pairs 0/1 and 2/3 are the first such pixels left of center in the rows at half and 0.7
     * of the height, and 8/9 and 6/7 the first pixels right of center in those rows with alpha
     * below 128. Pair 4/5 is the last drop from above 128 to below 128 below the 0.7 row.
     */
    public static JSONArray detectFacialLandmarks(Bitmap bitmap, float angle) {
        int[] pixels = new int[ bitmap.getWidth() * bitmap.getHeight() ];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth(), height = bitmap.getHeight();

        // 设置mask边界线上的若干点坐标
        int alpha;
        int lastAlpha = 0;
        JSONArray mask = new JSONArray();
        for (int i = 0; i < 6; i++)
        {
            mask.put( 0 );
            mask.put( 0 );
        } // end for

        // 寻找mask上的点
        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
                alpha = (pixels[ i*width+j ]>>24) & 0xFF;
                try {
                    // A pair counts as filled once its y is nonzero, so a hit in row 0, possible
                    // only for the center column, is replaced by any later hit. Only the first
                    // matching branch runs for a pixel, in the order written.
                    if( (j == (int)(width*0.5)) && (alpha > 128) && (mask.getInt(11) == 0) )
                    { mask.put(10, j); mask.put(11, i); }
                    else if( (j < width*0.5) && (i == (int)(height*0.5)) && (alpha > 128) && (mask.getInt(1) == 0) )
                    { mask.put(0, j); mask.put(1, i); }
                    else if( (j > width*0.5) && (i == (int)(height*0.5)) && (alpha < 128) && (mask.getInt(9) == 0) )
                    { mask.put(8, j); mask.put(9, i); }
                    else if( (j < width*0.5) && (i == (int)(height*0.7)) && (alpha > 128) && (mask.getInt(3) == 0) )
                    { mask.put(2, j); mask.put(3, i); }
                    else if( (j > width*0.5) && (i == (int)(height*0.7)) && (alpha < 128) && (mask.getInt(7) == 0) )
                    { mask.put(6, j); mask.put(7, i); }
                    else if( (i > (int)(height*0.7)) && (lastAlpha > 128) && (alpha < 128) )
                    { mask.put(4, j); mask.put(5, i); }

                } catch (JSONException e) { e.printStackTrace(); }

                // lastAlpha is not reset at row starts, so the first pixel of a row is compared
                // with the last pixel of the row above.
                lastAlpha = alpha;
            } // end for
        } // end for

        // 按角度绕图像中心旋转各点
        if (angle != 0) {
            // Rotation is by angle in radians about the image center, and points never found at
            // (0,0) rotate too. Example 100x100 with angle pi/2: (60,50) is offset (10,0) from the
            // center and maps to (50,60).
            int x, y;
            for (int i = 0; i < mask.length(); i += 2)
            {
                try {
                    x = mask.getInt(i);
                    y = mask.getInt(i+1);
                    mask.put(i, (int) ((x-width*0.5)*Math.cos(angle)-(y-height*0.5)*Math.sin(angle)+width*0.5) );
                    mask.put(i+1, (int) ((x-width*0.5)*Math.sin(angle)+(y-height*0.5)*Math.cos(angle)+height*0.5) );
                } catch (JSONException e){ e.printStackTrace(); }
            } // end for
        } // end if

        return mask;
    } // end method

    /*
     * 以mask的Alpha乘以intensity作为Alpha值，填充指定颜色
     */
    public static Bitmap applyColorTint(Bitmap maskWarp, int[] rgb, double intensity) {
        // Keeps the mask's shape through alpha only and replaces RGB with rgb. Alpha is scaled by
        // intensity, truncated and capped at 255. Alpha 200 with intensity 0.5 gives 100. With the
        // 8.0 that composeResult uses for its default lip color, any alpha from 32 up becomes 255,
        // while 31 gives 248.
        int[] pixels = new int[ maskWarp.getWidth() * maskWarp.getHeight() ];
        maskWarp.getPixels(pixels, 0, maskWarp.getWidth(), 0, 0, maskWarp.getWidth(), maskWarp.getHeight());

        int alphaF;
        for( int i = 0; i < pixels.length; ++ i ) {
            alphaF = (pixels[i]>>24) & 0xFF;
            alphaF = (int)(alphaF * intensity);
            if( alphaF > 255 ) { alphaF = 255; }
            pixels[i] = alphaF<<24 | rgb[0]<<16 | rgb[1]<<8 | rgb[2];
        } // end for

        return Bitmap.createBitmap(pixels, maskWarp.getWidth(), maskWarp.getHeight(), Bitmap.Config.ARGB_8888);
    } // end method

    // 多次柔光叠加，使原图颜色由colorBase逼近colorCustom
    // - (int[4])colorBase / colorCustom: [R,G,B,亮度]
    public static Bitmap applySoftLightLayers(Context context, Bitmap imageOri, int colorBase[], int[] colorCustom, double intensity) {
        // Both colorBase and colorCustom need four entries. After at least one pass, the result is
        // a new bitmap from GPUImage rather than imageOri; a null image returns null before
        // anything is allocated.
        if(imageOri == null) return null;

        // 1、计算各通道从基色到目标色的柔光映射路径
        ArrayList<int[]> curveR = buildChannelCurve(0, colorBase[0], colorCustom[0], colorBase[3]/255D);
        ArrayList<int[]> curveG = buildChannelCurve(0, colorBase[1], colorCustom[1], colorBase[3]/255D);
        ArrayList<int[]> curveB = buildChannelCurve(0, colorBase[2], colorCustom[2], colorBase[3]/255D);

        // 2、每一条路径表示一次叠加，层数取各通道路径数的最大值
        int layers = 1;
        int lR = curveR.size(), lG = curveG.size(), lB = curveB.size();
        // layers starts at 1, so even three empty curves yield one pass, which then uses 128 for
        // every channel.
        if( lR > 1 ) layers = lR; if( lG > layers ) layers = lG; if( lB > layers ) layers = lB;

        // 3、按目标亮度与基色亮度之比调整原图
        Bitmap imageAdjusted = adjustBrightness(imageOri, (float)(1D * intensity * colorCustom[3]/colorBase[3]));

        // 4、生成单通道的Mask
        Bitmap imageMask = toLightnessMap(imageAdjusted);
        // The adjusted copy exists only to feed the mask. Its gray level is min(255, red*factor)
        // with factor intensity*colorCustom[3]/colorBase[3], e.g. 1*150/100 = 1.5, and
        // toLightnessMap turns that level into alpha. A colorBase[3] of 0 makes the factor
        // infinite or NaN.
        imageAdjusted.recycle();
        imageAdjusted = null;

        // 5、最多叠加3层
        layers = layers > 3 ? 3 : layers;
        int R = 0, G =0, B = 0, r0 = 0, g0 = 0, b0 = 0;
        GPUImage gpuImage = null;
        Bitmap imageTmp = null;
        // An OutOfMemoryError anywhere in the loop ends it silently; imageOri then holds the last
        // completed pass, or the input if none finished, and that is returned.
        try{
            gpuImage = new GPUImage(context);
            for(int i = 0; i < layers; i ++) {
                // A channel whose curve has fewer entries than the pass index uses 128, which
                // softLightChannel and screenChannel treat as nearly neutral: a top of 128 returns
                // the base almost unchanged.
                R = lR >= (i+1) ? ((int[])curveR.get(i))[0] : 128;
                G = lG >= (i+1) ? ((int[])curveG.get(i))[0] : 128;
                B = lB >= (i+1) ? ((int[])curveB.get(i))[0] : 128;

                // 6-1、与上一次叠加的颜色相差太小，跳过
                if( i > 0 && (Math.abs(R-r0)+Math.abs(G-g0)+Math.abs(B-b0) < 50) ) { continue; }

                // 6-2、生成叠加颜色层
                imageTmp = applyColorTint(imageMask, new int[]{R, G, B}, intensity);

                // 7、交给GPU做柔光混合
                GPUImageTwoInputFilter filter = new GPUImageSoftLightBlendFilter();
                // Each pass blends the tint layer over the current image, and the result becomes
                // imageOri, so the next pass starts from the previous output.
                filter.setBitmap(imageTmp);
                gpuImage.setImage(imageOri);
                gpuImage.setFilter(filter);

                // 8、柔光运算，回收对象空间
                imageOri = gpuImage.getBitmapWithFilterApplied();
                // deleteImage drops GPUImage's current image, so the next pass's setImage starts
                // fresh.
                gpuImage.deleteImage();

                // 9、回收临时图层
                imageTmp.recycle();
                imageTmp = null;

                // r0, g0 and b0 change only after a pass runs, because the skip test uses
                // continue, so each later color is compared with the last applied one. Example:
                // after (140,120,110), a next color of (150,130,120) differs by 30 in total, under
                // 50, and is skipped.
                r0 = R; g0 = G; b0 = B;
            } // end for

        } catch(OutOfMemoryError e) {}

        // The mask is recycled on both the normal and the out-of-memory path, after its last use
        // by applyColorTint.
        imageMask.recycle();
        imageMask = null;

        return imageOri;
    } // end method

    // 与applySoftLightLayers相同，但映射路径按强光混合计算
    // - (int[4])colorBase / colorCustom: [R,G,B,亮度]
    public static Bitmap applyScreenLayers(Context context, Bitmap imageOri, int colorBase[], int[] colorCustom, double intensity) {
        if(imageOri == null) return null;

        // 1、计算各通道从基色到目标色的强光映射路径
        ArrayList<int[]> curveR = buildChannelCurve(1, colorBase[0], colorCustom[0], colorBase[3]/255D);
        ArrayList<int[]> curveG = buildChannelCurve(1, colorBase[1], colorCustom[1], colorBase[3]/255D);
        ArrayList<int[]> curveB = buildChannelCurve(1, colorBase[2], colorCustom[2], colorBase[3]/255D);

        // 2、每一条路径表示一次叠加，层数取各通道路径数的最大值
        int layers = 1;
        int lR = curveR.size(), lG = curveG.size(), lB = curveB.size();
        // The same layer count rules apply: at least one pass, and at most three after the cap
        // below.
        if (lR > 1) layers = lR; if (lG > layers) layers = lG; if (lB > layers) layers = lB;

        // 3、按目标亮度与基色亮度之比调整原图
        Bitmap imageAdjusted = adjustBrightness(imageOri, (float)(1D * intensity * colorCustom[3]/colorBase[3]));

        // 4、生成单通道的Mask
        Bitmap imageMask = toLightnessMap(imageAdjusted);
        // Uses the same brightness factor and lightness mask as applySoftLightLayers.
        imageAdjusted.recycle();
        imageAdjusted = null;

        // 5、最多叠加3层
        layers = layers > 3 ? 3 : layers;
        int R = 0, G = 0, B = 0, r0 = 0, g0 = 0, b0 = 0;
        GPUImage gpuImage = null;
        Bitmap imageTmp = null;
        // An out-of-memory error ends the loop and the last completed result is returned, as in
        // applySoftLightLayers.
        try{
            gpuImage = new GPUImage(context);
            for(int i = 0; i < layers; i ++) {
                // Exhausted curves fall back to 128; with screenChannel a top of 128 returns the
                // base exactly, since a*128/128 = a.
                R = lR >= (i+1) ? ((int[])curveR.get(i))[0] : 128;
                G = lG >= (i+1) ? ((int[])curveG.get(i))[0] : 128;
                B = lB >= (i+1) ? ((int[])curveB.get(i))[0] : 128;

                // 6-1、与上一次叠加的颜色相差太小，跳过
                if( i > 0 && (Math.abs(R-r0)+Math.abs(G-g0)+Math.abs(B-b0) < 50) ) { continue; }

                // 6-2、生成叠加颜色层
                imageTmp = applyColorTint(imageMask, new int[]{R, G, B}, intensity);

                // 7、交给GPU做柔光混合
                GPUImageTwoInputFilter filter = new GPUImageSoftLightBlendFilter();
                filter.setBitmap(imageTmp);
                gpuImage.setImage(imageOri);
                gpuImage.setFilter(filter);

                //8、柔光运算，回收对象空间
                imageOri = gpuImage.getBitmapWithFilterApplied();
                gpuImage.deleteImage();

                // 9、回收临时图层
                imageTmp.recycle();
                imageTmp = null;

                // Updated only for passes that run, so the skip test compares against the last
                // applied color.
                r0 = R; g0 = G; b0 = B;
            } // end for

        } catch(OutOfMemoryError e) {}

        imageMask.recycle();
        imageMask = null;

        return imageOri;
    } // end method

    /**
     * Null until prepareLipMask has loaded the template file.
     */
    public JSONArray getTemplates() {
        return templates;
    }

    /**
     * Reads path under the makeup/ folder of the app assets. Returns null if the asset cannot be
     * opened, and the decoder's null if the bytes are not an image; context must already be set by
     * prepareLipMask.
     */
    Bitmap loadMakeupAsset(  String path ) {
        AssetManager am = context.getResources().getAssets();
        Bitmap imgBmp = null;
        try{
            path = "makeup/" + path;
            InputStream is = am.open(path);
            imgBmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) { e.printStackTrace(); }

        return imgBmp;
    }

    /**
     * Returns the asset's lines joined with no separator. JSON tolerates this because newlines
     * between tokens are whitespace and strings cannot hold raw line breaks. Any exception is
     * printed, and whatever was read so far is returned.
     */
    private String readAssetText(String filename) {
        String content = "";
        try {
            filename = "makeup/" + filename;
            InputStream is = context.getResources().getAssets().open( filename );
            BufferedReader br = new BufferedReader( new InputStreamReader(is) );
            // filename is reused as the line buffer once the stream is open.
            while( (filename = br.readLine()) != null ) {
                content += filename;
            } // end while
            br.close();
        } catch( Exception e ) { e.printStackTrace(); }

        return content;
    }

    /**
     * Parses makeup_resource.json on every call. It expects data entries with category and a
     * shapes array whose entries have id and masks. It returns the masks of the shape whose id
     * equals shapes inside the first matching category, or null when that category has no such
     * shape, no category matches or parsing fails.
     */
    private JSONArray findMaskArray(String category, String shapes) {
        JSONArray mArr = null;

        String jsonSrc = readAssetText( "makeup_resource.json" );
        try {
            JSONArray masks = new JSONObject(jsonSrc).getJSONArray("data");
            for( int i = 0; i < masks.length(); ++i ){
                JSONObject tmp = (JSONObject)masks.opt(i);
                if( tmp.optString("category").equals(category) ){
                    JSONArray masksInfo = tmp.getJSONArray("shapes");
                    for( int j = 0; j < masksInfo.length(); ++j ){
                        JSONObject infoTmp = (JSONObject)masksInfo.opt(j);
                        if( infoTmp.optString("id").equals(shapes) ){
                            mArr = (JSONArray)infoTmp.get("masks");
                            break;
                        } // end if
                    } // end for
                    // The search ends at the first category match even when none of its shapes
                    // matched.
                    break;
                } // end if
            } // end for
        } catch( JSONException e ){ e.printStackTrace(); }

        return mArr;
    } // end method

    /**
     * Returns the data array of makeup_template.json, or null if the text does not parse.
     * composeResult expects each entry to hold a setting object, which may contain lipstick with
     * colors and amounts.
     */
    private JSONArray loadTemplateList() {
        JSONArray jsonArr = null;

        String jsonSrc = readAssetText( "makeup_template.json" );
        try {
            jsonArr = new JSONObject(jsonSrc).getJSONArray("data");
        } catch( JSONException e ){ e.printStackTrace(); }

        return jsonArr;
    } // end method

    /**
     * Reads presetValues[x][y]; callers use y 0 for the horizontal and y 1 for the vertical
     * coordinate. A JSONException from the inner get, such as y beyond the pair, yields -1.
     */
    private int getPresetValue(int x, int y) {
        int retVal = -1;
        try {
            retVal = (Integer)(((JSONArray)presetValues.opt(x)).get(y));
        } catch( JSONException e ){ e.printStackTrace(); }

        return retVal;
    } // end method

    /**
     * Must run before any other instance method. It sets context, templates and presetValues,
     * records the photo size, decides lipOpen and writes mouth_mask.png, which composeResult later
     * tints and draws.
     */
    public void prepareLipMask(Context context, String imagePath, JSONArray presetValues) {
        this.context = context;
        this.templates = loadTemplateList();
        this.presetValues = presetValues;

        Bitmap imagePrepare = BitmapFactory.decodeFile( imagePath );
        imgWidth = imagePrepare.getWidth();
        imgHeight = imagePrepare.getHeight();

        // 根据上下嘴唇关键点之间的距离判断是否张口
        lipOpen = (getPresetValue(70,1)-getPresetValue(67,1)) > (getPresetValue(67,1)-getPresetValue(62,1));

        // The test above treats the mouth as open when the vertical gap from landmark 67 to 70
        // exceeds the gap from 62 to 67. Example: y values 300, 320 and 350 for 62, 67 and 70 give
        // 30 > 20, so the mouth counts as open.
        int[] gptPresetBegin;
        Bitmap bmpMask;
        if(lipOpen) {
            // Four x,y anchors in the 116x52 scaled mask, in the order of the target landmarks 59,
            // 65, 62 and 74 passed to Mouthwarp.
            gptPresetBegin = new int[]{14, 17, 96, 17, 56, 19, 56, 42};
            bmpMask = loadMakeupAsset("mask/lipstick_open.png");
        }
        else {
            gptPresetBegin = new int[]{17, 22, 99, 22, 58, 16, 58, 42};
            bmpMask = loadMakeupAsset("mask/lipstick_close.png");
        } // end if

        // 将口唇mask缩放后居中绘制到640x640的画布上
        bmpMask = Bitmap.createScaledBitmap(bmpMask, 116, 52, false);
        // The mask is scaled to 116x52 just above, whatever the asset size, and the anchors are
        // written in that space. Centering it gives offsets (640-116)/2 = 262 and (640-52)/2 =
        // 294.
        int xOffS = (int)((640 - bmpMask.getWidth()) * 0.5);
        int yOffS = (int)((640 - bmpMask.getHeight()) * 0.5);
        Bitmap canvas = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        (new Canvas(canvas)).drawBitmap(bmpMask, xOffS, yOffS, null);

        // 口唇mask关键点加上画布中的偏移
        gptPresetBegin[0] += xOffS; gptPresetBegin[1] += yOffS;
        // Moving the anchors by the same offsets as the mask keeps them on it: the closed-mouth
        // anchor (17,22) becomes (279,316).
        gptPresetBegin[2] += xOffS; gptPresetBegin[3] += yOffS;
        gptPresetBegin[4] += xOffS; gptPresetBegin[5] += yOffS;
        gptPresetBegin[6] += xOffS; gptPresetBegin[7] += yOffS;

        // 以Alpha值转为灰度图后保存
        canvas = toAlphaGrayscale(canvas);
        // res_tmp.png holds the lip shape as white on opaque black; its res_ prefix means
        // removeTempFiles deletes it after composeResult.
        BitmapUtil.saveBitmap(canvas, (AppDirs.getMakeupDir() + "/res_tmp.png"));

        // warp图像 和 处理范围
        Mouthwarp(gptPresetBegin, new int[]{ getPresetValue(59, 0), getPresetValue(59, 1), getPresetValue(65, 0), getPresetValue(65, 1),
                getPresetValue(62, 0), getPresetValue(62, 1), getPresetValue(74, 0), getPresetValue(74, 1) });

        // Read back after the native Mouthwarp call above; toLightnessMap turns its gray levels
        // into alpha on white before it is combined with the photo.
        Bitmap tmp = BitmapFactory.decodeFile(AppDirs.getMakeupDir() + "/res_tmp_warp.png");
        tmp = toLightnessMap(tmp);
        Bitmap warpBlended = BitmapUtil.blendWarp(imagePrepare, tmp);
        Bitmap warpLightness = toLightnessMap(warpBlended);

        // 只取口唇部分作为口唇mask
        Bitmap mouthMask = BitmapUtil.extractMask( warpBlended, warpLightness );
        // mouth_mask.png has no res_ prefix, so it survives removeTempFiles and each composeResult
        // can reuse it.
        BitmapUtil.saveBitmap(mouthMask, AppDirs.getMakeupDir() + "/mouth_mask.png");

        tmp.recycle();
        tmp = null;
        imagePrepare.recycle();
        imagePrepare = null;
        mouthMask.recycle();
        mouthMask = null;
        warpLightness.recycle();
        warpLightness = null;
    } // end method

    // 当前妆容模板（MakeupFileWaiter 在 makeup.png 生成后取用）
    public JSONObject buildMakeupData() {
        // Null when templates is not loaded or makeupIndex lies outside it, since optJSONObject
        // returns null there.
        return templates == null ? null : templates.optJSONObject(makeupIndex);
    }

    public String getResultPath() {
        return resultPath;
    }

    /**
     * Resets the per-run state before starting the worker: the layer list, layerIndex, and any
     * previous makeup.png, so code waiting for that file does not see the old result. The new
     * thread's task receives this instance.
     */
    public void startMakeup(int makeupIdx) {
        makeupIndex = makeupIdx;
        layers.clear();
        layerIndex = 0;

        File out = new File(AppDirs.getMakeupDir() + "/makeup.png");
        if( out.exists() ) {
            out.delete();
        }
        (new Thread( new ProcessTask(this) )).start();
    }

    /**
     * Starts a MakeupTask on a new thread with this instance and returns at once.
     */
    final void renderInBackground() {
        (new Thread(new MakeupTask(this))).start();
    }

    /**
     * Needs every layer's res_<tag>_warp.png in the makeup directory, plus imgWidth and imgHeight
     * from prepareLipMask. Layers are drawn in list order at their stored x,y, then the lip color
     * goes on top.
     */
    final void composeResult() {
        Bitmap out = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        for(int i = 0; i < layers.size(); i ++) {
            HashMap<String, Object> layer = layers.get(i);
            int tag = (Integer)layer.get("tag");
            // The file name comes from the layer's tag, so tags must be unique across all layers
            // of a run.
            Bitmap bmp = BitmapFactory.decodeFile( AppDirs.getMakeupDir() + "/res_" + tag + "_warp.png" );
            c.drawBitmap(bmp, (Integer)layer.get("x"), (Integer)layer.get("y"), null);
            bmp.recycle();
            bmp = null;
        }
        // A JSONException here, such as a template without setting, leaves makeupSetting null and
        // falls back to the default lip color.
        JSONObject template = (JSONObject)templates.opt(makeupIndex);
        JSONObject makeupSetting = null;
        try {
            JSONObject setting = template.getJSONObject("setting");
            if( setting.has("lipstick") ) makeupSetting = setting.getJSONObject("lipstick");
        } catch( JSONException e ) { e.printStackTrace(); }
        Bitmap mouthMask = BitmapFactory.decodeFile( AppDirs.getMakeupDir() + "/mouth_mask.png" );
        // With no lipstick setting the mask is tinted with 204,7,37 at intensity 8.0, which makes
        // any mask alpha of 32 or more opaque. Otherwise the first color and first amount are
        // used, the amount read as a percentage: 60 turns mask alpha 200 into 120.
        if( makeupSetting == null ) {
            mouthMask = MakeupModel.tintWithRgbArray(mouthMask, new int[]{204, 7, 37}, 8.0);
        }
        else {
            try {
                JSONArray lipsColors = (JSONArray)makeupSetting.get("colors");
                JSONArray lipsAmounts = (JSONArray)makeupSetting.get("amounts");
                mouthMask = MakeupModel.tintWithHexColor(mouthMask, lipsColors.getString(0), Double.valueOf(lipsAmounts.getDouble(0))/100D);
            } catch( JSONException e ) { e.printStackTrace(); }
        } // end if

        // Drawn last at the origin, the lip layer covers every feature layer where they overlap.
        c.drawBitmap(mouthMask, 0, 0, null);
        mouthMask.recycle();
        mouthMask = null;

        // 先写临时文件再改名，轮询 makeup.png 的一方不会读到写了一半的文件
        BitmapUtil.saveBitmap( out, AppDirs.getMakeupDir() + "/makeup_tmp.png" );
        new File( AppDirs.getMakeupDir() + "/makeup_tmp.png" ).renameTo( new File( AppDirs.getMakeupDir() + "/makeup.png" ) );
        out.recycle();
        out = null;

        // Runs after the rename, so the res_ files, including res_tmp.png, are removed only once
        // makeup.png is in place.
        removeTempFiles();
    }

    /**
     * Deletes every file in the makeup directory whose name starts with res_; makeup.png and
     * mouth_mask.png stay.
     */
    private void removeTempFiles() {
        File dir = new File( AppDirs.getMakeupDir() );
        File[] fs = dir.listFiles();
        if( fs.length > 0 ) {
            for(int i = 0; i < fs.length; i ++) {
                if( fs[i].getName().startsWith("res_") ) {
                    fs[i].delete();
                }
            }
        }
    }

    /**
     * Appends two layers per shadow mask, all left-eye layers first, tagged from 10 upward. Each
     * left layer is a square three times the x distance between landmarks 34 and 30, centered on
     * their midpoint: with (200,300) and (260,304), width is 180, left 200+30-90 = 140 and top
     * 300+2-90 = 212. The right eye uses 40 and 44 the same way, with 150 - x applied to source x
     * values and mirror set. Tags stay below the eye line's 20 only with at most five masks.
     */
    void addEyeShadow(JSONObject config) throws JSONException {
        JSONArray shadowMaskArr = findMaskArray("eye_shadow", (String)config.get("resources"));

        // 计算左眼图层的位置及大小
        int eyeLeftWidth = (getPresetValue(30, 0) - getPresetValue(34, 0)) * 3;
        int eyeLeftLeft = getPresetValue(34, 0) + ((getPresetValue(30, 0) - getPresetValue(34, 0)) / 2) - eyeLeftWidth / 2;
        int eyeLeftTop = getPresetValue(34, 1) + ((getPresetValue(30, 1) - getPresetValue(34, 1)) / 2) - eyeLeftWidth / 2;

        // Source anchors are read from mask entry 0 only and reused for every mask in the loops
        // below.
        JSONArray masksLeftEyeLeft = shadowMaskArr.optJSONObject(0).getJSONArray("eyeleft");
        JSONArray masksLeftEyeRight = shadowMaskArr.optJSONObject(0).getJSONArray("eyeright");
        JSONArray masksLeftEyeTop = shadowMaskArr.optJSONObject(0).getJSONArray("eyetop");
        JSONArray masksLeftEyeBottom = shadowMaskArr.optJSONObject(0).getJSONArray("eyebottom");

        int idx = 10;
        for( int i = 0; i < shadowMaskArr.length(); ++ i ){
            // Four source x,y pairs in the order left, right, top, bottom, matched one to one with
            // the landmark pairs in dstPoints.
            int[] leftEyeArr = new int[] {
                    masksLeftEyeLeft.getInt(0), masksLeftEyeLeft.getInt(1),
                    masksLeftEyeRight.getInt(0), masksLeftEyeRight.getInt(1),
                    masksLeftEyeTop.getInt(0), masksLeftEyeTop.getInt(1),
                    masksLeftEyeBottom.getInt(0), masksLeftEyeBottom.getInt(1)
            };

            // Target points are landmarks 34, 30, 32 and 36, shifted into layer coordinates by
            // subtracting the layer's top-left corner.
            int[] leftEyePresets = new int[] {
                    getPresetValue(34,0) - eyeLeftLeft, getPresetValue(34,1) - eyeLeftTop,
                    getPresetValue(30,0) - eyeLeftLeft, getPresetValue(30,1) - eyeLeftTop,
                    getPresetValue(32,0) - eyeLeftLeft, getPresetValue(32,1) - eyeLeftTop,
                    getPresetValue(36,0) - eyeLeftLeft, getPresetValue(36,1) - eyeLeftTop
            };

            // 初始化layerInfo
            HashMap<String, Object> layerInfo = new HashMap<String, Object>();
            layerInfo.put("tag", idx);
            layerInfo.put("file", shadowMaskArr.optJSONObject(i).getString("src"));
            // Color and amount are taken per mask index, so config's colors and amounts need at
            // least as many entries as the mask array.
            layerInfo.put("color", ((JSONArray)config.get("colors")).get(i));
            layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(i));
            layerInfo.put("srcPoints", leftEyeArr);
            layerInfo.put("dstPoints", leftEyePresets);
            layerInfo.put("x", eyeLeftLeft);
            layerInfo.put("y", eyeLeftTop);
            layerInfo.put("w", eyeLeftWidth);
            layerInfo.put("h", eyeLeftWidth);

            layers.add( layerInfo );
            ++ idx;
        } // end for

        // 计算右眼图层的位置及大小
        int eyeRightWidth = (getPresetValue(44, 0) - getPresetValue(40, 0)) * 3;
        int eyeRightLeft = getPresetValue(40, 0) + ((getPresetValue(44, 0) - getPresetValue(40, 0)) / 2) - eyeRightWidth / 2;
        int eyeRightTop = getPresetValue(40, 1) + ((getPresetValue(44, 1) - getPresetValue(40, 1)) / 2) - eyeRightWidth / 2;

        for( int i = 0; i < shadowMaskArr.length(); ++ i ){
            // 150 - x reflects each source x within 0..150, turning the left-eye anchors into
            // right-eye ones; the landmark order is swapped to match, with 44 first.
            int[] rightEyeArr = new int[] {
                    150 - masksLeftEyeLeft.getInt(0), masksLeftEyeLeft.getInt(1),
                    150 - masksLeftEyeRight.getInt(0), masksLeftEyeRight.getInt(1),
                    150 - masksLeftEyeTop.getInt(0), masksLeftEyeTop.getInt(1),
                    150 - masksLeftEyeBottom.getInt(0), masksLeftEyeBottom.getInt(1)
            };

            int[] rightEyePresets = new int[] {
                    getPresetValue(44,0) - eyeRightLeft, getPresetValue(44,1) - eyeRightTop,
                    getPresetValue(40,0) - eyeRightLeft, getPresetValue(40,1) - eyeRightTop,
                    getPresetValue(42,0) - eyeRightLeft, getPresetValue(42,1) - eyeRightTop,
                    getPresetValue(46,0) - eyeRightLeft, getPresetValue(46,1) - eyeRightTop
            };

            // 初始化layerInfo
            HashMap<String, Object> layerInfo = new HashMap<String, Object>();
            layerInfo.put("tag", idx);
            layerInfo.put("mirror", true);
            layerInfo.put("file", shadowMaskArr.optJSONObject(i).getString("src"));
            layerInfo.put("color", ((JSONArray)config.get("colors")).get(i));
            layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(i));
            layerInfo.put("srcPoints", rightEyeArr);
            layerInfo.put("dstPoints", rightEyePresets);
            layerInfo.put("x", eyeRightLeft);
            layerInfo.put("y", eyeRightTop);
            layerInfo.put("w", eyeRightWidth);
            layerInfo.put("h", eyeRightWidth);

            layers.add( layerInfo );
            ++ idx;
        } // end for
    } // end method

    /**
     * Uses the same placement as addEyeShadow with tags from 20, except that every layer takes
     * colors[0] and amounts[0]; more than five masks would run into the eyelash tags at 30.
     */
    void addEyeLine(JSONObject config) throws JSONException {
        JSONArray eyeLineMaskArr = findMaskArray("eye_line", (String)config.get("resources"));

        // 计算左眼图层的位置及大小
        int eyeLeftWidth = (getPresetValue(30, 0) - getPresetValue(34, 0)) * 3;
        int eyeLeftLeft = getPresetValue(34, 0) + ((getPresetValue(30, 0) - getPresetValue(34, 0)) / 2) - eyeLeftWidth / 2;
        int eyeLeftTop = getPresetValue(34, 1) + ((getPresetValue(30, 1) - getPresetValue(34, 1)) / 2) - eyeLeftWidth / 2;

        JSONArray masksLeftEyeLeft = eyeLineMaskArr.optJSONObject(0).getJSONArray("eyeleft");
        JSONArray masksLeftEyeRight = eyeLineMaskArr.optJSONObject(0).getJSONArray("eyeright");
        JSONArray masksLeftEyeTop = eyeLineMaskArr.optJSONObject(0).getJSONArray("eyetop");
        JSONArray masksLeftEyeBottom = eyeLineMaskArr.optJSONObject(0).getJSONArray("eyebottom");

        int idx = 20;
        for( int i = 0; i < eyeLineMaskArr.length(); ++ i ){
            int[] leftEyeArr = new int[] {
                    masksLeftEyeLeft.getInt(0), masksLeftEyeLeft.getInt(1),
                    masksLeftEyeRight.getInt(0), masksLeftEyeRight.getInt(1),
                    masksLeftEyeTop.getInt(0), masksLeftEyeTop.getInt(1),
                    masksLeftEyeBottom.getInt(0), masksLeftEyeBottom.getInt(1)
            };

            int[] leftEyePresets = new int[] {
                    getPresetValue(34,0) - eyeLeftLeft, getPresetValue(34,1) - eyeLeftTop,
                    getPresetValue(30,0) - eyeLeftLeft, getPresetValue(30,1) - eyeLeftTop,
                    getPresetValue(32,0) - eyeLeftLeft, getPresetValue(32,1) - eyeLeftTop,
                    getPresetValue(36,0) - eyeLeftLeft, getPresetValue(36,1) - eyeLeftTop
            };

            // 初始化layerInfo
            HashMap<String, Object> layerInfo = new HashMap<String, Object>();
            layerInfo.put("tag", idx);
            layerInfo.put("file", eyeLineMaskArr.optJSONObject(i).getString("src"));
            // Only the first color and amount apply to all eye line layers, on both sides.
            layerInfo.put("color", ((JSONArray)config.get("colors")).get(0));
            layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(0));
            layerInfo.put("srcPoints", leftEyeArr);
            layerInfo.put("dstPoints", leftEyePresets);
            layerInfo.put("x", eyeLeftLeft);
            layerInfo.put("y", eyeLeftTop);
            layerInfo.put("w", eyeLeftWidth);
            layerInfo.put("h", eyeLeftWidth);

            layers.add( layerInfo );
            ++ idx;
        } // end for

        // 计算右眼图层的位置及大小
        int eyeRightWidth = (getPresetValue(44, 0) - getPresetValue(40, 0)) * 3;
        int eyeRightLeft = getPresetValue(40, 0) + ((getPresetValue(44, 0) - getPresetValue(40, 0)) / 2) - eyeRightWidth / 2;
        int eyeRightTop = getPresetValue(40, 1) + ((getPresetValue(44, 1) - getPresetValue(40, 1)) / 2) - eyeRightWidth / 2;

        for( int i = 0; i < eyeLineMaskArr.length(); ++ i ){
            // As in addEyeShadow, the right side reflects source x values and sets mirror.
            int[] rightEyeArr = new int[] {
                    150 - masksLeftEyeLeft.getInt(0), masksLeftEyeLeft.getInt(1),
                    150 - masksLeftEyeRight.getInt(0), masksLeftEyeRight.getInt(1),
                    150 - masksLeftEyeTop.getInt(0), masksLeftEyeTop.getInt(1),
                    150 - masksLeftEyeBottom.getInt(0), masksLeftEyeBottom.getInt(1)
            };

            int[] rightEyePresets = new int[] {
                    getPresetValue(44,0) - eyeRightLeft, getPresetValue(44,1) - eyeRightTop,
                    getPresetValue(40,0) - eyeRightLeft, getPresetValue(40,1) - eyeRightTop,
                    getPresetValue(42,0) - eyeRightLeft, getPresetValue(42,1) - eyeRightTop,
                    getPresetValue(46,0) - eyeRightLeft, getPresetValue(46,1) - eyeRightTop
            };

            // 初始化layerInfo
            HashMap<String, Object> layerInfo = new HashMap<String, Object>();
            layerInfo.put("tag", idx);
            layerInfo.put("mirror", true);
            layerInfo.put("file", eyeLineMaskArr.optJSONObject(i).getString("src"));
            layerInfo.put("color", ((JSONArray)config.get("colors")).get(0));
            layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(0));
            layerInfo.put("srcPoints", rightEyeArr);
            layerInfo.put("dstPoints", rightEyePresets);
            layerInfo.put("x", eyeRightLeft);
            layerInfo.put("y", eyeRightTop);
            layerInfo.put("w", eyeRightWidth);
            layerInfo.put("h", eyeRightWidth);

            layers.add( layerInfo );
            ++ idx;
        } // end for
    } // end method

    /**
     * Works like addEyeLine with tags from 30 and masks from the eye_lash category; above five
     * masks the tags reach the blush tags 40 and 41.
     */
    void addEyeLash(JSONObject config) throws JSONException {
        JSONArray eyeLashMaskArr = findMaskArray("eye_lash", (String)config.get("resources"));

        // 计算左眼图层的位置及大小
        int eyeLeftWidth = (getPresetValue(30, 0) - getPresetValue(34, 0)) * 3;
        int eyeLeftLeft = getPresetValue(34, 0) + ((getPresetValue(30, 0) - getPresetValue(34, 0)) / 2) - eyeLeftWidth / 2;
        int eyeLeftTop = getPresetValue(34, 1) + ((getPresetValue(30, 1) - getPresetValue(34, 1)) / 2) - eyeLeftWidth / 2;

        JSONArray masksLeftEyeLeft = eyeLashMaskArr.optJSONObject(0).getJSONArray("eyeleft");
        JSONArray masksLeftEyeRight = eyeLashMaskArr.optJSONObject(0).getJSONArray("eyeright");
        JSONArray masksLeftEyeTop = eyeLashMaskArr.optJSONObject(0).getJSONArray("eyetop");
        JSONArray masksLeftEyeBottom = eyeLashMaskArr.optJSONObject(0).getJSONArray("eyebottom");

        int idx = 30;
        for( int i = 0; i < eyeLashMaskArr.length(); ++ i ){
            int[] leftEyeArr = new int[] {
                    masksLeftEyeLeft.getInt(0), masksLeftEyeLeft.getInt(1),
                    masksLeftEyeRight.getInt(0), masksLeftEyeRight.getInt(1),
                    masksLeftEyeTop.getInt(0), masksLeftEyeTop.getInt(1),
                    masksLeftEyeBottom.getInt(0), masksLeftEyeBottom.getInt(1)
            };

            int[] leftEyePresets = new int[] {
                    getPresetValue(34,0) - eyeLeftLeft, getPresetValue(34,1) - eyeLeftTop,
                    getPresetValue(30,0) - eyeLeftLeft, getPresetValue(30,1) - eyeLeftTop,
                    getPresetValue(32,0) - eyeLeftLeft, getPresetValue(32,1) - eyeLeftTop,
                    getPresetValue(36,0) - eyeLeftLeft, getPresetValue(36,1) - eyeLeftTop
            };

            // 初始化layerInfo
            HashMap<String, Object> layerInfo = new HashMap<String, Object>();
            layerInfo.put("tag", idx);
            layerInfo.put("file", eyeLashMaskArr.optJSONObject(i).getString("src"));
            layerInfo.put("color", ((JSONArray)config.get("colors")).get(0));
            layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(0));
            layerInfo.put("srcPoints", leftEyeArr);
            layerInfo.put("dstPoints", leftEyePresets);
            layerInfo.put("x", eyeLeftLeft);
            layerInfo.put("y", eyeLeftTop);
            layerInfo.put("w", eyeLeftWidth);
            layerInfo.put("h", eyeLeftWidth);

            layers.add( layerInfo );
            ++ idx;
        } // end for

        // 计算右眼图层的位置及大小
        int eyeRightWidth = (getPresetValue(44, 0) - getPresetValue(40, 0)) * 3;
        int eyeRightLeft = getPresetValue(40, 0) + ((getPresetValue(44, 0) - getPresetValue(40, 0)) / 2) - eyeRightWidth / 2;
        int eyeRightTop = getPresetValue(40, 1) + ((getPresetValue(44, 1) - getPresetValue(40, 1)) / 2) - eyeRightWidth / 2;

        for( int i = 0; i < eyeLashMaskArr.length(); ++ i ){
            int[] rightEyeArr = new int[] {
                    150 - masksLeftEyeLeft.getInt(0), masksLeftEyeLeft.getInt(1),
                    150 - masksLeftEyeRight.getInt(0), masksLeftEyeRight.getInt(1),
                    150 - masksLeftEyeTop.getInt(0), masksLeftEyeTop.getInt(1),
                    150 - masksLeftEyeBottom.getInt(0), masksLeftEyeBottom.getInt(1)
            };

            int[] rightEyePresets = new int[] {
                    getPresetValue(44,0) - eyeRightLeft, getPresetValue(44,1) - eyeRightTop,
                    getPresetValue(40,0) - eyeRightLeft, getPresetValue(40,1) - eyeRightTop,
                    getPresetValue(42,0) - eyeRightLeft, getPresetValue(42,1) - eyeRightTop,
                    getPresetValue(46,0) - eyeRightLeft, getPresetValue(46,1) - eyeRightTop
            };

            // 初始化layerInfo
            HashMap<String, Object> layerInfo = new HashMap<String, Object>();
            layerInfo.put("tag", idx);
            layerInfo.put("mirror", true);
            layerInfo.put("file", eyeLashMaskArr.optJSONObject(i).getString("src"));
            layerInfo.put("color", ((JSONArray)config.get("colors")).get(0));
            layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(0));
            layerInfo.put("srcPoints", rightEyeArr);
            layerInfo.put("dstPoints", rightEyePresets);
            layerInfo.put("x", eyeRightLeft);
            layerInfo.put("y", eyeRightTop);
            layerInfo.put("w", eyeRightWidth);
            layerInfo.put("h", eyeRightWidth);

            layers.add( layerInfo );
            ++ idx;
        } // end for
    } // end method

    /**
     * Appends exactly two layers, tags 40 and 41, using mask entries 0 and 1 and the first color
     * and amount. Each layer is four times the eye width wide and 1.5 times that tall, centered
     * horizontally on the eye midpoint, with its top a fifth of the width above that midpoint. An
     * eye width of 60 gives 240 by 360, starting 120 left of and 48 above the midpoint.
     */
    void addBlush(JSONObject config) throws JSONException {
        JSONArray blushMaskArr = findMaskArray("blush", (String)config.get("resources"));

        // 计算左侧腮红图层的位置及大小
        int blushLeftWidth = (getPresetValue(30, 0) - getPresetValue(34, 0)) * 4;
        int blushLeftLeft = getPresetValue(34, 0) + ((getPresetValue(30, 0) - getPresetValue(34, 0)) / 2) - blushLeftWidth / 2;
        int blushLeftTop = getPresetValue(34, 1) + ((getPresetValue(30, 1) - getPresetValue(34, 1)) / 2) - blushLeftWidth / 5;

        // Fixed source anchors shared by both sides; neither blush layer sets mirror, and both
        // carry the blush flag instead.
        int[] leftBlushArr = new int[] { 0, 39, 79, 39, 39, 0, 39, 118 };
        // Left targets come from landmarks 1, 50, 36 and 4, and the right targets below from 48,
        // 11, 46 and 8, each shifted into its layer's coordinates.
        int[] leftBlushPresets = new int[] {
                getPresetValue(1,0) - blushLeftLeft, getPresetValue(1,1) - blushLeftTop,
                getPresetValue(50,0) - blushLeftLeft, getPresetValue(50,1) - blushLeftTop,
                getPresetValue(36,0) - blushLeftLeft, getPresetValue(36,1) - blushLeftTop,
                getPresetValue(4,0) - blushLeftLeft, getPresetValue(4,1) - blushLeftTop
        };

        // 初始化layerInfo
        HashMap<String, Object> layerInfo = new HashMap<String, Object>();
        layerInfo.put("tag", 40);
        layerInfo.put("blush", true);
        layerInfo.put("file", blushMaskArr.optJSONObject(0).getString("src"));
        layerInfo.put("color", ((JSONArray)config.get("colors")).get(0));
        layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(0));
        layerInfo.put("srcPoints", leftBlushArr);
        layerInfo.put("dstPoints", leftBlushPresets);
        layerInfo.put("x", blushLeftLeft);
        layerInfo.put("y", blushLeftTop);
        layerInfo.put("w", blushLeftWidth);
        // Height is truncated after scaling: a width of 241 gives 361.
        layerInfo.put("h", (int)(1.5 * blushLeftWidth));

        layers.add(layerInfo);

        // 计算右侧腮红图层的位置及大小
        int blushRightWidth = (getPresetValue(44, 0) - getPresetValue(40, 0)) * 4;
        int blushRightLeft = getPresetValue(40, 0) + ((getPresetValue(44, 0) - getPresetValue(40, 0)) / 2) - blushRightWidth / 2;
        int blushRightTop = getPresetValue(40, 1) + ((getPresetValue(44, 1) - getPresetValue(40, 1)) / 2) - blushRightWidth / 5;

        int[] rightBlushPresets = new int[] {
                getPresetValue(48,0) - blushRightLeft, getPresetValue(48,1) - blushRightTop,
                getPresetValue(11,0) - blushRightLeft, getPresetValue(11,1) - blushRightTop,
                getPresetValue(46,0) - blushRightLeft, getPresetValue(46,1) - blushRightTop,
                getPresetValue(8,0) - blushRightLeft, getPresetValue(8,1) - blushRightTop
        };

        // 初始化layerInfo
        layerInfo = new HashMap<String, Object>();
        layerInfo.put("tag", 41);
        layerInfo.put("blush", true);
        layerInfo.put("file", blushMaskArr.optJSONObject(1).getString("src"));
        layerInfo.put("color", ((JSONArray)config.get("colors")).get(0));
        layerInfo.put("amount", ((JSONArray)config.get("amounts")).get(0));
        layerInfo.put("srcPoints", leftBlushArr);
        layerInfo.put("dstPoints", rightBlushPresets);
        layerInfo.put("x", blushRightLeft);
        layerInfo.put("y", blushRightTop);
        layerInfo.put("w", blushRightWidth);
        layerInfo.put("h", (int)(1.5*blushRightWidth));

        layers.add(layerInfo);
    } // end method

}

/*
 * Builds a GPUImage filter chain for an integer filter type and returns it as one
 * GPUImageFilterGroup. createFilter packs its arguments into a FilterConfig and passes it to
 * buildFilterChain, which reads the same fields back. buildFilterChain then appends filters to a
 * list in render order: a base filter, an optional beauty stage, the type-specific stages, an
 * exposure stage, and, when the adjust flag is set, an adjust stage plus a blend wrapper.
 * toSaturation and toBrightness turn the per-type integer settings into the float arguments for
 * the saturation and sharpen filters. Curves, overlays and lookup images are read from app
 * resources on every build.
 */
package com.drarilia.photoeditorpro.filter;

import android.content.Context;

import com.drarilia.common.util.BitmapUtils;
import com.drarilia.common.util.ResourcesBridge;
import com.drarilia.photoeditorpro.R;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAdjustFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.ShadowTone;
import jp.co.cyberagent.android.gpuimage.HighlightTone;
import jp.co.cyberagent.android.gpuimage.GPUImageDawnFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSunsetFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRainFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMistFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageArtistFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBloomFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNightFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.GPUImageBeautyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOriginalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDreamFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCoolFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDuskFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNoirFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMintFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRoseFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOceanFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAmberFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFrostFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMoodyFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWarmFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFadeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCyanFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGoldFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePlumFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImagePencilFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExternalTextureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSplitToningFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Has only static methods and keeps no state between calls. Each call builds new filter objects
 * and reopens or re-decodes every resource the chosen type needs.
 */
public class FilterFactory {

    /**
     * Turns an integer offset into a saturation factor centred on 1.0. For example, 15 gives 1 +
     * 15 / 100 = 1.15, -30 gives (100 - 30) / 100 = 0.70, and 0 returns exactly 1.0. Both nonzero
     * branches come to 1 + value / 100, so -100 gives 0.0. There is no clamp here, so -120 gives
     * -0.2, which is passed on as is.
     */
    private static float toSaturation(int value) {
        float result;
        if(value > 0) {
            result = 1.0f + value / 100.0f;
        } else if(value < 0){
            result = (100 + value) / 100.0f;
        } else {
            result = 1.0f;
        }
        return result;
    }

    /**
     * Returns the integer as a float with no scaling, so -15 becomes -15.0f. Every caller in this
     * class passes the result straight to a GPUImageSharpenFilter constructor, so it acts as a
     * sharpness value, not a brightness.
     */
    private static float toBrightness(int value) {
        return value;
    }

    /**
     * Maps positional arguments onto FilterConfig fields whose names differ from their use here:
     * type goes to offsetX, texelFactorX to zoom, blurSize to quality and enableAdjust to flipped.
     * buildFilterChain reads exactly these fields back. If one side is remapped or renamed, the
     * other must change in step, or the wrong value silently reaches the wrong filter.
     */
    public static GPUImageFilter createFilter(Context ctx, int type, int width, int height, float texelFactorX, int blurSize, boolean enableAdjust) {

        FilterConfig config = new FilterConfig();
        config.offsetX = type;
        config.width = width;
        config.height = height;
        config.zoom = texelFactorX;
        // blurSize lands in config.quality. Only a positive value there adds the beauty stage, and
        // never for the crisp, pencil or sketch types.
        config.quality = blurSize;
        // When enableAdjust is true, buildFilterChain reads config.settings. This method never
        // sets it, so the all-zero ColorAdjustParams that FilterConfig creates is used.
        config.flipped = enableAdjust;
        // alpha is fixed at 0.0f, so through this entry point the final blend wrapper always gets
        // setMix(0.0f) when enableAdjust is true. A different mix needs a FilterConfig built by
        // the caller and passed to buildFilterChain directly.
        config.alpha = 0.0f;

         return buildFilterChain(ctx, config);
    }

    /**
     * Copies the config into locals, then appends filters to a list whose order is the render
     * order of the returned group, with each filter's output feeding the next. The type checks
     * form one if/else chain on the same int, so at most one branch adds filters. For NONE with
     * blurSize 0 and adjust off, the group holds only two filters: the external texture base and
     * the exposure filter built from config.zoom. The exposure filter is appended for every type.
     */
    public static GPUImageFilter buildFilterChain(Context ctx, FilterConfig config) {
        // --- Extract configuration ---
        boolean applyAdjust = config.flipped;
        int blurSize = config.quality;
        int type = config.offsetX;
        int width = config.width;
        int height = config.height;
        float texelFactorX = config.zoom;
        // alpha is used only in the adjust step as the wrapper's mix. When applyAdjust is false it
        // is read but has no effect.
        float alpha = config.alpha;

        // --- Build the filter chain ---
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        // 1. Base filter, chosen by whether adjustments are applied
        if(applyAdjust) {
            // With adjustments on, the chain starts with a plain GPUImageFilter. The same flag
            // also adds the adjust and blend stages at the end, so the first and last stages
            // always switch together.
            filters.add(new GPUImageFilter());
        } else {
            // Otherwise the first stage is GPUImageExternalTextureFilter. The pencil and sketch
            // branches test filters.size() == 1 and rely on this single base element already being
            // in the list.
            filters.add(new GPUImageExternalTextureFilter());
        }
        // 2. Optional filter driven by blurSize, skipped for the crisp, pencil and sketch types
        if (blurSize > 0 && type != FilterType.CRISP && type != FilterType.PENCIL && type !=FilterType.PENCIL_2X
                && type !=FilterType.SKETCH ) {
            // blurSize goes unchanged to setBeautyLevel. For example, blurSize 3 gives level 3,
            // and the list becomes base, beauty, then the type stages. A blurSize of 0 or less
            // skips this stage completely.
            GPUImageBeautyFilter element = new GPUImageBeautyFilter();
            element.setBeautyLevel(blurSize);
            filters.add(element);
        }
        // 3. Type-specific filters
        if (type != FilterType.NONE) {

            // The BELLA-style branches (BELLA, CHARLOTTE, EVA, CLASSIC, LIGHT, DIAMOND, FRIDAY and
            // ONCE) share one layout: sharpen, then saturation, then vignette, then a tone curve
            // read from a raw resource. The curve filter is created first but appended last, after
            // its data is loaded, so it always works on the sharpened, saturated and vignetted
            // image.
            if (type == FilterType.BELLA) {

                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter(5);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                // toBrightness(0) gives sharpness 0.0f and toSaturation(0) gives 1.0f, both
                // neutral settings for GPUImage's sharpen and saturation filters. For BELLA that
                // leaves vignette level 5 and the bella curve as the stages that change the image.
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(0));
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(0));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                // Each lookup resource is opened here as a stream and passed to
                // setFromCurveFileInputStream(). This method does not close the stream.
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.bella));
                filters.add(lookupFilter);

            } else if (type == FilterType.CHARLOTTE) {

                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter(0);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                // CHARLOTTE passes sharpness -10.0f unchanged through toBrightness, with
                // saturation 1.0f and vignette level 0.
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(-10));
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(0));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.charllote));
                filters.add(lookupFilter);

            } else if (type == FilterType.EVA) {

                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter(5);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(0));
                // toSaturation(-30) gives (100 - 30) / 100 = 0.70, lowering saturation. Sharpness
                // stays 0.0f and the vignette level of 5 matches BELLA.
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(-30));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.eva));
                filters.add(lookupFilter);

            } else if (type == FilterType.GILMORE) {

                // GILMORE adds only the tone curve. With blurSize 0 and adjust off, its chain is
                // base, curve, then exposure.
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.gilmore));
                filters.add(lookupFilter);

            } else if (type == FilterType.TIME) {

                // Grayscale runs before the curve, so the curve receives an image whose red, green
                // and blue values are already equal.
                GPUImageGrayscaleFilter graynessFilter = new GPUImageGrayscaleFilter();
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(graynessFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.time));
                filters.add(lookupFilter);

            } else if (type == FilterType.SHINE) {

                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                // SHINE, ECHO and GRASS share one layout: an overlay blend whose second image is
                // R.drawable.overlay, then a tone curve from their own raw resource. Only the
                // curve resource differs between them.
                GPUImageOverlayBlendFilter vignetteFilter = new GPUImageOverlayBlendFilter();

                // The overlay bitmap is decoded again on every build with the arguments 512 and
                // 1024*256. Nothing is cached here, so repeated builds repeat the decode.
                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), R.drawable.overlay,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.shine));
                filters.add(lookupFilter);

            } else if (type == FilterType.WIND) {

                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter();

                // WIND sets its values through setters instead of constructors. Its order also
                // differs from BELLA and similar types: the vignette filter comes first and the sharpen
                // filter comes after saturation.
                saturationFilter.setSaturation(toSaturation(2));
                // toSaturation(2) gives 1 + 2 / 100 = 1.02. Sharpness is set directly to 18.0f
                // rather than through toBrightness, and the vignette level is 2.
                sharpenFilter.setSharpness(18.0f);
                vIgnetteFilter.setVignetteLevel(2);

                filters.add(vIgnetteFilter);
                filters.add(saturationFilter);
                filters.add(sharpenFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.wind));
                filters.add(lookupFilter);

            } else if (type == FilterType.ECHO) {

                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageOverlayBlendFilter vignetteFilter = new GPUImageOverlayBlendFilter();

                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), R.drawable.overlay,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.echo));
                filters.add(lookupFilter);

            } else if (type == FilterType.GRASS) {

                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageOverlayBlendFilter vignetteFilter = new GPUImageOverlayBlendFilter();

                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), R.drawable.overlay,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.grass));
                filters.add(lookupFilter);

            } else if (type == FilterType.MOMENT) {

                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageOverlayBlendFilter vignetteFilter = new GPUImageOverlayBlendFilter();

                // MOMENT uses the same layout as SHINE, but its blend image comes from
                // R.drawable.overlay2 instead of R.drawable.overlay.
                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), R.drawable.overlay2,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.moment));
                filters.add(lookupFilter);

            } else if (type == FilterType.CLASSIC) {

                // toSaturation(15) gives 1 + 15 / 100 = 1.15, raising saturation, with vignette
                // level 0 and sharpness 0.0f.
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(0);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(0));
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(15));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vignetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.classic));
                filters.add(lookupFilter);

            } else if (type == FilterType.LIGHT) {

                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter(0);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                // toBrightness(2) gives sharpness 2.0f, and toSaturation(5) gives saturation 1.05.
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(2));
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(5));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.light));
                filters.add(lookupFilter);

            } else if (type == FilterType.DIAMOND) {

                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter(0);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(0));
                // toSaturation(10) gives 1.10. Apart from that and the curve resource, this branch
                // matches CLASSIC: vignette 0 and sharpness 0.0f.
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(10));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.diamond));
                filters.add(lookupFilter);

            } else if (type == FilterType.FRIDAY) {

                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter(0);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                // toBrightness(-15) gives sharpness -15.0f, the most negative sharpness among the
                // BELLA-style branches. toSaturation(-9) gives (100 - 9) / 100 = 0.91.
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(-15));
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(-9));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource((R.raw.friday)));
                filters.add(lookupFilter);

            } else if (type == FilterType.ONCE) {

                // Vignette level 3, sharpness 0.0f, and toSaturation(-25) = (100 - 25) / 100 =
                // 0.75.
                GPUImageVignetteFilter vIgnetteFilter = new GPUImageVignetteFilter(3);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(toBrightness(0));
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(toSaturation(-25));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.once));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE1) {

                // Every BREEZE branch adds a split-toning filter built from a HighlightTone, a
                // ShadowTone and 1.0f, followed by a tone curve from the matching breeze raw
                // resource. Only the fourteen tone arguments and the resource differ from one
                // BREEZE type to the next.
                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(25.0f,-3.0f,6.0f,-13.0f,-10.0f,25.0f,-35.0f),
                        new ShadowTone(8.0f,9.0f,49.0f,-71.0f,13.0f,27.0f,20.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze1));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE2) {

                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(0.0f,45.0f,12.0f,0.0f,38.0f,37.0f,30.0f),
                        new ShadowTone(0.0f,34.0f,37.0f,0.0f,22.0f,12.0f,23.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze2));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE3) {

                // Differs from BREEZE2 in the fourth HighlightTone argument (-11 instead of 0), in
                // the third and fourth ShadowTone arguments (71 and 11 instead of 37 and 0), and
                // in the curve resource.
                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(0.0f,45.0f,12.0f,-11.0f,38.0f,37.0f,30.0f),
                        new ShadowTone(0.0f,34.0f,71.0f,11.0f,22.0f,12.0f,23.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze3));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE4) {

                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(25.0f,6.0f,14.0f,26.0f,24.0f,57.0f,0.0f),
                        new ShadowTone( 8.0f,0.0f,29.0f,-42.0f,29.0f,55.0f,0.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze4));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE5) {

                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(-26.0f,24.0f,19.0f,21.0f,0.0f,37.0f,43.0f),
                        new ShadowTone(6.0f,-1.0f,21.0f,0.0f,0.0f,49.0f,36.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze5));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE6) {

                // Here only the first ShadowTone argument is nonzero, at 5.0f, while every
                // HighlightTone argument is negative apart from the second.
                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(-42.0f,9.0f,-57.0f,-48.0f,-61.0f,-51.0f,-59.0f),
                        new ShadowTone(5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze6));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE7) {

                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(-100.0f,0.0f,-3.0f,0.0f,100.0f,0.0f,-100.0f),
                        new ShadowTone(11.0f,-39.0f,100.0f,100.0f,100.0f,0.0f,-10.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze7));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE8) {

                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(18.0f,34.0f,47.0f,10.0f,-10.0f,-8.0f,-16.0f),
                        new ShadowTone(9.0f,14.0f,73.0f,3.0f,-51.0f,28.0f,-46.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze8));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE9) {

                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(17.0f,34.0f,11.0f,44.0f,9.0f,40.0f,17.0f),
                        new ShadowTone(9.0f, 14.0f, 93.0f, 26.0f, 3.0f, 24.0f, -26.0f),1.0f);
                GPUImageToneCurveFilter lookupFilter = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                lookupFilter.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze9));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE10) {

                // Uses the same ShadowTone as BREEZE8 and a HighlightTone that differs only in the
                // sign of its first argument (-18 here, 18 there). The raw curve resource also
                // differs.
                GPUImageSplitToningFilter splitFilter = new GPUImageSplitToningFilter(
                        new HighlightTone(-18.0f,34.0f,47.0f,10.0f,-10.0f,-8.0f,-16.0f),
                        new ShadowTone(9.0f,14.0f,73.0f,3.0f,-51.0f,28.0f,-46.0f),1.0f);
                GPUImageToneCurveFilter preGroup = new GPUImageToneCurveFilter();

                filters.add(splitFilter);
                preGroup.setFromCurveFileInputStream(ResourcesBridge.getApplication().getResources().openRawResource(R.raw.breeze10));
                filters.add(preGroup);

            } else if (type == FilterType.CRISP) {

                // CRISP is excluded from the beauty stage and loads no curve. Its order is
                // pixelation, sharpen at 10.0f, vignette level 20, then saturation 1 + 25 / 100 =
                // 1.25. Unlike the BELLA-style branches, saturation here runs after the vignette.
                GPUImageVignetteFilter vIgnetteFilter;
                GPUImageSaturationFilter saturationFilter;
                GPUImageSharpenFilter sharpenFilter = new  GPUImageSharpenFilter(toBrightness(10));
                GPUImagePixelationFilter pixelationFilter = new GPUImagePixelationFilter(10.0f,30.0f);

                filters.add(pixelationFilter);
                filters.add(sharpenFilter);
                vIgnetteFilter = new GPUImageVignetteFilter(20);
                filters.add(vIgnetteFilter);
                saturationFilter = new GPUImageSaturationFilter(toSaturation(25));
                filters.add(saturationFilter);

            } else if (type == FilterType.PENCIL) {

                // If the list holds one filter here, only the base filter is present. The blurSize
                // filter is never added for the pencil and sketch types, so this check always
                // passes. An identity GPUImageFilter is inserted before GPUImagePencilFilter, so it
                // is never the first element.
                if(filters.size() ==1) {
                    filters.add(new GPUImageFilter());
                }
                // GPUImagePencilFilter receives the output width and height given by the caller.
                // Zero or wrong sizes are passed through unchecked.
                filters.add(new GPUImagePencilFilter(width,height));

            } else if (type == FilterType.PENCIL_2X) {

                // As in PENCIL, the list holds only the base filter at this point, so the identity
                // GPUImageFilter is always inserted ahead of the pencil stage.
                if(filters.size() ==1) {
                    filters.add(new GPUImageFilter());
                }
                // Same as PENCIL, with the extra 2.0f argument passed to GPUImagePencilFilter.
                filters.add(new GPUImagePencilFilter(width,height, 2.0f));

            } else if (type == FilterType.SKETCH) {

                // SKETCH is excluded from the beauty stage like PENCIL, so this size check also
                // always adds the identity filter.
                if(filters.size() == 1) {
                    filters.add(new GPUImageFilter());
                }
                // Same layout as PENCIL, using GPUImageSketchFilter instead of GPUImagePencilFilter.
                filters.add(new GPUImageSketchFilter(width,height));

            } else if (type == FilterType.VINTAGE_A) {

                // Five stages in this order: contrast 1.0f, which leaves the image unchanged in
                // GPUImage, then a default tone filter, gamma 1.689531f, white balance with
                // 3610.0f and 0.0f, and finally brightness 2.0f.
                GPUImageToneFilter toneFilter = new GPUImageToneFilter();
                GPUImageGammaFilter levelsFilter = new GPUImageGammaFilter(1.689531f);
                GPUImageWhiteBalanceFilter balanceFilter = new GPUImageWhiteBalanceFilter(3610.0f, 0.0f);

                filters.add(new GPUImageContrastFilter(1.0f));
                filters.add(toneFilter);
                filters.add(levelsFilter);
                filters.add(balanceFilter);
                filters.add(new GPUImageBrightnessFilter(2.0f));

            } else if (type == FilterType.VINTAGE_B) {

                // Identical to VINTAGE_A except for a hue filter with 0.357401f inserted between
                // the tone and gamma stages, making six stages.
                GPUImageToneFilter toneFilter = new GPUImageToneFilter();
                GPUImageHueFilter hueFilter = new GPUImageHueFilter(0.357401f);
                GPUImageGammaFilter levelsFilter = new GPUImageGammaFilter(1.689531f);
                GPUImageWhiteBalanceFilter balanceFilter = new GPUImageWhiteBalanceFilter(3610.0f, 0.0f);

                filters.add(new GPUImageContrastFilter(1.0f));
                filters.add(toneFilter);
                filters.add(hueFilter);
                filters.add(levelsFilter);
                filters.add(balanceFilter);
                filters.add(new GPUImageBrightnessFilter(2.0f));

            } else if (type == FilterType.SOFT) {

                // SOFT through OCEAN each add a single filter built with no arguments. Their look
                // is fixed inside those classes, and nothing from the config reaches them.
                filters.add(new GPUImageSoftFilter());

            } else if (type == FilterType.WARM) {

                filters.add(new GPUImageWarmFilter());

            } else if (type == FilterType.COOL) {

                filters.add(new GPUImageCoolFilter());

            } else if (type == FilterType.FADE) {

                filters.add(new GPUImageFadeFilter());

            } else if (type == FilterType.MOODY) {

                filters.add(new GPUImageMoodyFilter());

            } else if (type == FilterType.DREAM) {

                filters.add(new GPUImageDreamFilter());

            } else if (type == FilterType.DUSK) {

                filters.add(new GPUImageDuskFilter());

            } else if (type == FilterType.NOIR) {

                filters.add(new GPUImageNoirFilter());

            } else if (type == FilterType.MINT) {

                filters.add(new GPUImageMintFilter());

            } else if (type == FilterType.ROSE) {

                filters.add(new GPUImageRoseFilter());

            } else if (type == FilterType.AMBER) {

                filters.add(new GPUImageAmberFilter());

            } else if (type == FilterType.FROST) {

                filters.add(new GPUImageFrostFilter());

            } else if (type == FilterType.SEPIA) {

                filters.add(new GPUImageSepiaFilter());

            } else if (type == FilterType.CYAN) {

                filters.add(new GPUImageCyanFilter());

            } else if (type == FilterType.GOLD) {

                filters.add(new GPUImageGoldFilter());

            } else if (type == FilterType.PLUM) {

                filters.add(new GPUImagePlumFilter());

            } else if (type == FilterType.OCEAN) {

                filters.add(new GPUImageOceanFilter());

            } else if (type == FilterType.FAIRY_TALE) {

                // The lookup branches (FAIRY_TALE, then GLEAM through MIRACLE) decode a drawable
                // with the same 512 and 1024*256 arguments and give it to GPUImageLookupFilter as
                // its lookup image. The image is decoded again on each build, and whatever
                // decodeResource returns goes straight to setBitmap.
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.fairy_tale,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.ARTIST) {

                // ARTIST through RAIN are the only places ctx is used. Every other resource load
                // in this method goes through ResourcesBridge.getApplication() instead.
                filters.add(new GPUImageArtistFilter(ctx));

            } else if (type == FilterType.BLOOM) {

                filters.add(new GPUImageBloomFilter(ctx));

            } else if (type == FilterType.DAWN) {

                filters.add(new GPUImageDawnFilter(ctx));

            } else if (type == FilterType.MIST) {

                filters.add(new GPUImageMistFilter(ctx));

            } else if (type == FilterType.NIGHT) {

                filters.add(new GPUImageNightFilter(ctx));

            } else if (type == FilterType.SUNSET) {

                filters.add(new GPUImageSunsetFilter(ctx));

            } else if (type == FilterType.RAIN) {

                filters.add(new GPUImageRainFilter(ctx));

            } else if (type == FilterType.GLEAM) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_gleam,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.YOUTH) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_youth,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.PURITY) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_purity,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.ADORE) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_adore,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.HEART) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_heart,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.TAMED) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_tamed,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.PERFUME) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_perfume,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.SWEET) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_sweet,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.HAPPY) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_happy,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.ALIGHT) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_alight,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.PLEASURE) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_pleasure,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.MIRACLE) {

                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        R.drawable.filter_miracle,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else {
                // An unmatched type adds no filter in step 3.
            }
        }

        // 4. Filter driven by the intensity value
        filters.add(new GPUImageExposureFilter(texelFactorX));
        // 5. Color adjustments followed by the final pass
        if (applyAdjust) {
            // Every setter reads config.settings, which FilterConfig always creates.
            GPUImageAdjustFilter adjust = new GPUImageAdjustFilter();
            // Each setter takes one ColorAdjustParams field, and this mapping exists only here.
            // For example, grain feeds setBlurRadius, tint feeds setShadows and edge feeds
            // setVignette. A field added to ColorAdjustParams has no effect until it is wired in
            // here.
            adjust.setHue(config.settings.hue);
            adjust.setSharpness(config.settings.sharpness);
            adjust.setSaturation(config.settings.saturation);
            adjust.setBlurRadius(config.settings.grain);
            adjust.setBlurPasses(config.settings.blur);
            adjust.setContrast(config.settings.contrast);
            adjust.setWarmth(config.settings.warmth);
            adjust.setShadows(config.settings.tint);
            adjust.setHighlights(config.settings.noise);
            adjust.setExposure(config.settings.brightness);
            adjust.setVignette(config.settings.edge);
            // The adjust filter is appended after the exposure stage, so these settings act on the
            // already filtered image rather than on the base input.
            filters.add(adjust);
            // Added last of all, so it receives the adjusted output. It is built with true, its
            // mix comes from config.alpha (always 0.0f via createFilter), and setRotation is given
            // Rotation.NORMAL with the flags false and true.
            GPUImageOriginalBlendFilter wrapper = new GPUImageOriginalBlendFilter(true);
            wrapper.setMix(alpha);
            wrapper.setRotation(Rotation.NORMAL, false, true);
            filters.add(wrapper);
        }
        // Combine all the filters into a group filter
        return new GPUImageFilterGroup(filters);
    }
}

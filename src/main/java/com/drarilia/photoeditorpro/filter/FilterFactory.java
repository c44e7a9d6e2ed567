package com.drarilia.photoeditorpro.filter;

import android.content.Context;

import com.drarilia.common.util.BitmapUtils;
import com.drarilia.common.util.ResourcesBridge;
import com.drarilia.photoeditorpro.AppRes;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ae;
import jp.co.cyberagent.android.gpuimage.ag;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.ai;
import jp.co.cyberagent.android.gpuimage.al;
import jp.co.cyberagent.android.gpuimage.an;
import jp.co.cyberagent.android.gpuimage.ao;
import jp.co.cyberagent.android.gpuimage.as;
import jp.co.cyberagent.android.gpuimage.at;
import jp.co.cyberagent.android.gpuimage.au;
import jp.co.cyberagent.android.gpuimage.av;
import jp.co.cyberagent.android.gpuimage.aw;
import jp.co.cyberagent.android.gpuimage.ax;
import jp.co.cyberagent.android.gpuimage.ay;
import jp.co.cyberagent.android.gpuimage.az;
import jp.co.cyberagent.android.gpuimage.ba;
import jp.co.cyberagent.android.gpuimage.bb;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.bg;
import jp.co.cyberagent.android.gpuimage.bh;
import jp.co.cyberagent.android.gpuimage.bj;
import jp.co.cyberagent.android.gpuimage.bk;
import jp.co.cyberagent.android.gpuimage.bl;
import jp.co.cyberagent.android.gpuimage.bm;
import jp.co.cyberagent.android.gpuimage.bn;
import jp.co.cyberagent.android.gpuimage.bo;
import jp.co.cyberagent.android.gpuimage.bp;
import jp.co.cyberagent.android.gpuimage.bq;
import jp.co.cyberagent.android.gpuimage.br;
import jp.co.cyberagent.android.gpuimage.bs;
import jp.co.cyberagent.android.gpuimage.bt;
import jp.co.cyberagent.android.gpuimage.bu;
import jp.co.cyberagent.android.gpuimage.bv;
import jp.co.cyberagent.android.gpuimage.bw;
import jp.co.cyberagent.android.gpuimage.bx;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.k;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.r;
import jp.co.cyberagent.android.gpuimage.s;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.y;
import jp.co.cyberagent.android.gpuimage.z;

/**
 * Builds GPUImage filter chains from a filter type id. Every chain is returned as one
 * GPUImageFilterGroup, and its members run in the order they were added to the list.
 */
public class FilterFactory {

    /**
     * Maps a -100..100 slider value to a saturation multiplier where 0 gives 1.0. For example, 25
     * gives 1.25, -30 gives 0.7, and -100 gives 0.0. Positive values are not capped, so 100 gives
     * 2.0.
     */
    private static float toSaturation(int value) {
        float result;
        // The positive and negative halves use different formulas so that both meet at 1.0 when
        // the value is 0.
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
     * This is a plain int-to-float cast with no scaling, so -15 becomes -15.0f.
     */
    private static float toBrightness(int value) {
        return (float)value;
    }

    /**
     * Convenience entry point for callers that have no color adjustment values. The alpha is fixed
     * at 0, and the final pass receives that value whenever enableAdjust is true.
     */
    public static GPUImageFilter createFilter(Context ctx, int type, int width, int height, float texelFactorX, int blurSize, boolean enableAdjust) {

        FilterConfig config = new FilterConfig();
        config.filterType = type;
        config.width = width;
        config.height = height;
        config.intensity = texelFactorX;
        config.blurSize = blurSize;
        // When enableAdjust is true, buildFilterChain reads config.colorParams. This method never
        // sets colorParams, so it must already be non-null inside FilterConfig.
        config.applyAdjust = enableAdjust;
        config.alpha = 0.0f;

         return buildFilterChain(ctx, config);
    }

    /**
     * The steps below run in a fixed order: a base filter, then the optional blurSize filter, then
     * the type-specific filters, then the intensity filter, then the adjustment passes. An unknown
     * type adds nothing in step 3, and the rest of the chain is still built.
     */
    public static GPUImageFilter buildFilterChain(Context ctx, FilterConfig config) {
        // --- Extract configuration ---
        boolean applyAdjust = config.applyAdjust;
        int blurSize = config.blurSize;
        int type = config.filterType;
        int width = config.width;
        int height = config.height;
        float texelFactorX = config.intensity;
        float alpha = config.alpha;

        // --- Build the filter chain ---
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        // 1. Base filter, chosen by whether adjustments are applied
        if(applyAdjust) {
            // The choice of base filter keys off applyAdjust, so the first element differs between
            // the adjusted chain and the plain chain. Either way, the list holds exactly one
            // filter at this point.
            filters.add(new GPUImageFilter());
        } else {
            filters.add(new n());
        }
        // 2. Optional filter driven by blurSize, skipped for the crisp, pencil and sketch types
        if (blurSize > 0 && type != FilterType.CRISP && type != FilterType.PENCIL && type !=FilterType.PENCIL_2X
                && type !=FilterType.SKETCH ) {
            // Added only when blurSize is positive. It is skipped for CRISP and for the pencil and
            // sketch types, and the size-1 checks in those branches rely on this skip.
            jp.co.cyberagent.android.gpuimage.f element = new jp.co.cyberagent.android.gpuimage.f();
            element.ol(blurSize);
            filters.add(element);
        }
        // 3. Type-specific filters
        if (type != FilterType.NONE) {

            if (type == FilterType.BELLA) {

                z vIgnetteFilter = new z(5);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(0));
                ae saturationFilter = new ae(toSaturation(0));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                // Each lookup resource is opened here as a stream and passed to u(). This method
                // does not close the stream.
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.bella));
                filters.add(lookupFilter);

            } else if (type == FilterType.CHARLOTTE) {

                z vIgnetteFilter = new z(0);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(-10));
                ae saturationFilter = new ae(toSaturation(0));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.charllote));
                filters.add(lookupFilter);

            } else if (type == FilterType.EVA) {

                z vIgnetteFilter = new z(5);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(0));
                ae saturationFilter = new ae(toSaturation(-30));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.eva));
                filters.add(lookupFilter);

            } else if (type == FilterType.GILMORE) {

                an lookupFilter = new an();

                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.gilmore));
                filters.add(lookupFilter);

            } else if (type == FilterType.TIME) {

                s graynessFilter = new s();
                an lookupFilter = new an();

                filters.add(graynessFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.time));
                filters.add(lookupFilter);

            } else if (type == FilterType.SHINE) {

                an lookupFilter = new an();
                ac vignetteFilter = new ac();

                // The overlay bitmap is decoded with the arguments 512 and 1024*256 (= 262144).
                // SHINE, ECHO, GRASS and MOMENT all use the same arguments.
                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), AppRes.Drawables.overlay,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.shine));
                filters.add(lookupFilter);

            } else if (type == FilterType.WIND) {

                an lookupFilter = new an();
                v sharpenFilter = new v();
                ae saturationFilter = new ae();
                z vIgnetteFilter = new z();

                // WIND sets its values through setters instead of constructors. Its order also
                // differs from BELLA and similar types: the z filter comes first and the v filter
                // comes after saturation.
                saturationFilter.setSaturation(toSaturation(2));
                // toBrightness is not used here, so this call passes the raw value 18.0f.
                sharpenFilter.aI(18.0f);
                vIgnetteFilter.on(2);

                filters.add(vIgnetteFilter);
                filters.add(saturationFilter);
                filters.add(sharpenFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.wind));
                filters.add(lookupFilter);

            } else if (type == FilterType.ECHO) {

                an lookupFilter = new an();
                ac vignetteFilter = new ac();

                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), AppRes.Drawables.overlay,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.echo));
                filters.add(lookupFilter);

            } else if (type == FilterType.GRASS) {

                an lookupFilter = new an();
                ac vignetteFilter = new ac();

                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), AppRes.Drawables.overlay,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.grass));
                filters.add(lookupFilter);

            } else if (type == FilterType.MOMENT) {

                an lookupFilter = new an();
                ac vignetteFilter = new ac();

                vignetteFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(), AppRes.Drawables.overlay2,512,1024*256));
                filters.add(vignetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.moment));
                filters.add(lookupFilter);

            } else if (type == FilterType.CLASSIC) {

                z vignetteFilter = new z(0);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(0));
                ae saturationFilter = new ae(toSaturation(15));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vignetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.classic));
                filters.add(lookupFilter);

            } else if (type == FilterType.LIGHT) {

                z vIgnetteFilter = new z(0);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(2));
                ae saturationFilter = new ae(toSaturation(5));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.light));
                filters.add(lookupFilter);

            } else if (type == FilterType.DIAMOND) {

                z vIgnetteFilter = new z(0);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(0));
                ae saturationFilter = new ae(toSaturation(10));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.diamond));
                filters.add(lookupFilter);

            } else if (type == FilterType.FRIDAY) {

                z vIgnetteFilter = new z(0);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(-15));
                ae saturationFilter = new ae(toSaturation(-9));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource((AppRes.Raw.friday)));
                filters.add(lookupFilter);

            } else if (type == FilterType.ONCE) {

                z vIgnetteFilter = new z(3);
                an lookupFilter = new an();
                v sharpenFilter = new v(toBrightness(0));
                ae saturationFilter = new ae(toSaturation(-25));

                filters.add(sharpenFilter);
                filters.add(saturationFilter);
                filters.add(vIgnetteFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.once));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE1) {

                // The two arrays of seven coefficients are passed as given, with 1.0f as the third
                // argument. BREEZE8 and BREEZE10 share their second array and differ only in the
                // sign of the first value of the first array.
                t splitFilter = new t(
                        new au(25.0f,-3.0f,6.0f,-13.0f,-10.0f,25.0f,-35.0f),
                        new at(8.0f,9.0f,49.0f,-71.0f,13.0f,27.0f,20.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze1));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE2) {

                t splitFilter = new t(
                        new au(0.0f,45.0f,12.0f,0.0f,38.0f,37.0f,30.0f),
                        new at(0.0f,34.0f,37.0f,0.0f,22.0f,12.0f,23.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze2));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE3) {

                t splitFilter = new t(
                        new au(0.0f,45.0f,12.0f,-11.0f,38.0f,37.0f,30.0f),
                        new at(0.0f,34.0f,71.0f,11.0f,22.0f,12.0f,23.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze3));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE4) {

                t splitFilter = new t(
                        new au(25.0f,6.0f,14.0f,26.0f,24.0f,57.0f,0.0f),
                        new at( 8.0f,0.0f,29.0f,-42.0f,29.0f,55.0f,0.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze4));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE5) {

                t splitFilter = new t(
                        new au(-26.0f,24.0f,19.0f,21.0f,0.0f,37.0f,43.0f),
                        new at(6.0f,-1.0f,21.0f,0.0f,0.0f,49.0f,36.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze5));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE6) {

                t splitFilter = new t(
                        new au(-42.0f,9.0f,-57.0f,-48.0f,-61.0f,-51.0f,-59.0f),
                        new at(5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze6));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE7) {

                t splitFilter = new t(
                        new au(-100.0f,0.0f,-3.0f,0.0f,100.0f,0.0f,-100.0f),
                        new at(11.0f,-39.0f,100.0f,100.0f,100.0f,0.0f,-10.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze7));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE8) {

                t splitFilter = new t(
                        new au(18.0f,34.0f,47.0f,10.0f,-10.0f,-8.0f,-16.0f),
                        new at(9.0f,14.0f,73.0f,3.0f,-51.0f,28.0f,-46.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze8));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE9) {

                t splitFilter = new t(
                        new au(17.0f,34.0f,11.0f,44.0f,9.0f,40.0f,17.0f),
                        new at(9.0f, 14.0f, 93.0f, 26.0f, 3.0f, 24.0f, -26.0f),1.0f);
                an lookupFilter = new an();

                filters.add(splitFilter);
                lookupFilter.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze9));
                filters.add(lookupFilter);

            } else if (type == FilterType.BREEZE10) {

                t splitFilter = new t(
                        new au(-18.0f,34.0f,47.0f,10.0f,-10.0f,-8.0f,-16.0f),
                        new at(9.0f,14.0f,73.0f,3.0f,-51.0f,28.0f,-46.0f),1.0f);
                an preGroup = new an();

                filters.add(splitFilter);
                preGroup.u(ResourcesBridge.getApplication().getResources().openRawResource(AppRes.Raw.breeze10));
                filters.add(preGroup);

            } else if (type == FilterType.CRISP) {

                z vIgnetteFilter;
                ae saturationFilter;
                v sharpenFilter = new  v(toBrightness(10));
                // CRISP is the only type that places its al filter ahead of everything else. Its
                // z(20) and saturation 1.25 are added after the v filter.
                al pixelationFilter = new al(10.0f,30.0f);

                filters.add(pixelationFilter);
                filters.add(sharpenFilter);
                vIgnetteFilter = new z(20);
                filters.add(vIgnetteFilter);
                saturationFilter = new ae(toSaturation(25));
                filters.add(saturationFilter);

            } else if (type == FilterType.PENCIL) {

                // If the list holds one filter here, only the base filter is present. The blurSize
                // filter is never added for the pencil and sketch types, so this check always
                // passes. An identity GPUImageFilter is inserted before k, so k is never the first
                // element.
                if(filters.size() ==1) {
                    filters.add(new GPUImageFilter());
                }
                // k receives the output width and height given by the caller. Zero or wrong sizes
                // are passed through unchecked.
                filters.add(new k(width,height));

            } else if (type == FilterType.PENCIL_2X) {

                if(filters.size() ==1) {
                    filters.add(new GPUImageFilter());
                }
                // Same as PENCIL, with the extra 2.0f argument passed to k.
                filters.add(new k(width,height, 2.0f));

            } else if (type == FilterType.SKETCH) {

                if(filters.size() == 1) {
                    filters.add(new GPUImageFilter());
                }
                // Same layout as PENCIL, using the e filter instead of k.
                filters.add(new jp.co.cyberagent.android.gpuimage.e(width,height));

            } else if (type == FilterType.VINTAGE_A) {

                ai toneFilter = new ai();
                q levelsFilter = new q(1.689531f);
                as balanceFilter = new as(3610.0f, 0.0f);

                // VINTAGE_A and VINTAGE_B share r, ai, q, as and ah with the same values.
                // VINTAGE_B only adds ag after ai.
                filters.add(new r(1.0f));
                filters.add(toneFilter);
                filters.add(levelsFilter);
                filters.add(balanceFilter);
                filters.add(new ah(2.0f));

            } else if (type == FilterType.VINTAGE_B) {

                ai toneFilter = new ai();
                ag hueFilter = new ag(0.357401f);
                q levelsFilter = new q(1.689531f);
                as balanceFilter = new as(3610.0f, 0.0f);

                filters.add(new r(1.0f));
                filters.add(toneFilter);
                filters.add(hueFilter);
                filters.add(levelsFilter);
                filters.add(balanceFilter);
                filters.add(new ah(2.0f));

            } else if (type == FilterType.SOFT) {

                filters.add(new bj());

            } else if (type == FilterType.WARM) {

                filters.add(new bs());

            } else if (type == FilterType.COOL) {

                filters.add(new bh());

            } else if (type == FilterType.FADE) {

                filters.add(new bt());

            } else if (type == FilterType.MOODY) {

                filters.add(new br());

            } else if (type == FilterType.DREAM) {

                filters.add(new bg());

            } else if (type == FilterType.DUSK) {

                filters.add(new bk());

            } else if (type == FilterType.NOIR) {

                filters.add(new bl());

            } else if (type == FilterType.MINT) {

                filters.add(new bm());

            } else if (type == FilterType.ROSE) {

                filters.add(new bn());

            } else if (type == FilterType.AMBER) {

                filters.add(new bp());

            } else if (type == FilterType.FROST) {

                filters.add(new bq());

            } else if (type == FilterType.SEPIA) {

                filters.add(new bv());

            } else if (type == FilterType.CYAN) {

                filters.add(new bu());

            } else if (type == FilterType.GOLD) {

                filters.add(new bw());

            } else if (type == FilterType.PLUM) {

                filters.add(new bx());

            } else if (type == FilterType.OCEAN) {

                filters.add(new bo());

            } else if (type == FilterType.FAIRY_TALE) {

                y lookupFilter = new y();
                // The y filter takes its lookup table as a decoded bitmap, whereas the an filter
                // takes a raw stream.
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.fairy_tale,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.ARTIST) {

                // These filters are the only ones that receive ctx. Elsewhere, resources come from
                // ResourcesBridge.getApplication().
                filters.add(new az(ctx));

            } else if (type == FilterType.BLOOM) {

                filters.add(new ba(ctx));

            } else if (type == FilterType.DAWN) {

                filters.add(new av(ctx));

            } else if (type == FilterType.MIST) {

                filters.add(new ay(ctx));

            } else if (type == FilterType.NIGHT) {

                filters.add(new bb(ctx));

            } else if (type == FilterType.SUNSET) {

                filters.add(new aw(ctx));

            } else if (type == FilterType.RAIN) {

                filters.add(new ax(ctx));

            } else if (type == FilterType.GLEAM) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_gleam,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.YOUTH) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_youth,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.PURITY) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_purity,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.ADORE) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_adore,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.HEART) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_heart,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.TAMED) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_tamed,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.PERFUME) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_perfume,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.SWEET) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_sweet,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.HAPPY) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_happy,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.ALIGHT) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_alight,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.PLEASURE) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_pleasure,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else if (type == FilterType.MIRACLE) {

                y lookupFilter = new y();
                lookupFilter.setBitmap(BitmapUtils.decodeResource(ResourcesBridge.getApplication().getResources(),
                        AppRes.Drawables.filter_miracle,
                        512,  1024*256));
                filters.add(lookupFilter);

            } else {
                // This value is never used, so an unmatched type adds no filter in step 3.
                int noAtmosphereCase = FilterType.DEFAULT;
            }
        }

        // 4. Filter driven by the intensity value
        filters.add(new m(texelFactorX));
        // 5. Color adjustments followed by the final pass
        if (applyAdjust) {
            // Every setter reads config.colorParams, so colorParams must be non-null when
            // applyAdjust is true.
            ao adjust = new ao();
            adjust.aS(config.colorParams.hue);
            adjust.aO(config.colorParams.sharpness);
            adjust.setSaturation(config.colorParams.saturation);
            adjust.oq(config.colorParams.blurRadius);
            adjust.op(config.colorParams.blurPasses);
            adjust.aU(config.colorParams.contrast);
            adjust.aT(config.colorParams.warmth);
            adjust.aR(config.colorParams.shadows);
            adjust.aQ(config.colorParams.highlights);
            adjust.az(config.colorParams.exposure);
            adjust.aP(config.colorParams.vignette);
            filters.add(adjust);
            // Always added as the last filter, after the adjustment pass. It is given config.alpha
            // and Rotation.NORMAL with the flags false and true.
            jp.co.cyberagent.android.gpuimage.d_2 wrapper = new jp.co.cyberagent.android.gpuimage.d_2(true);
            wrapper.aK(alpha);
            wrapper.b(Rotation.NORMAL, false, true);
            filters.add(wrapper);
        }
        // Combine all the filters into a group filter
        return new GPUImageFilterGroup(filters);
    }
}

/*
 * Decodes image files, app assets and resources into Bitmaps. Each result is downsampled to a
 * requested size or memory budget, can be cropped to a region, is turned upright from its EXIF
 * orientation, and is converted to a requested config or made mutable on request. decodeBitmap is
 * the main entry for files. It checks the region, reads the upright size, picks an inSampleSize
 * from a target point or from pixel and byte limits, then calls decodeBitmapFile for whole images
 * or decodeRegionBitmap for crops. rotateBitmap, copyBitmap and copyBitmapViaFile recycle the
 * bitmap they replace, so a caller must not keep using an intermediate bitmap after passing it to
 * them.
 */
package com.obrimex.faceswap.pakageA.FpakageAC;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.obrimex.faceswap.common.helpers.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Static helpers that decode image files, assets and resources into Bitmaps, scaled and cropped as
 * asked. Failures come back as numeric codes in DecodeResult.status, where 1000 means success,
 * rather than as exceptions.
 */
public final class BitmapLoader {

    /**
     * Internal helper function for sizing bitmap. Not to be called directly.
     */
    private static int computeSampleSize(int width, int height,
                                         int targetWidth, int targetHeight) {
        // Picks one integer downscale factor from the image's shorter side. For a 4000x3000 image
        // and a 1000x1000 target, width is greater, so 3000 / 1000 gives 3. BitmapFactory rounds a
        // non-power-of-two inSampleSize down to a power of two, so that 3 decodes at half size,
        // 2000x1500.
        int sampleSize;

        if (height <= targetHeight && width <= targetWidth) {
            // already fits the target
            sampleSize = 1;
        } else {
            float side;
            float targetSide;

            // scale by the shorter side of the image
            if (width > height) {
                side = height;
                targetSide = targetHeight;
            } else {
                side = width;
                targetSide = targetWidth;
            }

            // Math.round gives 1 for any ratio under 1.5. A 1400x1200 image with a 1000x1000
            // target gives 1200 / 1000, which rounds to 1, so no downscaling happens even though
            // the image is larger than the target.
            sampleSize = Math.round(side / targetSide);
        }

        // The shorter side can fall below its own target while the other side exceeds its target.
        // For example, 100x2000 against 1000x100 gives 100 / 1000, which rounds to 0, so 1 is
        // returned. A 0 / 0 ratio is NaN, which Math.round also turns into 0.
        if (sampleSize <= 0) {
            return 1;
        }

        return sampleSize;
    }


    /**
     * Internal helper function for sizing bitmap. Not to be called directly.
     * Based on InSampleSize used with BitmapFactory.Options
     */
    private static int computeSampleSizeByArea(int width, int height,
                                               int maxPixels, int maxBytes,
                                               Bitmap.Config cfg) {

        // Sizes by total area, not by each side. Non-positive dimensions or limits return 1, which
        // means decode at full size.
        if (width <= 0 || height <= 0
                || maxPixels <= 0 || maxBytes <= 0) {
            return 1;
        }

        int inSampleSize = 1;

        // RGB_565 counts 2 bytes per pixel. Every other config, and a null cfg, counts 4.
        int bytesPerPixel = 4;
        if (cfg == Bitmap.Config.RGB_565) {
            bytesPerPixel = 2;
        } else if (cfg == Bitmap.Config.ARGB_8888) {
            bytesPerPixel = 4;
        }

        float factor = (float) bytesPerPixel;

        // find the smallest power-of-two sample size that fits both the pixel
        // and the byte limits

        float sampledWidth = (float) width;
        float sampledHeight = (float) height;

        // In float, width * height * bytes cannot overflow int. For example, 30000x30000 at 4
        // bytes is 3.6e9, beyond int range.
        float pxel = sampledWidth * sampledHeight;

        float pxbit = factor * pxel;

        // Halves both sides until the area fits maxPixels, the bytes fit maxBytes and neither side
        // exceeds 2047. For 4000x3000 with maxPixels 4,000,000, the 12,000,000 pixels fail, and
        // sample 2 gives 2000x1500 = 3,000,000 with both sides under 2048, so 2 is returned.
        while (pxel > maxPixels || pxbit > maxBytes
                || sampledWidth > 2047
                || sampledHeight > 2047) {

            // Only powers of two come out of this loop. A 4096x100 strip needs 4, because at 2 its
            // width of 2048 still exceeds 2047.
            inSampleSize *= 2;

            sampledWidth /= 2.0F;
            sampledHeight /= 2.0F;

            pxel = sampledWidth * sampledHeight;
            pxbit = factor * pxel;
        }


        return inSampleSize;
    }

    /**
     * Internal helper function for sizing bitmap. Not to be called directly.
     * Based on InSampleSize used with BitmapFactory.Options
     */
    private static int computeSampleSizeForPoint(int width, int height,
                                                 Point targetPt,
                                                 Bitmap.Config cfg) {

        // targetPt.x is read as the requested width and targetPt.y as the requested height.
        // targetPt must not be null, since its fields are read before any check.
        int requestWidth = targetPt.x;
        int requestHeight = targetPt.y;

        if (requestWidth <= 0 || requestHeight <= 0
                || width <= 0
                || height <= 0) {
            return 1;
        }

        int bytesPerPixel = 4;
        if (cfg == Bitmap.Config.RGB_565) {
            bytesPerPixel = 2;
        } else if (cfg == Bitmap.Config.ARGB_8888) {
            bytesPerPixel = 4;
        }

        int retsamplsize = 1;
        // Starts from the mean of the two ratios, truncated. A 4000x3000 image with a 1000x1000
        // target gives ratios 4.0 and 3.0, and (4.0 + 3.0) / 2 = 3.5 becomes 3, not a power of
        // two.
        if (height > requestHeight || width > requestWidth) {

            final float widthRatio = (float) width / requestWidth;
            final float heightRatio = (float) height / requestHeight;

            retsamplsize = (int) ((widthRatio + heightRatio) / 2.0);
        }


        // A large target on one side can pull the mean below 1. For example, 1200x300 against
        // 1000x1000 gives (1.2 + 0.3) / 2 = 0.75, which truncates to 0 and is raised to 1 here.
        if (retsamplsize <= 0) {
            retsamplsize = 1;
        }

        //now try to increase the sample size until pixels can be fully loaded
        int maxMemoryMB = 10;


        // The budget is 10 megabytes as converted by AppUtils.megabytesToBytes. The loop below
        // checks the estimated sampled bitmap against it.
        int maxMemory = AppUtils.megabytesToBytes(maxMemoryMB);

        // Estimates the decoded size by dividing each side by the sample size. The 4000x3000 case
        // at 3 gives 1333x1000, at 4 bytes per pixel in ARGB_8888.
        int w = (int) ((float) width / retsamplsize);
        int h = (int) ((float) height / retsamplsize);

        int bt = bytesPerPixel * w * h;

        // Doubles from the starting value, so sizes go 3, 6, 12 and so on. It stops once the
        // estimate fits the budget and both sides are at most 2047.
        while (bt > maxMemory
                || w > 2047
                || h > 2047) {

            retsamplsize *= 2;

            w = (int) ((float) width / retsamplsize);
            h = (int) ((float) height / retsamplsize);

            bt = bytesPerPixel * w * h;

        }

        return retsamplsize;

    }

    /**
     * Reads only the header, so no pixel memory is allocated. The size is reported upright: width
     * and height are swapped when EXIF says 90 or 270 degrees, so a 4000x3000 file tagged 90 gives
     * (3000, 4000). An exception yields null. A file BitmapFactory cannot parse yields a size of
     * zero or less rather than null, which is why callers check both.
     */
    public static Point readImageSize(String imgPath) {
        Point imgsize = null;
        try {
            imgsize = new Point(0, 0);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imgPath, opts);

            // When the EXIF data cannot be read, readExifRotation reports 0 and the size is
            // returned as stored.
            int rotatedDegrees = readExifRotation(imgPath);

            if (rotatedDegrees == 90
                    || rotatedDegrees == 270) {
                imgsize.x = opts.outHeight;
                imgsize.y = opts.outWidth;
            } else {
                imgsize.x = opts.outWidth;
                imgsize.y = opts.outHeight;

            }

        } catch (Exception e) {
            imgsize = null;
        }

        return imgsize;
    }


    /**
     * Decodes an asset in two passes: a bounds-only pass to learn its size, then the real decode
     * at the sample size from computeSampleSize. An IOException gives null.
     */
    public static Bitmap loadAssetBitmap(Context ctx, String filename,
                                         int targetWidth, int targetHeight,
                                         Bitmap.Config cfg) {

        Bitmap b = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {

            // Only IOException is caught, so any other exception from opening or decoding reaches
            // the caller.
            InputStream inp = ctx.getAssets().open(filename);
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inp, null, options);
            if (inp != null)
                inp.close();

            // The asset is opened a second time because the bounds pass has already read the first
            // stream.
            inp = ctx.getAssets().open(filename);
            final int sampleSize =
                    computeSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight);

            // Now we want to actually load the bitmap with our new sampleSize
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            // inPreferredConfig is only a preference to the decoder. The returned bitmap is not
            // converted to cfg afterwards.
            options.inPreferredConfig = cfg;
            b = BitmapFactory.decodeStream(inp, null, options);
            inp.close();
        } catch (IOException e) {
            b = null;
        }

        return b;
    }

    /**
     * Uses the same two-pass scheme as loadAssetBitmap, for a resource ID. Exceptions from
     * BitmapFactory are not caught here.
     */
    public static Bitmap loadResourceBitmap(Resources res,
                                            int resID,
                                            int targetWidth, int targetHeight,
                                            Bitmap.Config cfg) {


        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, decodeResource allocates no pixels. It only fills outWidth
        // and outHeight for the sample size step.
        BitmapFactory.decodeResource(res, resID, options);

        // Calculate inSampleSize
        final int sampleSize =
                computeSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight);

        // Now we want to actually load the bitmap with our new sampleSize
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // inScaled = false stops BitmapFactory scaling the resource for screen density, so only
        // the sample size changes the result's dimensions.
        options.inScaled = false;
        options.inPreferredConfig = cfg;

        return BitmapFactory.decodeResource(res, resID, options);
    }


    /**
     * Runs the checks from cheapest to costliest: empty path 4000, missing file 4001, unreadable
     * header 4004, non-positive size 4005, then a trial decode.
     */
    public static int checkImageFile(String imgPath) {
        //returns 1000 if the file can be decoded, else an error code in the 4000 range

        int retcode = 1000;
        if (imgPath == null || imgPath.length() <= 0) {
            retcode = 4000;
        } else {
            File file = new File(imgPath);

            if (false == file.exists()) {
                retcode = 4001;
            } else {
                Point size = readImageSize(imgPath);
                if (size == null) {
                    retcode = 4004;
                } else if (size.x <= 0 || size.y <= 0) {
                    retcode = 4005;
                } else {

                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // A sample size of 256 makes even a large image decode into a tiny bitmap,
                        // so this test costs little memory. A null or empty result gives 4003 and
                        // an exception gives 4002.
                        opts.inSampleSize = 256;
                        opts.inJustDecodeBounds = false;

                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);

                        if (bitmap == null
                                || bitmap.getWidth() <= 0
                                || bitmap.getHeight() <= 0) {
                            retcode = 4003;
                        }

                    } catch (Exception e) {
                        retcode = 4002;
                    }
                }
            }
        }

        return retcode;
    }


    /**
     * Decodes a whole file at the given sample size. It then turns the image upright, converts its
     * config and makes it mutable on request. Each failing step returns at once, and every
     * non-1000 status comes with a null bitmap.
     */
    private static DecodeResult decodeBitmapFile(String imgPath,
                                             int samplesize,
                                             Boolean inmutable,
                                             Bitmap.Config cfg) {

        DecodeResult rtnobj = new DecodeResult();
        rtnobj.bitmap = null;
        rtnobj.status = 1000;

        // A sample size of zero or less is treated as 1, full resolution.
        if (samplesize <= 0) {
            samplesize = 1;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = cfg;
            options.inSampleSize = samplesize;
            options.inJustDecodeBounds = false;
            // inmutable is a Boolean, so a null value throws NullPointerException on unboxing
            // here. The outer catch reports that as 1007.
            options.inMutable = inmutable;

            try {

                bitmap = BitmapFactory.decodeFile(imgPath, options);

                int rotatedDegrees = 0;
                if (bitmap == null) {
                    rtnobj.bitmap = null;
                    rtnobj.status = 1002;// failed to decode image
                    return rtnobj;
                } else if (bitmap.getWidth() > 2047
                        || bitmap.getHeight() > 2047) {

                    // A bitmap with a side over 2047 is recycled and decoded once more at twice
                    // the sample size. For a 5000x4000 file at sample 2, the first result is
                    // 2500x2000 and the retry at 4 gives 1250x1000.
                    bitmap.recycle();
                    System.gc();

                    options.inSampleSize = samplesize * 2;

                    bitmap = BitmapFactory.decodeFile(imgPath, options);

                    if (bitmap == null) {
                        rtnobj.bitmap = null;
                        rtnobj.status = 1004;// failed to decode image at the doubled sample size
                        return rtnobj;
                    }
                }

                //try to rotate image if necessary
                rotatedDegrees = readExifRotation(imgPath);
                // The 2047 check above runs on the stored orientation, before rotation. When
                // rotateBitmap builds a new bitmap, it recycles the unrotated one.
                if (rotatedDegrees > 0) //try to rotate bitmap
                {
                    Bitmap tmpbitmap = rotateBitmap(bitmap, rotatedDegrees);

                    if (tmpbitmap == null)
                    {
                        rtnobj.bitmap = null;
                        rtnobj.status = 1005;// failed to rotate image
                        return rtnobj;
                    } else {
                        bitmap = tmpbitmap;
                    }
                }


                // copyBitmap recycles its source when the copy succeeds. When the copy fails it
                // hands back the source unchanged, so this branch then continues with the old
                // config.
                if (hasConfig(bitmap, cfg) == false) {
                    Bitmap tmpbitmap = copyBitmap(bitmap, cfg, inmutable);
                    if (tmpbitmap == null)
                    {
                        rtnobj.bitmap = null;
                        rtnobj.status = 1003;// failed to convert image config
                        return rtnobj;
                    } else {
                        bitmap = tmpbitmap;
                    }
                }


                // The mutable copy goes through a temporary file so that the immutable source is
                // freed before the copy is allocated.
                if (inmutable == true && bitmap.isMutable() == false) {
                    Bitmap mutbitmap = copyBitmapViaFile(bitmap);
                    if (mutbitmap == null)
                    {
                        rtnobj.bitmap = null;
                        rtnobj.status = 1008;// failed to make a mutable copy
                        return rtnobj;
                    } else {
                        rtnobj.bitmap = mutbitmap;
                        rtnobj.status = 1000;
                        return rtnobj;
                    }
                } else {
                    rtnobj.bitmap = bitmap;
                    rtnobj.status = 1000;
                    return rtnobj;
                }

            } catch (OutOfMemoryError e) {
                rtnobj.bitmap = null;
                rtnobj.status = 1021;// "OOM exception when decode bitmap";
            } catch (Exception e) {
                rtnobj.bitmap = null;
                rtnobj.status = 1020;// "error decode bitmap from file";
            }

        } catch (Exception e) {
            rtnobj.bitmap = null;
            rtnobj.status = 1007;// "can not set decode options for bitmap";
        }

        return rtnobj;
    }

    /**
     * Checks by reflection whether BitmapRegionDecoder exists on this platform. When it does not,
     * callers fall back to decoding the full image and cropping it.
     */
    private static boolean isRegionDecoderAvailable() {
        try {
            Class.forName("android.graphics.BitmapRegionDecoder");
            return true;
        } catch (ClassNotFoundException x) {
            // ignore
        }

        return false;
    }

    /**
     * region is in the upright frame that readImageSize reports. The region decoder path decodes
     * only that region, and the fallback decodes the whole file and crops it. A failed fallback
     * decode is passed on as 20000 plus its status, for example 21002 when the file would not
     * decode.
     */
    private static DecodeResult decodeRegionBitmap(String imgPath,
                                               Rect region,
                                               int samplesize,
                                               boolean inmutable,
                                               Bitmap.Config cfg) {

        DecodeResult rtnobj = new DecodeResult();
        rtnobj.bitmap = null;
        rtnobj.status = 1000;


        Bitmap bitmap = null;
        boolean useRegionDecoder = false;

        Point size = readImageSize(imgPath);
        if (size == null || size.x <= 0 || size.y <= 0) {
            rtnobj.bitmap = null;
            rtnobj.status = 1009; //can not read image size


        } else {

            int w = 0;
            int h = 0;
            // ow and oh are the upright width and height, which the region mapping below expects.
            int ow = size.x;
            int oh = size.y;

            useRegionDecoder = isRegionDecoderAvailable();

            if (true == useRegionDecoder) {
                BitmapRegionDecoder regionDecoder = null;
                try {
                    regionDecoder = BitmapRegionDecoder.newInstance(imgPath, false);
                } catch (IOException e) {
                    regionDecoder = null;
                }


                // If the decoder could not be created, useRegionDecoder is cleared so that the
                // fallback runs.
                if (regionDecoder == null) {
                    useRegionDecoder = false;
                } else {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = cfg;
                    options.inSampleSize = samplesize;
                    options.inJustDecodeBounds = false;
                    options.inMutable = inmutable;

                    // The region decoder reads pixels in the stored orientation. So the upright
                    // region is first mapped into that frame, and the decoded piece is rotated
                    // back afterwards.
                    int rotatedDegrees = readRotationDegrees(imgPath);
                    Rect newrect = null;
                    if (rotatedDegrees > 0) {
                        //update rect
                        newrect = adjustRectForRotation(region, rotatedDegrees, ow, oh);
                    } else {
                        newrect = region;
                    }

                    try {
                        bitmap = regionDecoder.decodeRegion(newrect, options);
                    } catch (IllegalArgumentException e) {
                        bitmap = null; // a region outside the image: the fallback below reports it
                    }
                    // The decoder holds native memory, so it is released as soon as its single
                    // region is decoded.
                    regionDecoder.recycle();

                    //try to rotate image if necessary
                    if (rotatedDegrees > 0) {
                        bitmap = rotateBitmap(bitmap, rotatedDegrees);
                    }
                }
            }

            // The fallback runs when no region decoder exists, when it could not be created, or
            // when its decode gave null.
            if (useRegionDecoder == false //not available
                    || true == useRegionDecoder && bitmap == null) //region decoding failed
            {
                // decodeBitmapFile already returns the whole image upright, so the upright region
                // applies to it directly. An immutable bitmap is requested because only a crop of
                // it is kept.
                DecodeResult bmpobj = decodeBitmapFile(imgPath, samplesize, false, cfg);
                if (bmpobj.bitmap != null && bmpobj.status == 1000) {
                    //okay, decode bitmap successfully
                    Bitmap tmpBitmap = bmpobj.bitmap;

                    int tw = tmpBitmap.getWidth();
                    int th = tmpBitmap.getHeight();

                    // ratio maps upright image coordinates onto the sampled bitmap. A 4000-wide
                    // image decoded 1000 wide gives 4, so region (400, 800, 2000, 1600) becomes x
                    // 100, y 200, width 400, height 200.
                    float ratio = (float) size.x / (float) tw;
                    int xx = (int) (region.left / ratio);
                    int yy = (int) (region.top / ratio);

                    w = (int) (region.right / ratio) - xx;
                    h = (int) (region.bottom / ratio) - yy;

                    // The crop is clamped so it ends inside the sampled bitmap. createBitmap needs
                    // x + w to be at most the bitmap width. A region that starts at or past an
                    // edge leaves nothing to crop, so bitmap stays null.
                    if (xx + w > tw) {
                        w = tw - xx;
                    }
                    if (yy + h > th) {
                        h = th - yy;
                    }

                    if (w > 0 && h > 0) {
                        bitmap = Bitmap.createBitmap(tmpBitmap, xx, yy, w, h);
                    }


                    if (tmpBitmap != null) {
                        tmpBitmap.recycle();
                        tmpBitmap = null;
                    }
                    if (bitmap == null) {
                        rtnobj.bitmap = null;
                        rtnobj.status = 1010; //have read file, but failed to create bitmap
                    } else {

                        // The crop is then converted and made mutable as in decodeBitmapFile, with
                        // statuses 1012 and 1011 in place of 1003 and 1008.
                        if (hasConfig(bitmap, cfg) == false) {
                            Bitmap tmpbitmap = copyBitmap(bitmap, cfg, inmutable);
                            if (tmpbitmap == null)
                            {
                                rtnobj.bitmap = null;
                                rtnobj.status = 1012;// failed to convert image config
                                return rtnobj;
                            } else {
                                bitmap = tmpbitmap;
                            }
                        }

                        if (true == inmutable && bitmap.isMutable() == false) {
                            Bitmap mutbitmap = copyBitmapViaFile(bitmap);
                            if (mutbitmap == null)
                            {
                                rtnobj.bitmap = null;
                                rtnobj.status = 1011;// failed to make a mutable copy
                                return rtnobj;
                            } else {
                                bitmap = mutbitmap;
                            }
                        }

                        rtnobj.bitmap = bitmap;
                        rtnobj.status = 1000;
                    }
                } else {
                    rtnobj.bitmap = null;
                    rtnobj.status = 20000 + bmpobj.status;

                }
            } else
            {
                // The region decoder's result skips the config and mutability steps of the
                // fallback. It relies only on the options that asked for cfg and inMutable.
                rtnobj.bitmap = bitmap;
                rtnobj.status = 1000;
            }
        }

        return rtnobj;

    }

    /**
     * Maps a rectangle from the upright frame into the stored frame of an image whose EXIF
     * rotation is the given degrees. imgw and imgh are the upright width and height.
     */
    private static Rect adjustRectForRotation(Rect rect, int degrees, int imgw, int imgh) {


        // For any angle other than 90, 180 or 270, newrect stays an unchanged copy of rect.
        Rect newrect = new Rect(rect);

        // For 90 degrees, take an upright 3000x4000 image stored as 4000x3000. Region (100, 200,
        // 500, 600) maps to left 200, top 3000 - 500 = 2500, right 600 and bottom 3000 - 100 =
        // 2900, still 400 by 400.
        if (degrees == 90) {
            newrect.left = rect.top;
            newrect.top = imgw - rect.right;
            newrect.right = rect.bottom;
            newrect.bottom = imgw - rect.left;
        }
        // For 270 degrees, the stored x axis runs along the upright y axis reversed, so left and
        // right come from imgh minus bottom and imgh minus top.
        if (degrees == 270) {
            newrect.left = imgh - rect.bottom;
            newrect.top = rect.left;
            newrect.right = imgh - rect.top;
            newrect.bottom = rect.right;
        }
        // For 180 degrees, both axes are reflected within the same width and height.
        if (degrees == 180) {
            newrect.left = imgw - rect.right;
            newrect.top = imgh - rect.bottom;
            newrect.right = imgw - rect.left;
            newrect.bottom = imgh - rect.top;
        }

        if (rect.right < rect.left) {
            int tmp = rect.left;
            rect.left = rect.right;
            rect.right = tmp;
        }
        if (rect.bottom < rect.top) {
            int tmp = rect.bottom;
            rect.bottom = rect.top;
            rect.top = tmp;
        }

        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.bottom >= imgh) {
            rect.bottom = imgh - 1;
        }
        if (rect.right >= imgw) {
            rect.right = imgw - 1;
        }

        return newrect;
    }


    /**
     * Turns the EXIF orientation tag into the clockwise angle that shows the image upright.
     * Transverse maps to 270, flip vertical to 180 and transpose to 90, with no mirroring applied.
     * Flip horizontal falls to the default of 0, and an IOException while reading also leaves 0.
     */
    private static int readRotationDegrees(String imagepath) {

        if (imagepath == null) {
            return 0;
        }

        int degrees = 0; //not need to rotate bitmap

        int ori;
        try {
            ori = new ExifInterface(imagepath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degrees = 270;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degrees = 90;
                    break;

                default:
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                    degrees = 0;
                    break;

            }
        } catch (IOException e) {
            //not need to rotate
        }

        return degrees;
    }

    /**
     * Uses the same mapping as adjustRectForRotation. decodeBitmap uses it to measure the region
     * in the stored frame before picking a sample size. At 90 or 270 degrees only width and height
     * trade places, so a 400x200 region becomes 200 wide and 400 tall.
     */
    private static Rect rotateRectForOrientation(Rect rect, int degrees, int imgw, int imgh) {


        Rect newrect = new Rect(rect);

        if (degrees == 90) {
            newrect.left = rect.top;
            newrect.top = imgw - rect.right;
            newrect.right = rect.bottom;
            newrect.bottom = imgw - rect.left;
        }
        if (degrees == 270) {
            newrect.left = imgh - rect.bottom;
            newrect.top = rect.left;
            newrect.right = imgh - rect.top;
            newrect.bottom = rect.right;
        }
        if (degrees == 180) {
            newrect.left = imgw - rect.right;
            newrect.top = imgh - rect.bottom;
            newrect.right = imgw - rect.left;
            newrect.bottom = imgh - rect.top;
        }

        if (rect.right < rect.left) {
            int tmp = rect.left;
            rect.left = rect.right;
            rect.right = tmp;
        }
        if (rect.bottom < rect.top) {
            int tmp = rect.bottom;
            rect.bottom = rect.top;
            rect.top = tmp;
        }

        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.bottom >= imgh) {
            rect.bottom = imgh - 1;
        }
        if (rect.right >= imgw) {
            rect.right = imgw - 1;
        }

        return newrect;
    }

    /**
     * Uses the same mapping as readRotationDegrees. readImageSize, decodeBitmapFile and
     * decodeBitmap call this one, while decodeRegionBitmap calls the other.
     */
    private static int readExifRotation(String imagepath) {

        if (imagepath == null) {
            return 0;
        }

        int degrees = 0; //not need to rotate bitmap

        int ori;
        try {
            ori = new ExifInterface(imagepath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degrees = 270;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degrees = 90;
                    break;

                default:
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                    degrees = 0;
                    break;

            }
        } catch (IOException e) {
            //not need to rotate
        }

        return degrees;
    }

    /**
     * Rotates clockwise by the given degrees. Bitmap.createBitmap with the matrix places the
     * result at the origin, so a 4000x3000 bitmap rotated 90 becomes 3000x4000. A null input gives
     * null, and an angle of zero or less returns the input itself.
     */
    private static Bitmap rotateBitmap(Bitmap inputbmp, int degrees) {
        if (inputbmp == null) {
            return null;
        }
        if (degrees <= 0) {
            return inputbmp;
        }


        if (inputbmp.getConfig() == Bitmap.Config.ARGB_8888) {
            inputbmp.setHasAlpha(true);
        }

        Matrix m = new Matrix();
        m.postRotate(degrees);

        Bitmap bmp2 = Bitmap.createBitmap(inputbmp, 0, 0,
                inputbmp.getWidth(), inputbmp.getHeight(), m, true);
        // createBitmap can return its source unchanged, so the input is recycled only when a
        // different bitmap came back.
        if (bmp2 != inputbmp) {
            inputbmp.recycle();
        }

        return bmp2;
    }


    /**
     * A null bitmap counts as lacking the config, which leads callers into copyBitmap, and
     * copyBitmap returns null for null input.
     */
    private static boolean hasConfig(Bitmap inputbmp, Bitmap.Config cfg) {
        if (inputbmp == null
                || inputbmp.getConfig() != cfg) {
            return false;
        } else {
            return true;
        }
    }

    private static Bitmap copyBitmap(Bitmap inputbmp, Bitmap.Config cfg, boolean inmutable) {
        if (inputbmp == null) {
            return null;
        }
        // copy returns null when it fails, and then the source is returned as it is, unrecycled
        // and in its old config. On success the source is recycled, so callers must use only the
        // returned bitmap.
        Bitmap bmp2 = inputbmp.copy(cfg, inmutable);
        if (bmp2 != null) {
            inputbmp.recycle();
            return bmp2;
        } else {
            return inputbmp;
        }
    }

    /**
     * Makes a mutable copy by staging the pixels in a memory-mapped temporary file of the app's own.
     * The source is recycled before the new bitmap is allocated, so the two never occupy heap memory
     * at the same time. If an exception occurs before that, it falls back to an in-memory copy;
     * after it, the pixels are lost and null is returned.
     */
    private static Bitmap copyBitmapViaFile(Bitmap inputbmp) {
        Bitmap.Config cfg = inputbmp.getConfig();

        File file = null;
        RandomAccessFile raf = null;
        int bmpwidth = 0;
        int bmpheight = 0;
        MappedByteBuffer mapBuffer = null;
        FileChannel fc = null;

        try {
            // createTempFile places the file in the platform's default temporary directory. The
            // finally block deletes it on every return path.
            file = File.createTempFile("vatemp2", ".tmp");

            raf = new RandomAccessFile(file, "rw");

            bmpwidth = inputbmp.getWidth();
            bmpheight = inputbmp.getHeight();

            fc = raf.getChannel();
            // The mapping spans height times row bytes, the amount copyPixelsToBuffer writes. For
            // example, 1000 rows of a 1000-wide ARGB_8888 bitmap take 4,000,000 bytes.
            mapBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, bmpheight * inputbmp.getRowBytes());

            inputbmp.copyPixelsToBuffer(mapBuffer);

            inputbmp.recycle();
            System.gc();

            // Bitmap.createBitmap with width, height and config returns a new mutable bitmap,
            // which is what this copy exists to supply.
            Bitmap bitmap2 = Bitmap.createBitmap(bmpwidth, bmpheight, cfg);
            // copyPixelsToBuffer leaves the buffer's position at the end of the pixels, so it is
            // rewound to 0 before they are read back.
            try {
                ((Buffer) mapBuffer).position(0);
                bitmap2.copyPixelsFromBuffer(mapBuffer);
            } catch (Exception e) {
                bitmap2.recycle();
                return null;
            }

            return bitmap2;

        } catch (Exception e) {
            return inputbmp.isRecycled() ? null : inputbmp.copy(cfg, true);
        } finally {
            try {
                // The file is closed before it is deleted. A failed close is ignored so that the
                // delete still runs.
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                // nothing to keep
            }
            if (file != null) {
                file.delete();
            }
        }
    }


    /**
     * region, when given, is in upright coordinates and selects a crop. sampleSize, when given, is
     * a target size and takes precedence over the pixel and byte limits, which otherwise cap the
     * decoded bitmap. With no region the whole file is decoded and a size read failure reports
     * 1001. With a region, the same failure reports 1009.
     */
    public static DecodeResult decodeBitmap(String imgPath,
                                        Rect region,
                                        int maxSamplePixelNumber, int maxSampleByteNumber,
                                        Point sampleSize,
                                        Boolean inmutable,
                                        Bitmap.Config cfg) {

        int samplesize = 1; // fallback inSampleSize

        DecodeResult rtnobj = null;

        //check region

        if (region != null) {
            // Region problems are summed as bit flags and returned as 2000 plus the sum. The flags
            // are: 1 negative width, 2 width zero or less, 4 negative height, 8 height zero or
            // less, 16 left past right, 32 top past bottom, and 64, 128, 256, 512 for a negative
            // left, top, right or bottom. A reversed region (10, 20, 5, 40) sets 1, 2 and 16,
            // giving 2019.
            int errindex = 0;

            if (region.width() < 0) {
                errindex += 1;
            }
            if (region.width() <= 0) {
                errindex += 2;
            }

            if (region.height() < 0) {
                errindex += 4;
            }
            if (region.height() <= 0) {
                errindex += 8;
            }

            if (region.left > region.right) {
                errindex += 16;
            }
            if (region.top > region.bottom) {
                errindex += 32;
            }

            if (region.left < 0) {
                errindex += 64;
            }
            if (region.top < 0) {
                errindex += 128;
            }
            if (region.right < 0) {
                errindex += 256;
            }
            if (region.bottom < 0) {
                errindex += 512;
            }

            if (errindex > 0) {
                rtnobj = new DecodeResult();
                rtnobj.bitmap = null;
                rtnobj.status = 2000 + errindex;//not a good region

                return rtnobj;
            }

            if (sampleSize != null) {
                // Unboxing inmutable here throws NullPointerException when it is null, before any
                // decoding starts.
                boolean mutable = inmutable;
                Point imgsize = readImageSize(imgPath);
                if (imgsize == null || imgsize.x <= 0 || imgsize.y <= 0) {
                    rtnobj = new DecodeResult();
                    rtnobj.bitmap = null;
                    rtnobj.status = 1009;//"can not read image size";
                } else {
                    int regionSampleSize;
                    // With a region decoder only the region's pixels are decoded, so the sample is
                    // sized on the region in the stored frame. Without one, the fallback decodes
                    // the whole image before cropping, so the sample is sized on the full image.
                    if (isRegionDecoderAvailable()) {
                        // size the sample on the region as stored in the file
                        int rotatedDegrees = readExifRotation(imgPath);
                        Rect rotatedRegion;
                        if (rotatedDegrees > 0) {
                            rotatedRegion = rotateRectForOrientation(region, rotatedDegrees, imgsize.x, imgsize.y);
                        } else {
                            rotatedRegion = region;
                        }
                        regionSampleSize = computeSampleSizeForPoint(rotatedRegion.width(), rotatedRegion.height(), sampleSize, cfg);
                    } else {
                        regionSampleSize = computeSampleSizeForPoint(imgsize.x, imgsize.y, sampleSize, cfg);
                    }
                    rtnobj = decodeRegionBitmap(imgPath, region,
                            regionSampleSize,
                            mutable,
                            cfg);
                }
            } else {

                // Non-positive limits become Integer.MAX_VALUE, which leaves only the
                // 2047-per-side rule of computeSampleSizeByArea in force.
                if (maxSampleByteNumber <= 0) {
                    maxSampleByteNumber = Integer.MAX_VALUE;
                }
                if (maxSamplePixelNumber <= 0) {
                    maxSamplePixelNumber = Integer.MAX_VALUE;
                }

                boolean mutable = inmutable;
                Point imgsize = readImageSize(imgPath);
                if (imgsize == null || imgsize.x <= 0 || imgsize.y <= 0) {
                    rtnobj = new DecodeResult();
                    rtnobj.bitmap = null;
                    rtnobj.status = 1009;//"can not read image size";
                } else {
                    int regionSampleSize;
                    if (isRegionDecoderAvailable()) {
                        // size the sample on the region as stored in the file
                        int rotatedDegrees = readExifRotation(imgPath);
                        Rect rotatedRegion;
                        if (rotatedDegrees > 0) {
                            rotatedRegion = rotateRectForOrientation(region, rotatedDegrees, imgsize.x, imgsize.y);
                        } else {
                            rotatedRegion = region;
                        }
                        regionSampleSize = computeSampleSizeByArea(rotatedRegion.width(), rotatedRegion.height(), maxSamplePixelNumber, maxSampleByteNumber, cfg);
                    } else {
                        regionSampleSize = computeSampleSizeByArea(imgsize.x, imgsize.y, maxSamplePixelNumber, maxSampleByteNumber, cfg);
                    }
                    rtnobj = decodeRegionBitmap(imgPath, region,
                            regionSampleSize,
                            mutable,
                            cfg);
                }
            }


            return rtnobj;
        }


        // Without a region the whole image is decoded. The sample is sized on its upright
        // dimensions, which at 90 or 270 degrees have width and height swapped from the stored
        // file.
        if (sampleSize != null) {
            Point imgsize = readImageSize(imgPath);
            if (imgsize == null || imgsize.x <= 0 || imgsize.y <= 0) {
                rtnobj = new DecodeResult();
                rtnobj.bitmap = null;
                rtnobj.status = 1001;//"can not read image size";
            } else {
                int sample_size = computeSampleSizeForPoint(imgsize.x, imgsize.y, sampleSize, cfg);
                if (sample_size <= 0) {
                    sample_size = samplesize;
                }
                rtnobj = decodeBitmapFile(imgPath, sample_size, inmutable, cfg);
            }
        } else {
            // As on the region path, a limit of zero or less here means no limit on pixels or
            // bytes.
            if (maxSampleByteNumber <= 0) {
                maxSampleByteNumber = Integer.MAX_VALUE;
            }
            if (maxSamplePixelNumber <= 0) {
                maxSamplePixelNumber = Integer.MAX_VALUE;
            }

            Point imgsize = readImageSize(imgPath);
            if (imgsize == null || imgsize.x <= 0 || imgsize.y <= 0) {
                rtnobj = new DecodeResult();
                rtnobj.bitmap = null;
                rtnobj.status = 1001;//"can not read image size";
            } else {
                int sample_size = computeSampleSizeByArea(imgsize.x, imgsize.y, maxSamplePixelNumber, maxSampleByteNumber, cfg);
                if (sample_size <= 0) {
                    sample_size = samplesize;
                }
                rtnobj = decodeBitmapFile(imgPath, sample_size, inmutable, cfg);
            }
        }


        return rtnobj;


    }

}

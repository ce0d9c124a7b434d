/*
 * Stand-in for CompressHelper (com.nanchen.compresshelper), a library no registry here serves. Decodes
 * the image, scales it down to fit the max width and height (keeping its ratio), and writes it in the
 * format and quality asked to <destination dir>/<file name>.<format's extension>.
 */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressHelper {

    private final float mMaxWidth;
    private final float mMaxHeight;
    private final int mQuality;
    private final String mFileName;
    private final Bitmap.CompressFormat mCompressFormat;
    private final String mDestinationDirectoryPath;

    private CompressHelper(Builder builder) {
        mMaxWidth = builder.mMaxWidth;
        mMaxHeight = builder.mMaxHeight;
        mQuality = builder.mQuality;
        mFileName = builder.mFileName;
        mCompressFormat = builder.mCompressFormat;
        mDestinationDirectoryPath = builder.mDestinationDirectoryPath;
    }

    /** The compressed copy of the image, or null when it cannot be read or written. */
    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min(mMaxWidth / options.outWidth, mMaxHeight / options.outHeight));
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));

        // decode at the largest power-of-two reduction that stays at least the target size
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);

        String name = mFileName != null ? mFileName : stripExtension(file.getName());
        File dir = new File(mDestinationDirectoryPath);
        File target = new File(dir, name + "." + extensionOf(mCompressFormat));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            if (!scaled.compress(mCompressFormat, mQuality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
        return target;
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String extensionOf(Bitmap.CompressFormat format) {
        switch (format) {
            case PNG:
                return "png";
            case JPEG:
                return "jpg";
            default:
                return "webp";
        }
    }

    public static class Builder {
        private float mMaxWidth = 720;
        private float mMaxHeight = 960;
        private int mQuality = 80;
        private String mFileName;
        private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
        private String mDestinationDirectoryPath;

        public Builder(Context context) {
            mDestinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "compress";
        }

        public Builder setMaxWidth(float maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            mQuality = quality;
            return this;
        }

        /** The output's name without its extension. */
        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            mCompressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            mDestinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}

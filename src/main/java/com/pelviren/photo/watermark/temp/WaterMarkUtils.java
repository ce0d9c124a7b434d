/*
 * Draws text lines onto a photo. The decoded bitmap is turned upright when needed, then a dark
 * translucent band and shadowed white text are drawn at its bottom, all sized from the image.
 */
package com.pelviren.photo.watermark.temp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

/**
 * 在照片左下角绘制几行文字水印
 */
public class WaterMarkUtils {

    /**
     * Decodes the photo upright (EXIF orientation applied) and draws the lines over a translucent
     * band at its bottom. Returns null when the file is no image.
     */
    public static Bitmap drawWaterMark(Context context, File source, String[] lines) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asking for a mutable bitmap lets the canvas draw straight onto the decoded one, but the
        // decoder may still hand back an immutable bitmap, which is handled below.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // A missing or unreadable EXIF block only leaves the rotation at 0.
            degrees = new ExifInterface(source.getAbsolutePath()).getRotationDegrees();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This branch is also taken when there is no rotation but the bitmap is immutable. A 0°
        // rotation then just copies, and the ARGB_8888 copy is mutable, as Canvas needs.
        if (degrees != 0 || !bitmap.isMutable()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap = rotated.copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(bitmap);
        // Text height is one 24th of the shorter side, at least 12 px. For a 640x480 photo that
        // gives 20 px text, 26 px lines and 10 px padding.
        float textSize = Math.max(12, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 24f);
        float lineHeight = textSize * 1.3f;
        float padding = textSize / 2;
        Paint bandPaint = new Paint();
        bandPaint.setColor(Color.argb(96, 0, 0, 0));
        // The band's top sits lines × lineHeight + 2 × padding above the bottom. With 3 lines on a
        // 480 px high photo it starts at 480 − 78 − 20 = 382.
        canvas.drawRect(0, bitmap.getHeight() - lines.length * lineHeight - 2 * padding,
                bitmap.getWidth(), bitmap.getHeight(), bandPaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        // This is the first baseline, chosen so that the last baseline ends padding plus the
        // descent above the bottom edge. The lines then go downward one lineHeight apart.
        float y = bitmap.getHeight() - padding - (lines.length - 1) * lineHeight - textPaint.descent();
        for (String line : lines) {
            canvas.drawText(line != null ? line : "", padding, y, textPaint);
            y += lineHeight;
        }
        return bitmap;
    }
}

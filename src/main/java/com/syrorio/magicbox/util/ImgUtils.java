/*
 * Shrinks a bitmap until its JPEG encoding at quality 85 is at most 32 KB and returns those bytes.
 * The scaled copy is recycled before returning.
 */
package com.syrorio.magicbox.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public  class ImgUtils {
    public static byte[] bmpToByteArray32(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        int size = output.toByteArray().length; //为图片大小
        // Byte size tracks pixel count, which grows with the square of the side length, so the
        // side scale is the square root of the size ratio. A 128 KB first pass gives sqrt(32/128)
        // = 0.5.
        float scale = (float) Math.sqrt((float) 32 * 1024 / size); //计算图片压缩大小
        Matrix matrix = new Matrix(); //创建矩阵
        matrix.setScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); //大小压缩后bitmap
        output.reset(); //重置output即清空output
        result.compress(Bitmap.CompressFormat.JPEG, 85, output);
        while (output.toByteArray().length > 32 * 1024) { //循环判断如果压缩后图片是否大于32kb,大于继续压缩
            // The estimate can still overshoot, so each extra pass cuts both sides of the last
            // result by 10 percent.
            matrix.setScale(0.9f, 0.9f);//每次缩小10%
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            output.reset();
            result.compress(Bitmap.CompressFormat.JPEG, 85, output);
        }
        byte[] data = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!result.isRecycled()) {
                result.recycle();//回收内存
            }
        }
        return data;
    }

}

/*
 * Turns text into QR codes with ZXing, either as an Android bitmap or as a 2048-byte monochrome
 * image. Both paths encode with a UTF-8 hint and can crop the quiet zone through scaleBitMatrix.
 * The byte path either keeps the raw 128×128 matrix or enlarges and centres the crop on a 128×128
 * canvas with toPaddedPixels, then packs eight pixels per byte with packBits. Null or empty text
 * and encoding failures yield null.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * Encoder size for the byte image; 128 × 128 pixels packed eight per byte fill exactly the
     * 2048 bytes allocated in createQrBytes.
     */
    private static int width = 128;

    private static int height = 128;

    private static int canvasSize = 128;


    public static BitMatrix scaleBitMatrix(BitMatrix matrix) {
        // Elements are left, top, width and height of the dark area; the copy keeps only that
        // area, giving the code cropped to its modules with no white border and no change of
        // scale.
        int[] enclosing = matrix.getEnclosingRectangle(); // 二维码外边框，不包含白边
        int width = enclosing[2];
        int height = enclosing[3];
        BitMatrix scaled = new BitMatrix(width, height);
        scaled.clear();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (matrix.get(enclosing[0] + i, enclosing[1] + j)) {
                    scaled.set(i, j);
                }
            }
        }
        return scaled;
    }

    public static Bitmap createQrBitmap(String text) {
        Bitmap bitmap = null;
        try {
            if (text != null && !"".equals(text) && text.length() >= 1) {
                // 汉字转码
                Hashtable<EncodeHintType, String> hst = new Hashtable();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = new QRCodeWriter().encode(text,
                        BarcodeFormat.QR_CODE, 300, 300, hst);// 参数顺次为(编码的字符串，编码类别，生成图片宽度，生成图片高度，设置参数)

                bitMatrix = scaleBitMatrix(bitMatrix);

                // Dark modules become opaque black and the rest opaque white, row-major, matching
                // setPixels with a stride of the matrix width.
                int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
                for (int y = 0; y < bitMatrix.getHeight(); y++) {
                    for (int x = 0; x < bitMatrix.getWidth(); x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[bitMatrix.getWidth() * y + x] = 0xff000000;
                        } else {
                            pixels[bitMatrix.getWidth() * y + x] = 0xffffffff;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(bitMatrix.getWidth(),
                        bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0,
                        bitMatrix.getWidth(), bitMatrix.getHeight());
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static byte[] createQrBytes(String text) {
        int[] pixs;
        byte[] bytes = null;

        try {
            if (text != null && !"".equals(text) && text.length() >= 1) {
                Hashtable<EncodeHintType, String> hst = new Hashtable();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = new QRCodeWriter().encode(text,
                        BarcodeFormat.QR_CODE, width, height, hst);// 参数顺次为(编码的字符串，编码类别，生成图片宽度，生成图片高度，设置参数)


                int[] enclosing = bitMatrix.getEnclosingRectangle(); // 二维码外边框，不包含白边
                int pixwidth = enclosing[2] + 1;

                pixs = new int[width * height];

                // A dark area wider than 62 pixels (its width plus one) is sent as encoded;
                // smaller codes are cropped and enlarged so they fill more of the canvas.
                if (pixwidth > 62) {

                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            if (bitMatrix.get(x, y)) {
                                pixs[width * y + x] = 0xff000000;
                            } else {
                                pixs[width * y + x] = 0xffffffff;
                            }
                        }
                    }
                    Log.e("qrtest", "不需要放大 w=" + pixwidth);
                } else {
                    bitMatrix = scaleBitMatrix(bitMatrix);
                    pixs = toPaddedPixels(bitMatrix);
                    Log.e("qrtest", "放大了一倍w=" + pixwidth);
                }

                bytes = new byte[2048];
                // Each run of eight consecutive pixels becomes one byte; both branches leave pixs
                // with 128 × 128 entries, so 16384 pixels give 2048 bytes.
                for (int i = 0; i < pixs.length; i += 8) {
                    int[] tmp = {pixs[i], pixs[i + 1],
                            pixs[i + 2], pixs[i + 3], pixs[i + 4], pixs[i + 5], pixs[i + 6], pixs[i + 7]};

                    bytes[i / 8] = packBits(tmp);
                }

            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Sets a bit for each opaque black entry, bits[0] as 0x80 down to bits[7] as 0x01; black,
     * white, then six blacks gives 0xBF. White or any other value leaves the bit clear.
     */
    public static byte packBits(int[] bits) {
        byte value = 0x00;
        value = (byte) (value | (bits[7] == 0xff000000 ? 0x01 : 0x00));
        value = (byte) (value | (bits[6] == 0xff000000 ? 0x02 : 0x00));
        value = (byte) (value | (bits[5] == 0xff000000 ? 0x04 : 0x00));
        value = (byte) (value | (bits[4] == 0xff000000 ? 0x08 : 0x00));
        value = (byte) (value | (bits[3] == 0xff000000 ? 0x10 : 0x00));
        value = (byte) (value | (bits[2] == 0xff000000 ? 0x20 : 0x00));
        value = (byte) (value | (bits[1] == 0xff000000 ? 0x40 : 0x00));
        value = (byte) (value | (bits[0] == 0xff000000 ? 0x80 : 0x00));
        return value;
    }

    // 放大二倍并在外边填充白边
    private static int[] toPaddedPixels(BitMatrix bitMatrix) {
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Integer division gives the largest whole enlargement that fits; a 29-module crop gets
        // scale 4 and occupies 116 pixels.
        int scale = canvasSize / width;
        if (width > 61) {
            scale = 1;
        }

        int[] tmp = new int[canvasSize * canvasSize];
        int i = 0;
        // tmp holds the enlarged code row by row: each source row is emitted scale times and each
        // module repeated scale times within it, as 1 or 0.
        for (int y = 0; y < height; y++) {
            for (int k = 0; k < scale; k++) {
                for (int x = 0; x < width; x++) {
                    for (int j = 0; j < scale; j++) {
                        if (bitMatrix.get(x, y)) {
                            tmp[i++] = 1;
                        } else {
                            tmp[i++] = 0;
                        }
                    }
                }
            }
        }

        // With 116 pixels of code the margin is (128 - 116) / 2 = 6, so the code covers canvas
        // positions 6 to 121.
        int xstart = (canvasSize - width * scale) / 2;
        int ystart = (canvasSize - height * scale) / 2;
        int xend = xstart + width * scale;
        int yend = ystart + height * scale;

        Log.e("qrtest", xstart + "," + xend + "," + ystart + "," + yend + ",");

        int[] pixs = new int[canvasSize * canvasSize];

        for (i = 0; i < canvasSize * canvasSize; i++) {
            pixs[i] = 0xffffffff;
        }

        int k = 0;
        i = 0;
        // k advances once per pixel inside the window, reading tmp in the order it was written;
        // rows and columns outside the window stay white.
        for (int y = 0; y < canvasSize; y++) {
            if (y >= xstart && y < xend) {
                for (int x = 0; x < canvasSize; x++) {
                    if (x >= ystart && x < yend) {
                        if (tmp[k++] == 1) {
                            pixs[i++] = 0xff000000;
                        } else {
                            pixs[i++] = 0xffffffff;
                        }
                    } else {
                        pixs[i++] = 0xffffffff;
                    }
                }
            } else {
                Log.e("qrtest", "填充了整行白色");
                for (int x = 0; x < canvasSize; x++) {
                    pixs[i++] = 0xffffffff;
                }
            }
        }

        return pixs;
    }

}

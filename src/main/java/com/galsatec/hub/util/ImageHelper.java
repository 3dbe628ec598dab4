/*
 * Static helpers for bitmaps and files that keep no state between calls: a string becomes a
 * black-on-white QR bitmap, a Drawable is drawn into a new bitmap, and a photo file is scaled and
 * recompressed with a quality picked from its size. An email-format check sits alongside them.
 */
package com.galsatec.hub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galsatec.comm.tools.compressor.Compressor;

import java.io.File;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class ImageHelper {
  /**
   * Returns null for a null or empty url, or when encoding throws; widthDp and heightDp go to the
   * encoder and to the bitmap unchanged, so they act as pixel sizes.
   */
  public static Bitmap createQrCode(String url, int widthDp, int heightDp){
    Bitmap qrBitmap = null;
    try {
      if (url != null && !"".equals(url) && url.length() >= 1) {
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败.
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET,"utf-8");

        // Margin 0 makes the QR modules fill the whole bitmap with no quiet zone around them.
        hst.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthDp, heightDp, hst);
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[widthDp * heightDp];
        for (int y = 0; y < heightDp; y++) {
          for (int x = 0; x < widthDp; x++) {
              if (matrix.get(x, y)) {
              // Row-major index: with width 200, module (x=3, y=2) lands at 2×200+3 = 403; set
              // modules become opaque black and the rest opaque white.
              pixels[y * widthDp + x] = 0xff000000;
              } else {
              pixels[y * widthDp + x] = 0xffffffff;
              }
          }
        }
        System.gc();
        qrBitmap = Bitmap.createBitmap(widthDp, heightDp, Bitmap.Config.ARGB_8888);
        qrBitmap.setPixels(pixels, 0, widthDp, 0, 0, widthDp, heightDp);

      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
    return qrBitmap;
  }

  /**
   * Sizes the bitmap from the drawable's current bounds, so the bounds must be set and non-empty,
   * since createBitmap rejects a zero width or height. An opacity of -1 is PixelFormat.OPAQUE and
   * gets RGB_565; any other opacity keeps alpha with ARGB_8888.
   */
  public static Bitmap drawableToBitmap(Drawable drawable)
  {
    int w = drawable.getBounds().right - drawable.getBounds().left;
    int h = drawable.getBounds().bottom - drawable.getBounds().top;
    Bitmap bitmap = Bitmap.createBitmap(w,h, drawable.getOpacity() != -1?
            Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // Moves the bounds to the origin so the drawing lands inside the bitmap; the drawable keeps
    // these new bounds afterwards.
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }

  public static boolean isValidEmail(String text){
    if(TextUtils.isEmpty(text)){
      return false;
    }
    // Requires word characters before @, a domain, then at least one dot and a suffix; parts may
    // be joined by -, +, . or _ on the left and by - or . on the right.
    String regex = "^\\w+([-+._]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    Pattern regexCompile = Pattern.compile(regex);
    java.util.regex.Matcher matcher = regexCompile.matcher(text);
    if(!matcher.matches()){
      return false;
    }
    return true;
  }



  public static String compressImage(Context context, String filePath) {

    File actualImage = new File(filePath);
    Log.i("compress", "图片压缩 原始大小" + actualImage.length()/1024 + "k");
    int quality;
    // Whole kilobytes by integer division; a 750 KB file falls in the 500–1000 tier and gets
    // quality 90, and the output is capped at 1280×1280.
    long size = actualImage.length()/1024;
    if(size <= 200){
      quality = 100;
    }else if(size > 200 && size <= 500){
      quality = 95;
    }else if(size > 500 && size <= 1000){
      quality =  90;
    }else{
      quality = 85;
    }

    File compressedImage =  new Compressor.Builder(context)
                                          .setMaxHeight(1280)
                                          .setMaxWidth(1280)
                                          .setQuality(quality)
                                          .build()
                                          .compressToFile(actualImage);


    Log.i("compress", "图片压缩之后大小" + compressedImage.length()/1024 + "k");
    return compressedImage.getAbsolutePath();

  }



}

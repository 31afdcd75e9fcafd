/*
 * Starts camera, gallery and crop activities for a result and post-processes the chosen image
 * file. The caller opens a picker with choosePic, choosePicForFragment or choosePicOnlyCamera. In
 * onActivityResult it reads a camera photo from s_strTempPath plus the given file name, or
 * resolves a gallery result with getLocalChoosePicName. It may then pass that path to
 * progressCutPic and shrink the final file with compressPic. All state is static: the temp path
 * and the request codes the caller must match.
 */
package com.lc.xzbbusinesshelper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选图(拍照/相册)、裁剪、压缩
 * 结果在 onActivityResult 中返回：相册 12289，拍照 12290，裁剪 12291
 */
public class PicHelper {

    /**
     * Because the camera Intent sets EXTRA_OUTPUT, a REQUEST_CODE_CAMERA result should be read
     * from the file at s_strTempPath + fileName rather than from the returned Intent.
     */
    public static final int REQUEST_CODE_GALLERY = 12289; // 相册
    public static final int REQUEST_CODE_CAMERA = 12290;  // 拍照
    public static final int REQUEST_CODE_CUT = 12291;     // 裁剪

    /**
     * compressPic uses this both for the power-of-two sample size and as the exact final limit.
     */
    private static final int MAX_PIC_SIDE = 1280; // 压缩后长边最大像素

    // 图片临时目录(启动时由 CommonTools.isExist 创建)
    public static String s_strTempPath = Environment.getExternalStorageDirectory().getPath()
            + "/xzbbusinesshelper/pic/";

    /**
     * The order matters: choose treats index 0 as the camera and any other index as the gallery.
     */
    private static final String[] s_aryItems = {"拍照", "从相册选择"};

    /**
     * 弹出选择框：拍照保存到 s_strTempPath + fileName，或从相册选取
     */
    public static void choosePic(Activity activity, String fileName) {
        // The method reference adapts to Starter, so one dialog routine serves both Activity and
        // Fragment callers.
        choose(activity, fileName, activity::startActivityForResult);
    }

    /**
     * 只拍照
     */
    public static void choosePicOnlyCamera(Activity activity, String fileName) {
        // Skips the dialog; the photo goes to the same temp path that choosePic would use.
        activity.startActivityForResult(getCameraIntent(fileName), REQUEST_CODE_CAMERA);
    }

    /**
     * 同 choosePic，结果返回给 fragment
     */
    public static void choosePicForFragment(Fragment fragment, String fileName) {
        // Starting through the fragment delivers the result to the fragment's onActivityResult.
        // getActivity supplies the dialog context, so the fragment must be attached when this is
        // called.
        choose(fragment.getActivity(), fileName, fragment::startActivityForResult);
    }

    /**
     * The common shape of the Activity and Fragment startActivityForResult methods, so choose need
     * not know which one it was given.
     */
    private interface Starter {
        void startActivityForResult(Intent intent, int requestCode);
    }

    private static void choose(Context context, final String fileName, final Starter starter) {
        new AlertDialog.Builder(context)
                .setItems(s_aryItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in s_aryItems.
                        if (which == 0) {
                            starter.startActivityForResult(getCameraIntent(fileName), REQUEST_CODE_CAMERA);
                        } else {
                            starter.startActivityForResult(getGalleryIntent(), REQUEST_CODE_GALLERY);
                        }
                    }
                })
                .show();
    }

    private static Intent getCameraIntent(String fileName) {
        File dir = new File(s_strTempPath);
        // Creates the temp folder when it is missing, so the camera app has a directory to write
        // the photo into.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Example: fileName "a.jpg" makes the photo target s_strTempPath followed by "a.jpg".
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(s_strTempPath + fileName)));
        return intent;
    }

    private static Intent getGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * 相册返回的图片的本地路径，取不到时返回 null
     */
    public static String getLocalChoosePicName(Context context, Intent data) {
        Uri uri = data.getData();
        // data must be non-null; only a missing Uri inside it yields null.
        if (uri == null) {
            return null;
        }
        // A file: Uri already holds the path. Other Uris, such as content:, are looked up through
        // the MediaStore DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String strPath = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor or an empty result leaves strPath null. Any cursor obtained is closed
        // before returning.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // DATA column.
                strPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return strPath;
    }

    /**
     * 调用系统裁剪，把 srcPath 裁成 w:h 存到 dstPath
     */
    public static void progressCutPic(Activity activity, String srcPath, String dstPath, int w, int h) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(srcPath)), "image/*");
        intent.putExtra("crop", "true");
        // Both the aspect ratio and the output size take w and h. For example, w=300 and h=200
        // gives a 3:2 crop saved at 300×200 px.
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        // With return-data false the crop app writes to dstPath instead of putting the bitmap in
        // the result. Read the image from dstPath after REQUEST_CODE_CUT.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dstPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, REQUEST_CODE_CUT);
    }

    /**
     * 压缩图片：缩小到长边不超过 MAX_PIC_SIDE，按 quality 存成 JPEG 覆盖原文件
     */
    public static void compressPic(Context context, String path, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating pixels. Zero or
        // negative sizes mean the file is missing or cannot be decoded, and the method returns
        // leaving it untouched.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int nSample = 1;
        // Doubles the sample size while half of the long side still reaches MAX_PIC_SIDE. For a
        // 4000×3000 photo, 4000/2=2000≥1280 gives 2, then 4000/4=1000<1280 stops, so it decodes at
        // 2000×1500.
        while (Math.max(options.outWidth, options.outHeight) / (nSample * 2) >= MAX_PIC_SIDE) {
            nSample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = nSample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        int nLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (nLong > MAX_PIC_SIDE) {
            // Sampling only halves, so an exact scale follows. Continuing the example,
            // 1280/2000=0.64, which turns 2000×1500 into 1280×960.
            float scale = (float) MAX_PIC_SIDE / nLong;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object. Recycling only when it differs avoids
            // freeing the bitmap that is about to be saved.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        FileOutputStream out = null;
        try {
            // Overwrites the source file in place. It is always written as JPEG and keeps its
            // name, whatever format it had before.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled in finally, so the pixels are released whether or not writing succeeded.
            bitmap.recycle();
        }
    }
}

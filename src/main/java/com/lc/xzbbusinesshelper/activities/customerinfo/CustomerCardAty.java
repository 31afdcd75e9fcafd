/*
 * Shows a customer's card picture in a zoomable PhotoView, using a file in PicHelper's temp
 * directory as a cache keyed by the picture URL. initView reads the URL from the Intent, and if
 * the cached file exists it is decoded and shown at once. Otherwise xUtils loads the URL into a
 * helper ImageView. When loading finishes, that view's drawing cache is written to the cache file
 * as JPEG and decoded back into the PhotoView. The helper view stays visible only until a picture
 * reaches the PhotoView.
 */
package com.lc.xzbbusinesshelper.activities.customerinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lc.xzbbusinesshelper.R;
import com.lc.xzbbusinesshelper.base.BaseActivity;
import com.lc.xzbbusinesshelper.ui.PicHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_customer_card)
public class CustomerCardAty extends BaseActivity {

    @ViewInject(R.id.txtv_title)
    private TextView m_txtvTitle;

    @ViewInject(R.id.txtv_right)
    private TextView m_txtvRight;

    @ViewInject(R.id.pic_content)
    private FrameLayout m_frmLayContent;

    @ViewInject(R.id.imgbtn_right)
    private ImageButton m_imgbtnRight;

    @ViewInject(R.id.imgv_card)
    private PhotoView m_imgvCard;

    @ViewInject(R.id.prov_wait)
    private ProgressBar m_provWait;

    /**
     * Built in code rather than injected, it is the download target and the source of the bitmap
     * that gets cached.
     */
    private ImageView m_imgvCardCache;

    private String m_strPicUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        m_imgbtnRight.setVisibility(View.GONE);
        m_txtvRight.setVisibility(View.GONE);
        m_txtvTitle.setText(R.string.s_txtv_text_customer_card_pic);

        m_imgvCardCache = new ImageView(this);

        // 设置图片加载的比例为 4:3
        int screenWidth = DensityUtil.getScreenWidth();
        // Multiplying before dividing keeps integer precision: a width of 1080 gives 1080 * 768 /
        // 1024 = 810.
        int screenHeight = screenWidth * 768 / 1024;
        m_frmLayContent.addView(m_imgvCardCache, new FrameLayout.LayoutParams(screenWidth, screenHeight));

        m_strPicUrl = getIntent().getStringExtra(getResources().getString(R.string.intent_key_customer_card_url));

        // A null or empty URL loads nothing, leaving only the title and the empty views.
        if (m_strPicUrl != null && !"".equals(m_strPicUrl)) {
            // Turns a URL into a flat file name, so "a/b:c" becomes "a-b-c". The same name is used
            // for both the read below and the write in onFinished.
            final String fileName = m_strPicUrl.replaceAll("/", "-").replaceAll(":", "-");

            // first check the local cache whether exists
            File localFile = new File(PicHelper.s_strTempPath + "/" + fileName);
            if (localFile.exists()) {
                // If decoding returns null, the helper view stays visible and no download is
                // tried, because the file already exists.
                Bitmap picBitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                if (picBitmap != null) {
                    m_imgvCard.setImageBitmap(picBitmap);
                    m_imgvCardCache.setVisibility(View.GONE);
                }
            } else {
                // The drawing cache lets onFinished read the rendered bitmap, so the saved image
                // is the view's rendering at its laid-out size, not the downloaded bytes.
                m_imgvCardCache.setDrawingCacheEnabled(true);
                ImageOptions options = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .build();
                x.image().bind(m_imgvCardCache, m_strPicUrl, options, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // onFinished runs after success, error or cancellation alike, so it checks
                        // for itself whether anything was loaded.
                        Bitmap bitmap = m_imgvCardCache.getDrawingCache();
                        // a failed or cancelled download leaves nothing to keep
                        if (bitmap == null || m_imgvCardCache.getDrawable() == null) {
                            return;
                        }

                        try {
                            File file = new File(PicHelper.s_strTempPath + "/" + fileName);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            // The bitmap is written at JPEG quality 100 and flushed before the
                            // file is decoded again, so the PhotoView shows the cached copy.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            m_imgvCard.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            m_imgvCardCache.setVisibility(View.GONE);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }

        // The spinner is hidden as soon as setup ends; the download is asynchronous and is not
        // waited for.
        m_provWait.setVisibility(View.GONE);
    }


    /**
     * The back button just finishes the activity.
     */
    @Event(value = R.id.imgbtn_left)
    private void backOnClick(View view) {
        finish();
    }

}

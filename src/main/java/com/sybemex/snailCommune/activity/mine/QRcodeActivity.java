/*
 * Shows the logged-in user's avatar, nickname, gender icon and a QR code image. The string to
 * encode is first read from shared preferences under a key made from the uid plus a fixed suffix.
 * If that value is empty, it is fetched from the server with MineRequest, drawn, and then stored
 * under the same key, so later visits skip the request. The image is built by encoding the string
 * with ZXing into a square bit matrix and copying the set modules into a bitmap. onCreate has to
 * inflate the layout and bind the views before showContent, because everything after that writes
 * into the bound fields.
 */
package com.sybemex.snailCommune.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.profile.QRCodeItem;
import com.sybemex.snailCommune.service.request.MineRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.util.SharePreferencesSettings;
import com.sybemex.snailCommune.util.Util;

import java.util.Hashtable;

public class QRcodeActivity extends BaseActivity {

    @Bind(R.id.qrcode_image)
    ImageView mQRCode;
    @Bind(R.id.qrcode_avatar)
    ImageView mAvatar;
    @Bind(R.id.qrcode_nickname)
    TextView mNickName;
    @Bind(R.id.qrcode_gender)
    ImageView mGender;

    /**
     * Appended to the uid to form the cache key, for example uid "42" gives "42_qrcode_url", so
     * each account on the device keeps its own cached value.
     */
    private static final String SUFFIX="_qrcode_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout. It must also come before showContent, which uses the bound fields.
        ButterKnife.bind(this);
        initActionBar();
        showContent();
    }

    private void initActionBar() {
        showTop(getString(R.string.qrcode_my));
    }

    private void showContent() {
        LoginManager loginManager =new LoginManager(this);
        showUserInfo(loginManager);
        String qRcodeUrl= SharePreferencesSettings.getStringValue(this,loginManager.getUid()+SUFFIX);
        // A non-empty cached value is drawn directly, with no network request and no dialog.
        if(!Util.isStringEmpty(qRcodeUrl)){
            showQRCodeImage(qRcodeUrl);
        }else{
            getData(loginManager);
        }

    }
    /**
     * Shows the network dialog, then asks for this uid's QR data. The uid string is passed through
     * Integer.valueOf, so it has to be numeric. Both callbacks close the dialog.
     */
    public void getData(final LoginManager loginManager){
        showNetDialog();
        MineRequest request = new MineRequest();
        request.getQRCodeInfo(Integer.valueOf(loginManager.getUid()), new SnailRequest.SnailCallback<QRCodeItem>() {
            @Override
            public void onSuccess(QRCodeItem qrCodeItem) {
                if(qrCodeItem.isSuccess()){
                    // The string that gets encoded and cached is the uid field of the response
                    // data, not the login uid.
                    String qRcodeUrl=qrCodeItem.getData().getUid();
                    showQRCodeImage(qRcodeUrl);
                    // The value is cached only after a successful response, so a failed or
                    // unsuccessful reply leaves the cache empty and the next visit asks again.
                    String keyName=loginManager.getUid()+SUFFIX;
                    SharePreferencesSettings.setStringValue(QRcodeActivity.this,keyName,qRcodeUrl);
                }
                // Runs whether or not the item reports success. When it does not, the dialog
                // closes and the QR image is simply left unset.
                closeNetDialog();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                showToast(QRcodeActivity.this,getString(R.string.net_error_short));
                closeNetDialog();
            }
        });
    }

    private void showQRCodeImage(String url) {
        // The QR side length is 70% of the screen width, for example 1080 px wide gives
        // (int)(756.0) = 756 px.
        int size = (int)(getResources().getDisplayMetrics().widthPixels * 0.7F);
        try {
            Bitmap bitmap = createQRCode(url, size);
            mQRCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the trace is printed and the image view keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }

    private void showUserInfo(LoginManager loginManager) {
        // The avatar, gender icon and nickname are filled only when a uid is stored. Otherwise
        // they keep their layout defaults.
        if(!Util.isStringEmpty(loginManager.getUid())){
            Glide.with(this)
                    .load(loginManager.getHeadImgUrl())
                    .crossFade()
                    .placeholder(R.drawable.default_head)
                    .into(mAvatar);
            // A sex value of 2 selects the female icon, and every other value, including 0,
            // selects the male icon.
            mGender.setImageResource(loginManager.getSex()==2?R.drawable.female_icon:R.drawable.male_icon);
            mNickName.setText(loginManager.getNickName());
        }
    }

    /**
     * 二维码的生成
     * @param url 需要生成的链接
     */
    public Bitmap createQRCode(String url, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Requests a QR_CODE matrix of widthAndHeight by widthAndHeight.
        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
        // The dimensions are read back from the matrix, so the pixel array always matches the
        // matrix that was produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array is row-major: module (x, y) lives at y * width + x, for example x=3, y=2,
        // width 756 gives index 1515. Entries start at 0.
        int[] pixels = new int[width * height];

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                if(matrix.get(x, y)) {
                    // -16777216 is 0xFF000000, opaque black in ARGB. Unset modules keep 0, which
                    // is fully transparent, so the background shows through.
                    pixels[y * width + x] = -16777216;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width, matching the row-major layout used above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

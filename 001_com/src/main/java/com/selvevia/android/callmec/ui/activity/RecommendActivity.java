/*
 * Shows a referral screen where three buttons share one link: two through share helpers inherited
 * from the base activity, and one through an in-app QR code. init builds the share title, text and
 * link once, tagging the link with the signed-in user's phone number, and onClick picks the
 * channel by view id. For the QR channel, createQrCode renders the link into a bitmap, and
 * showQrDialog places it in a dialog anchored to the bottom of the screen.
 */
package com.selvevia.android.callmec.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RecommendActivity extends BaseActivity {
    private TextView wechatView;
    private TextView qrCodeView;
    private TextView qqView;
    private ImageView logoView;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;

    @Override
    public void init() {
        super.init();
        shareTitle = "畅途约车";
        shareContent = "畅途乘客推荐有奖";
        // The phone number is appended as the introducer parameter. With no signed-in user the
        // parameter is left empty, so the link still works but carries no referrer.
        shareUrl = "https://work.ridehail.example/shareview_membership.jsp?type=membership&introducer_phone=" + ((getUser() == null) ? "" : getUser().getPhoneNo());
    }

    @Override
    public void onTitleBarReady(View vTitleLayout, TextView vLeft, TextView vTitleCenter, TextView vRight) {
        vTitleCenter.setText("推荐有奖");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initViews dereferences these fields, so they must be bound here before listeners are
        // attached.
        wechatView = (TextView) findViewById(R.id.tv_wechat);
        qrCodeView = (TextView) findViewById(R.id.tv_qr_code);
        qqView = (TextView) findViewById(R.id.tv_qq);
        logoView = (ImageView) findViewById(R.id.iv_logo);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The activity itself is the listener, and onClick tells the buttons apart by view id.
        wechatView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        qqView.setOnClickListener(this);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the id switch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_wechat:
                // If the install check fails, only a short toast appears and nothing is shared.
                if (isWeChatInstalled()) {
                    shareWebpageToWeChat(shareTitle, shareContent, shareUrl);
                } else {
                    Toast.makeText(this, "请检查微信是否安装!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_qr_code:
                // The encoder is asked for a 400 by 400 pixel bitmap. If encoding fails,
                // createQrCode returns null and the dialog gets a null image.
                showQrDialog(this, createQrCode(shareUrl, 400, 400));
                break;
            case R.id.tv_qq:
                shareToQQ(shareTitle, shareContent, shareUrl, shareImage);
                break;
        }
    }

    private void showQrDialog(Context context, Bitmap qrCode) {
        // Each tap builds a new dialog, and its cancel label dismisses that dialog.
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.qr_code_dialog);
        ImageView codeView = (ImageView) dialog.findViewById(R.id.iv_qr_code);
        TextView cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
        codeView.setImageBitmap(qrCode);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The default display's width in pixels is written into the dialog window's layout params
        // width. The window is then pinned to the bottom with a popup animation style before being
        // shown.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        int width = outSize.x;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomPopupAnimation);//添加动画
        dialog.show();
    }


    /**
     * A UTF-8 character set hint lets non-ASCII text in the content encode. The bit matrix is then
     * copied into a pixel array row by row, and null is returned if the writer throws
     * WriterException.
     */
    private Bitmap createQrCode(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap codeBitmap = null;
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row-major, so module (x, y) lands at y * width + x. In a 400-wide
            // image, x=3, y=2 lands at index 803.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // RGB_565 drops the alpha byte, so 0x00000000 renders as opaque black and
                        // 0xffffffff as white.
                        pixels[y * width + x] = 0x00000000;//黑色点
                    } else {
                        pixels[y * width + x] = 0xffffffff;//白色底
                    }
                }
            }
            // The stride equals width because the rows are packed with no padding between them.
            codeBitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return codeBitmap;
    }
}

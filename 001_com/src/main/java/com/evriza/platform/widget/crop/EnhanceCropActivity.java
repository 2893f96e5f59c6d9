/*
 * Supplies the bottom toolbar for the crop screen that BaseCropActivity hosts. createBottomView
 * inflates the toolbar, onBarsAttached looks up its views and binds every button to onClick, and
 * onViewsReady subscribes to crop-size changes on the inherited cropView. Each ratio button either
 * sets an aspect ratio on cropView or, for the custom entry, opens a dialog that sets an exact
 * crop size. Save and rotate go to the base class and to cropView. Every crop-size change is shown
 * as "widthxheight" text, and exactly one ratio entry is highlighted at a time.
 */
package com.evriza.platform.widget.crop;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.platform.R;
import com.evriza.platform.image.view.CropFrame;

public class EnhanceCropActivity extends BaseCropActivity implements View.OnClickListener,CropFrame.CropSizeChangeListener {
    /**
     * Colour of the selected ratio entry. onBarsAttached replaces this starting value with a
     * colour resource.
     */
    private int selectedColor = Color.argb(255, 49, 164, 229);
    /**
     * Stays 0 until onBarsAttached reads it from resources.
     */
    private int unselectedColor;
    private TextView saveButton;
    private TextView rotateButton;
    private TextView unspecifiedText;
    private TextView oneOneText;
    private TextView threeTwoText;
    private TextView fourThreeText;
    private TextView sixteenNineText;
    private TextView customText;
    private TextView ratioResultText;

    private LinearLayout unspecifiedLayout;
    private LinearLayout oneOneLayout;
    private LinearLayout threeTwoLayout;
    private LinearLayout fourThreeLayout;
    private LinearLayout sixteenNineLayout;
    private LinearLayout customLayout;

    private ImageView unspecifiedIcon;
    private ImageView oneOneIcon;
    private ImageView threeTwoIcon;
    private ImageView fourThreeIcon;
    private ImageView sixteenNineIcon;
    private ImageView customIcon;



    /**
     * All six ratio entries, plus save and rotate, route to the single onClick. This is called
     * only after onBarsAttached has found the views, so none of these fields is null here.
     */
    private void bindClickListeners() {
        unspecifiedLayout.setOnClickListener(this);
        oneOneLayout.setOnClickListener(this);
        threeTwoLayout.setOnClickListener(this);
        fourThreeLayout.setOnClickListener(this);
        sixteenNineLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
    }

    /**
     * Clears all six icons and labels first, then highlights the entry whose id matches. An id not
     * in the list falls back to the unspecified entry, so one entry is always marked.
     */
    private void updateRatioSelection(int selectedId) {
        unspecifiedIcon.setSelected(false);
        oneOneIcon.setSelected(false);
        threeTwoIcon.setSelected(false);
        fourThreeIcon.setSelected(false);
        sixteenNineIcon.setSelected(false);
        customIcon.setSelected(false);

        unspecifiedText.setTextColor(unselectedColor);
        oneOneText.setTextColor(unselectedColor);
        threeTwoText.setTextColor(unselectedColor);
        fourThreeText.setTextColor(unselectedColor);
        sixteenNineText.setTextColor(unselectedColor);
        customText.setTextColor(unselectedColor);

        if (selectedId == R.id.unspecified_ratio) {
            unspecifiedIcon.setSelected(true);
            unspecifiedText.setTextColor(selectedColor);
        } else if (selectedId == R.id.one_one_ratio) {
            oneOneIcon.setSelected(true);
            oneOneText.setTextColor(selectedColor);
        } else if (selectedId == R.id.three_two_ratio) {
            threeTwoIcon.setSelected(true);
            threeTwoText.setTextColor(selectedColor);
        } else if (selectedId == R.id.four_three_ratio) {
            fourThreeIcon.setSelected(true);
            fourThreeText.setTextColor(selectedColor);
        } else if (selectedId == R.id.sixteen_nine_ratio) {
            sixteenNineIcon.setSelected(true);
            sixteenNineText.setTextColor(selectedColor);
        } else if (selectedId == R.id.custom_ratio) {
            customIcon.setSelected(true);
            customText.setTextColor(selectedColor);
        } else {
            unspecifiedIcon.setSelected(true);
            unspecifiedText.setTextColor(selectedColor);
        }
    }

    /**
     * 告诉 Activity 切图视图已经变更，此时可以与逻辑代码做关联
     */
    @Override
    protected void onViewsReady() {
        // cropView is inherited, and registration is skipped while it is null.
        if (cropView != null) {
            cropView.setOnCropSizeChangeListener(this);
        }
    }

    public void setRatioResultText(String text) {
        // ratioResultText is null until onBarsAttached finds it, and it stays null when no bottom
        // view was attached. In either case a size callback is dropped.
        if (ratioResultText != null) {
            ratioResultText.setText(text);
        }
    }

    @Override
    public void onCropSizeChanged(int left, int top, int right, int bottom, int cropWidth, int cropHeight) {
        // For example, a 300 by 200 crop shows "300x200".
        setRatioResultText(cropWidth + "x" + cropHeight);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unspecified_ratio || id == R.id.one_one_ratio
                || id == R.id.three_two_ratio || id == R.id.four_three_ratio
                || id == R.id.sixteen_nine_ratio || id == R.id.custom_ratio) {
            //修改裁切框形状
            RectF cropRect = cropView.getCropRectangle();
            // Each edge is rounded before subtracting. So left 10.4 and right 210.6 give 211 - 10
            // = 201, not the 200 that rounding the difference would give. This size is what the
            // custom dialog starts with.
            int cropWidth = Math.round(cropRect.right) - Math.round(cropRect.left);
            int cropHeight = Math.round(cropRect.bottom) - Math.round(cropRect.top);
            // The highlight moves before the ratio is applied, even for the custom entry, whose
            // dialog may close without a change.
            updateRatioSelection(id);
            float ratio = 1f;
            if (id == R.id.unspecified_ratio) {
                // The unspecified entry passes -1 to cropView instead of a width-to-height value.
                ratio = -1f;
            } else if (id == R.id.one_one_ratio) {
                ratio = 1f;
            } else if (id == R.id.three_two_ratio) {
                ratio = 3f / 2;
            } else if (id == R.id.four_three_ratio) {
                ratio = 4f / 3;
            } else if (id == R.id.sixteen_nine_ratio) {
                ratio = 16f / 9;
            } else if (id == R.id.custom_ratio) {
                // The dialog opens with the current crop size and is capped at the image's width
                // and height. Only a confirmed size reaches cropView.setCropSize, and no aspect
                // ratio is forced for this entry.
                CropSizeDialog customSizeDialog = new CropSizeDialog(this);
                customSizeDialog.setOriginalSize(cropWidth, cropHeight);
                customSizeDialog.setMaxSize(cropView.getImageWidth(), cropView.getImageHeight());
                customSizeDialog.setSizeListener(new CropSizeDialog.OnSizeConfirmListener() {
                    @Override
                    public void onSizeConfirmed(int width, int height) {
                        cropView.setCropSize(width, height);
                    }
                });
                customSizeDialog.showWithOriginalSize();
            }

            // The custom entry is skipped here so that the default ratio of 1 does not override
            // the dialog's size.
            if (id != R.id.custom_ratio) {
                cropView.setAspectRatio(ratio);
            }
        } else if (id == R.id.save) {
            //保存切图文件
            startSaving();
        }  else if (id == R.id.rotate) {
            //旋转切图
            cropView.rotate();
            // The current ratio is inverted after rotating. For example, 16/9 (about 1.78) becomes
            // 9/16 (0.5625), while the unspecified -1 stays -1.
            cropView.setAspectRatio(1f / cropView.getAspectRatio());
           
        }
    }

    /**
     * Activity 需要一个底部 View，此方法提供，其中的逻辑由使用者控制
     * 返回 null 表示不需要底部 View
     */
    @Override
    protected View createBottomView() {
        //从布局资源生成 View
        LayoutInflater inflater=LayoutInflater.from(this);
        // With a null root, the layout_ attributes on the layout's root tag are not applied at
        // inflation.
        return inflater.inflate(R.layout.layout_enhance_crop,null);
    }

    /**
     * 当 Activity 准备好的时候，回调此方法，可以设置事件等处理
     * 中部 View 肯定会传递，底部则看是否要定制
     */
    @Override
    protected void onBarsAttached(View topView, View bottomView) {
        // Views are found through the activity rather than through bottomView, so the inflated bar
        // must already be in the activity's hierarchy. With no bottom view, none of these fields
        // is set and no listener is bound.
        if (bottomView != null) {
            selectedColor = getResources().getColor(R.color.crop_blue);
            unselectedColor = getResources().getColor(R.color.crop_image_ratio_color);
            ratioResultText = (TextView) findViewById(R.id.crop_ratio_result);

            saveButton = (TextView) findViewById(R.id.save);
            rotateButton = (TextView) findViewById(R.id.rotate);
            unspecifiedLayout = (LinearLayout) findViewById(R.id.unspecified_ratio);
            oneOneLayout = (LinearLayout) findViewById(R.id.one_one_ratio);
            threeTwoLayout = (LinearLayout) findViewById(R.id.three_two_ratio);
            fourThreeLayout = (LinearLayout) findViewById(R.id.four_three_ratio);
            sixteenNineLayout = (LinearLayout) findViewById(R.id.sixteen_nine_ratio);
            customLayout = (LinearLayout) findViewById(R.id.custom_ratio);
            unspecifiedIcon = (ImageView) findViewById(R.id.unspecified_ratio_icon);
            oneOneIcon = (ImageView) findViewById(R.id.one_one_ratio_icon);
            threeTwoIcon = (ImageView) findViewById(R.id.three_two_ratio_icon);
            fourThreeIcon = (ImageView) findViewById(R.id.four_three_ratio_icon);
            sixteenNineIcon = (ImageView) findViewById(R.id.sixteen_nine_ratio_icon);
            customIcon = (ImageView) findViewById(R.id.custom_ratio_icon);
            unspecifiedText = (TextView) findViewById(R.id.unspecified_ratio_text);
            oneOneText = (TextView) findViewById(R.id.one_one_ratio_text);
            threeTwoText = (TextView) findViewById(R.id.three_two_ratio_text);
            fourThreeText = (TextView) findViewById(R.id.four_three_ratio_text);
            sixteenNineText = (TextView) findViewById(R.id.sixteen_nine_ratio_text);
            customText = (TextView) findViewById(R.id.custom_ratio_text);

            // Starts with the unspecified entry highlighted, the same entry updateRatioSelection
            // falls back to.
            unspecifiedIcon.setSelected(true);
            unspecifiedText.setTextColor(selectedColor);
            bindClickListeners();
        }
    }
}

/*
 * Test screen that lets the user choose whether to crop and which crop mode to use, then opens a
 * picture picker with those choices as extras under request code 1024. When the picker returns an
 * Intent with a URI for that request, the URI is passed on to ImageViewActivity for display. The
 * toggle and radio listeners write needCrop and cropMode, and the pick button reads them only when
 * it is clicked, so the latest choice is always sent.
 */
package com.evriza.platform.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.evriza.platform.R;

public class CropTestActivity extends Activity {

    ToggleButton cropSwitcher;

    RadioGroup cropModeGroup;

    RadioButton simpleCropRadio;

    /**
     * Sent as the "crop-mode" extra: 1 for the simple radio button and 2 for the enhanced one. It
     * starts at 1 to match the simple button that onCreate checks.
     */
    int cropMode = 1;

    boolean needCrop =  true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are handled. resultCode is not checked, so any
        // returned data with a URI opens the viewer.
        if(data!=null){
            if(requestCode== 1024){
                Uri uri=data.getData();
                if(uri!=null){
                    Intent displayIntent=new Intent("com.img.crop.Action");
                    displayIntent.setData(uri);
                    displayIntent.setClass(this, ImageViewActivity.class);
                    startActivity(displayIntent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_test);
        ImageView imageView =  (ImageView) findViewById(R.id.img_view);
        cropSwitcher = (ToggleButton) findViewById(R.id.crop_switcher);
        cropModeGroup = (RadioGroup) findViewById(R.id.crop_mode);
        simpleCropRadio =  (RadioButton) findViewById(R.id.simple_crop);
        RadioButton enhanceCropRadio =(RadioButton) findViewById(R.id.enhance_crop);
        simpleCropRadio.setChecked(true);

        findViewById(R.id.select_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CropTestActivity.this,SelectionPictureActivity.class);
                intent.putExtra("need-crop",needCrop);
                intent.putExtra("crop-mode",cropMode);
                startActivityForResult(intent, 1024);
            }
        });
        cropSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                needCrop = isChecked;
                // INVISIBLE keeps the group's layout space, unlike GONE, so the rest of the screen
                // does not shift when cropping is switched off.
                cropModeGroup.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

            }
        });
        cropModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves cropMode unchanged.
                if(checkedId ==  R.id.simple_crop){
                    cropMode = 1;
                }else if(checkedId == R.id.enhance_crop){
                    cropMode =2;
                }
            }
        });

    }
}

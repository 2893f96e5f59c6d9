/*
 * Dialog with width and height fields that reports a validated size to one listener.
 * setOriginalSize and setMaxSize only store values: showWithOriginalSize fills the fields from the
 * first, and confirm checks each field against the second through parse. The dialog is dismissed
 * and the listener called only when both values are valid. Otherwise it stays open with error
 * notes on the bad fields.
 */
package com.evriza.platform.widget.crop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evriza.platform.R;

/**
 * Asks for a crop width and height in pixels, starting from the current size. A size outside
 * 1 .. the image's size is refused with a note on its field.
 */
public class CropSizeDialog extends Dialog {

    private final EditText widthEdit;
    private final EditText heightEdit;
    /**
     * Both are 0 until setOriginalSize is called, and until then showWithOriginalSize fills both
     * fields with 0.
     */
    private int originalWidth, originalHeight;
    /**
     * Without a call to setMaxSize, every positive int passes the check.
     */
    private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
    private OnSizeConfirmListener sizeListener;

    public interface OnSizeConfirmListener {
        void onSizeConfirmed(int width, int height);
    }

    public CropSizeDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.crop_size_dialog);
        widthEdit = (EditText) findViewById(R.id.cropsize_edit_width);
        heightEdit = (EditText) findViewById(R.id.cropsize_edit_height);
        findViewById(R.id.cropsize_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.cropsize_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void setOriginalSize(int width, int height) {
        originalWidth = width;
        originalHeight = height;
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setSizeListener(OnSizeConfirmListener listener) {
        sizeListener = listener;
    }

    /** Shows the dialog with the original size filled in. */
    public void showWithOriginalSize() {
        widthEdit.setText(String.valueOf(originalWidth));
        heightEdit.setText(String.valueOf(originalHeight));
        show();
    }

    private void confirm() {
        // Both fields are parsed before the check, so a bad width and a bad height are flagged
        // together in one press.
        int width = parse(widthEdit, maxWidth);
        int height = parse(heightEdit, maxHeight);
        if (width <= 0 || height <= 0) {
            return;
        }
        // The dialog is dismissed before the listener runs.
        dismiss();
        if (sizeListener != null) {
            sizeListener.onSizeConfirmed(width, height);
        }
    }

    /** The field's number if within 1 .. max, else 0 with a note on the field. */
    private int parse(EditText edit, int max) {
        int value;
        try {
            // Leading and trailing spaces are trimmed. Empty text, non-digits and numbers beyond
            // the int range all throw here and become 0.
            value = Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        // With max 800, both 1000 and 0 fail and set an error that names 800, while 800 itself
        // passes.
        if (value < 1 || value > max) {
            edit.setError(getContext().getString(R.string.crop_size_range, max));
            return 0;
        }
        return value;
    }
}

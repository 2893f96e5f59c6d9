/*
 * Shows a grid of the device's JPEG and PNG images, newest first, behind a camera tile, and lets
 * the user pick up to maxImageCount of them. Grid position p maps to imageList index p - 1, and
 * each selected BitmapInfo records that imageList index as its position. Each new selection starts
 * a background thread that writes a scaled, orientation-corrected JPEG copy to a generated path.
 * Confirming from the right title-bar button waits until savedCount (finished copies) equals
 * selectedCount, then broadcasts selectedList and finishes. Leaving without confirming deletes
 * every copy.
 */
package com.selvevia.android.callmec.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.bean.BitmapInfo;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.BitmapUtils;
import com.selvevia.android.callmec.util.DeviceUtils;
import com.selvevia.android.callmec.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LoadImageActivity extends BaseActivity {
    /**
     * Square cell edge in pixels, computed in initView before the adapter is created in initData.
     */
    private int itemHeight, itemWidth;
    private ImageAdapter adapter;
    private GridView gridView;
    /**
     * Counts current selections, while savedCount counts selections whose zoomed copy is finished
     * or needs no copy; requestLocation finishes only when the two are equal.
     */
    private int selectedCount;
    /**
     * Maps a source image path to its zoomed-copy path; an entry is added before the copy is
     * written, so a second request for the same image is ignored while the first is running.
     */
    private Map<String, String> zoomPathMap;
    private List<BitmapInfo> imageList;
    private List<BitmapInfo> selectedList;
    private String title;
    /**
     * Target size passed to BitmapUtils.loadScaledBitmap; a value of zero or less turns off
     * copying entirely.
     */
    private int zoomSize = 250;
    private CountDownTimer countDownTimer;
    /**
     * Cleared after each toast and set again by the timer in buildTransaction.
     */
    private boolean toastEnabled = true;
    private int savedCount;
    private int maxImageCount;
    private ContentResolver contentResolver;
    /**
     * Set only by the confirm button; it decides whether requestLocation finishes and whether
     * setupTitleBar deletes the copies.
     */
    private boolean confirmed;
    /**
     * Temporary file the camera app writes into; onActivityResult deletes it after copying it into
     * MediaStore.
     */
    private String cameraImagePath;

    @Override
    public void initTitleBar(View view, TextView barLeftText, TextView barTitleText, TextView barRightText) {
        // Defaults to zero when the extra is absent, and the cap check in toggleSelection then
        // rejects every selection.
        maxImageCount = getIntent().getIntExtra("maxImageCount", 0);
        title = getIntent().getStringExtra("title");
        barTitleText.setText(title);
        barRightText.setText("[0/" + maxImageCount + "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_image;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int padding = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);
        int numColumns = Integer.parseInt(getResources().getString(R.string.num_columns), 20);
        // Splits the screen width left after numColumns + 1 gaps evenly, e.g. width 1080, padding
        // 8, 4 columns gives (1080 - 40) / 4 = 260 pixels.
        itemHeight = itemWidth = (DeviceUtils.getScreenWidth(this) - padding * (numColumns + 1)) / numColumns;
        gridView = (GridView) findViewById(R.id.gridview);
    }

    @Override
    public void initListener(Bundle savedInstanceState) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera tile
                if (position == 0) {
                    // Without camera permission, the request code is matched in
                    // onRequestPermissionsResult, which launches the camera once permission is
                    // granted.
                    if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LoadImageActivity.this, new String[]{Manifest.permission.CAMERA}, 4369);
                    } else {
                        cameraImagePath = FileUtils.generateImagePath();
                        if (!TextUtils.isEmpty(cameraImagePath)) {
                            File file = new File(cameraImagePath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            }
                            startActivityForResult(intent, 1);
                        }
                    }
                } else if (imageList != null && imageList.size() > 0 && (position - 1 < imageList.size())) {
                    List<String> paths = new ArrayList<>();
                    for (int i = 0; i < imageList.size(); i++) {
                        if (imageList.get(i) != null) {
                            paths.add(imageList.get(i).getImagePath());
                        }
                    }

                    Intent intent = new Intent(getApplicationContext(), ImagePreviewActivity.class);
                    intent.putExtra("images", (Serializable) paths);
                    intent.putExtra("position", position - 1);
                    startActivity(intent);
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Glide loads pause while the finger drags the grid and resume when scrolling
                // stops; fling is not handled, so requests keep their current state during it.
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(getBaseContext()).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(getBaseContext()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        contentResolver = getContentResolver();
        // A caller-supplied zoomSize overrides the default of 250.
        zoomSize = getIntent().getIntExtra("zoomSize", zoomSize);
        // A previous selection passed back in counts as already saved, so confirming right away
        // can finish without writing anything.
        selectedList = (List<BitmapInfo>) getIntent().getSerializableExtra("selectedBmps");
        zoomPathMap = new HashMap<>();
        imageList = new LinkedList<>();
        if (selectedList == null) selectedList = new ArrayList<>();
        else selectedCount = savedCount = selectedList.size();

        updateCountText(selectedCount);
        adapter = new ImageAdapter(this, imageList);
        adapter.setCellSize(itemWidth, itemHeight);
        gridView.setAdapter(adapter);
        // Returns at once; images arrive asynchronously and the adapter is refreshed on the UI
        // thread.
        loadImages(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the camera launch from onItemClick for the case where permission had to be
        // requested first.
        if (requestCode == 4369 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraImagePath = FileUtils.generateImagePath();
            if (!TextUtils.isEmpty(cameraImagePath)) {
                File file = new File(cameraImagePath);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, 1);
            }
        }
        // Storage permission granted after loadImages asked for it; loading is retried.
        if (requestCode == 4371 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadImages(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_bar_right:
                confirmed = true;
                requestLocation();
                break;
        }
    }

    /**
     * Does nothing unless confirmed, and runs both from the confirm button and after each zoomed
     * copy completes, so a confirm made while copies are still running finishes once the last copy
     * lands.
     */
    private void requestLocation() {
        if (confirmed) {
            if (selectedList != null) {
                // With nothing selected it calls buildTransaction and returns without finishing.
                if (selectedList.size() == 0) {
                    buildTransaction("");
                    return;
                } else {
                    showLoading();
                    // Decrementing i after a removal keeps the next element, which slides into
                    // slot i, from being skipped.
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (!new File(selectedList.get(i).getImagePath()).exists()) {
                            selectedList.remove(i);
                            i--;
                        }
                    }
                }
            }

            // Finish only once every zoomed copy has been written
            if (selectedCount == savedCount) {
                Intent extras = new Intent();
                extras.putExtra("data", (Serializable) selectedList);
                extras.setAction(getString(R.string.broadcast_action2));
                sendBroadcast(extras);
                hideLoading();
                finish();
            }
        }
    }

    /**
     * refresh is true only after a camera capture, so the new photo, first in DATE_ADDED DESC
     * order, gets selected.
     */
    private void loadImages(final boolean refresh) {
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The result arrives with request code 4371, and onRequestPermissionsResult calls this
            // again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4371);
        } else {
            final Cursor cursor = queryImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (cursor != null) {
                final List<BitmapInfo> found = new ArrayList<>();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            // Rows whose file no longer exists on disk are dropped.
                            if (new File(path).exists()) {
                                BitmapInfo bmpInfo = new BitmapInfo();
                                bmpInfo.setImagePath(path);
                                found.add(bmpInfo);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // imageList is touched only on the UI thread, so the adapter never
                                // sees a half-filled list.
                                imageList.addAll(found);
                                // Puts the selected objects back over the freshly loaded entries
                                // at their stored positions, so checks and numbering survive a
                                // reload.
                                initContentView();
                                if (refresh)
                                    toggleSelection(0);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        cursor.close();
                    }
                }).start();
            }
        }
    }

    /**
     * Shows msg at most once per three-second quiet period. Each call restarts the timer, e.g.
     * calls at 0 s and 1 s show one toast, and toasts come back at 4 s.
     */
    private void buildTransaction(String msg) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Suppresses repeated toasts for three seconds
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                toastEnabled = true;
            }
        }.start();
        if (toastEnabled) {
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        }
        toastEnabled = false;
    }

    /**
     * Writes a scaled copy of imagePath to path on a worker thread. It skips empty arguments and
     * images that already have a map entry. On decode or write failure the entry is removed so the
     * image can be copied again later, and savedCount stays unchanged.
     */
    private void saveZoomImage(final String imagePath, final String path) {
        if (zoomPathMap == null || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(path) || !TextUtils.isEmpty(zoomPathMap.get(imagePath)))
            return;
        zoomPathMap.put(imagePath, path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(LoadImageActivity.this, imagePath, zoomSize);
                if (bitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoadImageActivity.this, "", Toast.LENGTH_SHORT).show();
                            zoomPathMap.remove(imagePath);
                        }
                    });
                } else {
                    // Rotates by the degree BitmapUtils.readPictureDegree reads from the file, so
                    // the copy stands upright.
                    int orientation = BitmapUtils.readPictureDegree(imagePath);
                    if (orientation != 0) {
                        bitmap = BitmapUtils.rotateBitmap(orientation, bitmap);
                    }
                    if (bitmap != null) {
                        try {
                            FileOutputStream fos = new FileOutputStream(path);
                            // JPEG at quality 100, whatever the source format was.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    zoomPathMap.remove(imagePath);
                                }
                            });
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Counted on the UI thread, then requestLocation checks whether a
                            // pending confirm can now finish.
                            savedCount++;
                            requestLocation();
                        }
                    });
                }
            }
        }).start();
    }

    private void updateCountText(int count) {
        // barRightText is not declared in this class; the update is skipped while it is null.
        if (barRightText != null) {
            barRightText.setText("[" + count + "/" + maxImageCount + "");
        }
    }

    /**
     * Drops selections whose file is gone. For the rest it sets sortIndex to list order + 1 and
     * swaps the selected object into imageList at its stored position, so the grid renders
     * selectedList's state. Entries with position -1 are only numbered.
     */
    private void initContentView() {
        for (int i = 0; i < selectedList.size(); i++) {
            String available = selectedList.get(i).getImagePath();
            if (!new File(available).exists()) {
                selectedList.remove(i);
                i--;
                continue;
            }
            int position = selectedList.get(i).getPosition();
            if (position != -1) {
                selectedList.get(i).setSortIndex(i + 1);
                imageList.remove(position);
                imageList.add(position, selectedList.get(i));
            }
        }
    }

    /**
     * position is an imageList index, not a grid position; the adapter passes position - 1.
     */
    private void toggleSelection(int position) {
        if (imageList == null || imageList.size() <= 0 || position >= imageList.size()) return;

        BitmapInfo bmp = imageList.get(position);
        // On deselect both counters drop, the copy file and map entry go away, and initContentView
        // renumbers the rest, e.g. deselecting #2 of three turns #3 into #2.
        if (bmp.isSelect()) {
            selectedCount--;
            savedCount--;
            updateCountText(selectedCount);
            bmp.setSelect(false);
            bmp.setPosition(position);
            for (int j = 0; j < selectedList.size(); j++) {
                if (selectedList.get(j).getPosition() == position) {
                    FileUtils.deleteFile(selectedList.get(j).getZoomPath());
                    zoomPathMap.remove(selectedList.get(j).getImagePath());
                    selectedList.remove(j);
                }
            }
            initContentView();
            adapter.notifyDataSetChanged();
        } else {
            // The cap counts selections, not finished copies.
            if (selectedCount < maxImageCount) {
                final String imagePath = imageList.get(position).getImagePath();
                if (!new File(imagePath).exists()) {
                    // Removing the entry shifts later indexes down by one, so stored positions
                    // above it are decremented to keep pointing at the same images.
                    imageList.remove(position);
                    for (int j = 0; j < selectedList.size(); j++) {
                        if (selectedList.get(j).getPosition() > position) {
                            selectedList.get(j).setPosition(selectedList.get(j).getPosition() - 1);
                        }
                    }
                    zoomPathMap.remove(imagePath);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getBaseContext(), "\u8be5\u56fe\u7247\u5df2\u88ab\u5220\u9664", Toast.LENGTH_SHORT).show();
                } else {
                    selectedCount++;
                    updateCountText(selectedCount);
                    String zoomPath = FileUtils.generateImagePath();
                    if (zoomPathMap != null) {
                        // An existing map entry means a copy for this image is already written or
                        // running, so its path is reused and nothing is counted yet.
                        if (!TextUtils.isEmpty(zoomPathMap.get(imagePath))) {
                            zoomPath = zoomPathMap.get(imagePath);
                        } else {
                            if (zoomSize > 0)
                                saveZoomImage(imagePath, zoomPath);
                            else
                                savedCount++;
                        }
                    }

                    bmp.setSelect(true);
                    bmp.setTitle(title);
                    bmp.setPosition(position);
                    // With copying off zoomPath stays null, so the deletion paths have no copy to
                    // remove.
                    bmp.setZoomPath(zoomSize <= 0 ? null : zoomPath);
                    selectedList.add(bmp);
                    initContentView();
                    adapter.notifyDataSetChanged();
                }
            } else {
                buildTransaction("\u56fe\u7247\u603b\u6570\u4e0d\u80fd\u8d85\u8fc7" + maxImageCount + "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && !TextUtils.isEmpty(cameraImagePath)) {
            try {
                Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Copies the captured file into MediaStore; this throws FileNotFoundException when
                // the camera wrote nothing, and the catch below skips the reload.
                String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), cameraImagePath, null, null);
                // The newest row, first in DATE_ADDED DESC order, is taken as the inserted photo
                // and its on-disk path is sent to the media scanner.
                Cursor cursor = queryImages(CONTENT_URI);
                if (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    insertImage = path;
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(insertImage))));
                FileUtils.deleteFile(cameraImagePath);
                cursor.close();
                if (imageList != null) {
                    // The list is cleared and reloaded rather than having one item added, and the
                    // reload in loadImages puts the selections back at their shifted positions.
                    imageList.clear();
                    adapter.notifyDataSetChanged();
                } else imageList = new ArrayList<>();

                // The new photo is inserted at the top, shifting every selection by one
                if (selectedList != null) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        selectedList.get(i).setPosition(selectedList.get(i).getPosition() + 1);
                    }
                }
                loadImages(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // Runs before the activity closes so that copies made during a cancelled session do not
        // stay on disk.
        setupTitleBar();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the camera temp file if one was created and not yet consumed by
        // onActivityResult.
        FileUtils.deleteFile(cameraImagePath);
        setupTitleBar();
        super.onDestroy();
    }

    /**
     * Only unconfirmed sessions delete their copies; after a confirm the paths in the broadcast
     * selectedList stay valid.
     */
    private void setupTitleBar() {
        if (!confirmed && selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                FileUtils.deleteFile(selectedList.get(i).getZoomPath());
            }
        }
    }

    private Cursor queryImages(Uri contentUri) {
        String[] projection = null;
        // A null projection returns every column; the filter keeps only JPEG and PNG rows, newest
        // first.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        return contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder);
    }

    class ImageAdapter extends BaseAdapter {
        private Context context;
        private List<BitmapInfo> images;
        private Point cellSize;
        private int cellHeight;
        private int cellWidth;

        public ImageAdapter(Context context, List<BitmapInfo> images) {
            this.context = context;
            this.images = images;
        }

        /**
         * Stores the edge sizes from initView; getView sizes each newly inflated cell with them.
         */
        public void setCellSize(int cellWidth, int cellHeight) {
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
            if (cellSize == null)
                cellSize = new Point();
            cellSize.x = this.cellWidth;
            cellSize.y = this.cellHeight;
        }

        @Override
        public int getCount() {
            // One extra slot for the camera tile, so an empty list still shows one cell.
            return images != null && images.size() > 0 ? images.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated and sized once and then recycled through the ViewHolder tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_load_image, parent, false);
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview);
                viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_choice);
                viewHolder.checkLabel = (TextView) convertView.findViewById(R.id.tv_choice);
                viewHolder.shade = convertView.findViewById(R.id.v_shade);
                ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
                params.width = cellWidth;
                // Both edges use cellWidth, so every cell is square.
                params.height = cellWidth;
                params = viewHolder.shade.getLayoutParams();
                params.width = cellWidth;
                params.height = cellWidth;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position == 0) {
                viewHolder.thumbnail.setImageResource(R.mipmap.icon_camera);
                viewHolder.shade.setVisibility(View.INVISIBLE);
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                final int imageIndex = position - 1;
                // The placeholder shows while loading and replaces images that fail to decode.
                Glide.with(context).load(images.get(imageIndex).getImagePath()).dontAnimate().placeholder(R.mipmap.df_img).error(R.mipmap.df_img).into(viewHolder.thumbnail);
                if (images.get(imageIndex).isSelect()) {
                    // sortIndex is the 1-based order set by initContentView.
                    viewHolder.checkLabel.setText("" + images.get(imageIndex).getSortIndex());
                    viewHolder.checkIcon.setSelected(true);
                    viewHolder.shade.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkLabel.setText("");
                    viewHolder.checkIcon.setSelected(false);
                    viewHolder.shade.setVisibility(View.INVISIBLE);
                }

                // The listener is set again on each bind because a recycled view may belong to a
                // different image index.
                viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(imageIndex);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView thumbnail, checkIcon;
            TextView checkLabel;
            View shade;
        }
    }
}

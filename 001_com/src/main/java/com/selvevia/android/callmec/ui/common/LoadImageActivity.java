/*
 * Lets the user pick images from the device's JPEG and PNG MediaStore entries, or take a new
 * photo, then compresses each pick on a background thread and broadcasts the chosen list.
 * onContentAdded reads the intent extras, sizes the grid cells and calls initData, which starts a
 * MediaStore query; ScanImagesTask reads the rows off the main thread and ScanDoneRunnable merges
 * them into allImages on the UI thread. The adapter puts a camera tile at grid position 0, so grid
 * positions are image indices plus one. selectedCount and readyCount track picks and finished
 * compressions, and a confirm tap broadcasts and finishes only once the two match. Compressed
 * copies are deleted on exit unless the user confirmed.
 */
package com.selvevia.android.callmec.ui.common;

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

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.BitmapInfo;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;
import com.selvevia.android.callmec.util.ImageUtils;
import com.selvevia.android.callmec.util.StorageUtils;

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

/**
 * Grid picker for local JPEG and PNG images with a camera tile in front. After the confirm tap it
 * broadcasts the chosen images, up to maxCount, once all of them are compressed.
 */
public class LoadImageActivity extends AppThemeActivity {
    /**
     * Request codes that route results back to onRequestPermissionsResult and onActivityResult;
     * the two permission codes differ so one callback can tell the camera grant from the storage
     * grant.
     */
    private final int REQUEST_CAMERA_PERMISSION = 0x1111;
    private final int REQUEST_EXTERNAL_PERMISSION = 0x1113;
    private final int REQUEST_CAMERA = 1;

    /**
     * 所有图片列表
     */
    List<BitmapInfo> allImages;

    /**
     * 对应上次已选择图片
     */
    private List<BitmapInfo> selectedImages;

    /**
     * 用户拍照图片的本地路径
     */
    private String cameraImagePath;
    /**
     * Set in initData; loadImages and queryImages both query through it, so initData must run
     * before either of them.
     */
    private ContentResolver resolver;

    /**
     * 保存对应压缩图片的本地路径
     */
    private Map<String, String> zoomPaths;

    /**
     * 图片压缩后的大小，小于等于0时不压缩
     */
    private int zoomSize = 250;

    /**
     * 用户选定的图片数量
     */
    private int selectedCount;

    /**
     * 用户选定的，且已压缩好的图片数量
     */
    private int readyCount;

    /**
     * 用户最多可以选择的图片数量
     */
    private int maxCount;

    /**
     * Wraps the same allImages list object, so edits to allImages appear in the grid after
     * notifyDataSetChanged.
     */
    ImageAdapter adapter;

    /**
     * Filled by LoadImageActivity_ViewBinding from R.id.grid_img; it must be bound before
     * setListeners and initData touch it.
     */
    @BindView(R.id.grid_img)
    GridView gridView;

    /**
     * 用户是否已经点击过“确定”按钮
     */
    private boolean confirmed;

    /**
     * 宽和高是相等的。
     */
    private int itemWidth, itemHeight;
    /**
     * Read from the "title" extra, shown as the screen title and copied onto each BitmapInfo the
     * user selects.
     */
    private String title;

    /**
     * Item taps only open the camera or the preview; selecting is done through each cell's
     * checkbox, wired up in ImageAdapter.getView.
     */
    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position 0 is the camera tile; without the CAMERA permission it asks first,
                // and onRequestPermissionsResult launches the camera once it is granted.
                if (position == 0) {
                    if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LoadImageActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    } else {
                        // A fresh target file for the photo; if no path can be made, the tap does
                        // nothing.
                        cameraImagePath = StorageUtils.createPhotoFilePath();
                        if (!TextUtils.isEmpty(cameraImagePath)) {
                            File file = new File(cameraImagePath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            }
                            // Starts the capture only when some installed app can handle it.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, REQUEST_CAMERA);
                            }
                        }
                    }
                } else {
                    if (allImages != null && allImages.size() > 0) {
                        // Turns the grid position into an allImages index, e.g. tapping grid cell
                        // 3 previews image index 2.
                        position -= 1;
                        if (position < allImages.size()) {
                            List<String> paths = new ArrayList<>();
                            for (int i = 0; i < allImages.size(); i++) {
                                if (allImages.get(i) != null) {
                                    paths.add(allImages.get(i).imagePath);
                                }
                            }
                            Intent intent = new Intent(getApplicationContext(), ImagePreviewActivity.class);
                            // The cast chooses the Serializable overload of putExtra; the preview
                            // receives every non-null path plus the tapped index.
                            intent.putExtra("images", (Serializable) paths);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide loads are paused while a finger drags the grid and resumed at idle; a
                // fling is not handled, so requests stay paused after a drag until the grid comes
                // to rest.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(getBaseContext()).resumeRequests();
                        break;

                    // 用户手指触摸屏幕滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(getBaseContext()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 重新对选过的图片排序
     */
    final void refreshSelection() {
        // Walks the selection in pick order, numbering entries 1, 2, 3 as sortIndex and writing
        // each one back into allImages at its stored position so the grid shows its badge; e.g.
        // picks A then B get 1 and 2, and after A is deselected B becomes 1.
        for (int i = 0; i < selectedImages.size(); i++) {
            String imagePath = selectedImages.get(i).imagePath;
            File file = new File(imagePath);
            // An entry whose file is gone is dropped, and i is stepped back so the element that
            // slid into slot i is not skipped.
            if (!file.exists()) {
                selectedImages.remove(i);
                i--;
                continue;
            }

            int position = selectedImages.get(i).position;
            // An entry whose position is -1 keeps its old sortIndex and is not placed into
            // allImages.
            if (position != -1) {
                selectedImages.get(i).sortIndex = i + 1;
                // Remove then add at the same index replaces the grid entry; position has to be a
                // valid allImages index here or remove throws.
                allImages.remove(position);
                allImages.add(position, selectedImages.get(i));
            }
        }
    }

    /**
     * Runs on the confirm tap and again after every finished compression; the confirmed guard
     * keeps those compression callbacks from publishing before the user has tapped confirm.
     */
    private void confirmSelection() {
        if (!confirmed) {
            return;
        }

        if (selectedImages != null) {
            // An empty selection only shows a toast and keeps the screen open.
            if (selectedImages.size() == 0) {
                showToast("请选择图片！");
                return;
            }

            showProgressDialog(true);
            for (int i = 0; i < selectedImages.size(); i++) {
                String imagePath = selectedImages.get(i).imagePath;
                File file = new File(imagePath);
                // Drops picks whose source file was deleted after they were chosen.
                if (!file.exists()) {
                    selectedImages.remove(i);
                    i--;
                }
            }
        }

        // Publishes only when every selected image is compressed, e.g. 2 of maxCount 3 needs
        // readyCount 2. Otherwise the progress dialog stays up until a later compression calls
        // back.
        if (selectedCount == readyCount) {
            // The selected BitmapInfo list goes out under "data" with the broadcast_select_image
            // action; finish then runs deleteZoomFiles, which keeps the compressed files because
            // confirmed is now true.
            Intent action = new Intent();
            action.putExtra("data", (Serializable) selectedImages);
            action.setAction(getString(R.string.broadcast_select_image));
            sendBroadcast(action);
            closeProgressDialog();
            finish();
        }
    }

    /**
     * E.g. 2 picks with maxCount 9 shows "[2/9] 确定".
     */
    private void updateConfirmText(int selectedCount) {
        setRightTxt("[" + selectedCount + "/" + maxCount + "] 确定");
    }

    /**
     * 点击了Item的实际处理逻辑
     */
    final void toggleSelect(final int position) {

        // position is an allImages index here, since the adapter passes grid position minus one;
        // out-of-range or empty-list calls do nothing.
        if (allImages == null || allImages.size() <= 0) {
            return;
        }
        if (position >= allImages.size()) {
            return;
        }
        BitmapInfo bmp = allImages.get(position);
        // Deselecting lowers both counters, deletes the compressed copy and forgets its zoom path,
        // so selecting the same image again compresses it anew.
        if (bmp.isSelect) { // 已经选中，则取消之，并删除对应的压缩图片
            selectedCount--;
            readyCount--;
            updateConfirmText(selectedCount);
            bmp.isSelect = false;
            bmp.position = position;
            // Selection entries are matched to the tapped image by their stored allImages
            // position.
            for (int j = 0; j < selectedImages.size(); j++) {
                if (selectedImages.get(j).position == position) {
                    StorageUtils.deleteFile(selectedImages.get(j).zoomPath);
                    zoomPaths.remove(selectedImages.get(j).imagePath);
                    selectedImages.remove(j);
                }
            }
            refreshSelection();
            adapter.notifyDataSetChanged();

        } else {
            // New picks are allowed only below maxCount; with maxCount 0, the default when the
            // extra is missing, every pick shows the limit toast.
            if (selectedCount < maxCount) {
                String imagePath = allImages.get(position).imagePath;
                File file = new File(imagePath);
                // A vanished file is removed from the grid, and selected entries after it have
                // their stored position moved down one to keep pointing at the same images, e.g.
                // removing index 2 turns a selection at 5 into 4.
                if (!file.exists()) {
                    allImages.remove(position);
                    for (int j = 0; j < selectedImages.size(); j++) {
                        if (selectedImages.get(j).position > position) {
                            selectedImages.get(j).position--;
                        }
                    }
                    zoomPaths.remove(imagePath);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getBaseContext(), "该图片已被删除", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedCount++;
                updateConfirmText(selectedCount);
                // Each pick makes a new target path, but an image that already has an entry in
                // zoomPaths reuses that path instead.
                String filePath = StorageUtils.createPhotoFilePath();
                if (zoomPaths != null) {
                    if (!TextUtils.isEmpty(zoomPaths.get(imagePath))) {
                        filePath = zoomPaths.get(imagePath);
                    } else {
                        // zoomSize above zero means a background compression raises readyCount
                        // when it finishes; zero or below skips compression and counts the pick as
                        // ready at once.
                        if (zoomSize > 0) { // 设定了zoomSize，后续需要被压缩
                            zoomImageAsync(imagePath, filePath);
                        } else {
                            readyCount++;
                        }
                    }
                }
                bmp.isSelect = true;
                bmp.title = title;
                bmp.position = position;
                // zoomPath stays null when compression is off.
                bmp.zoomPath = zoomSize <= 0 ? null : filePath;
                selectedImages.add(bmp);
                refreshSelection();
                adapter.notifyDataSetChanged();
            } else {
                showToast("图片总数不能超过" + maxCount + "张");
            }
        }
    }

    /**
     * 删除对应的压缩文件
     */
    private void deleteZoomFiles() {
        // Only an exit without confirm deletes the compressed copies; after confirm the files
        // named in the broadcast list are kept.
        if (!confirmed && selectedImages != null) {
            for (int i = 0; i < selectedImages.size(); i++) {
                StorageUtils.deleteFile(selectedImages.get(i).zoomPath);
            }
        }
    }

    /**
     * 加载本地图片
     */
    private void loadImages(boolean refresh) {
        // 读取手机图片
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without storage permission it asks and returns; onRequestPermissionsResult calls
            // loadImages(false) again once the grant arrives.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_PERMISSION);
            return;
        }
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Same query as queryImages: JPEG or PNG rows, newest DATE_ADDED first, so the grid lists
        // recent images first.
        Cursor cursor = resolver.query(externalContentUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");

        // The query can return null, in which case the grid keeps only the camera tile.
        if (cursor == null) {
            return;
        }

        // 扫描所有图片比较多，放在后台线程
        new Thread(new ScanImagesTask(this, cursor, refresh)).start();
    }

    /**
     * 查询本地的jpeg和png图片，按添加时间倒序
     */
    private Cursor queryImages(Uri externalContentUri) {
        // onActivityResult reads the first row of this newest-first query to get the path of the
        // photo just added.
        return resolver.query(externalContentUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    /**
     * 异步获取压缩的图片文件，并保存至本地路径：zoomImagePath
     */
    private void zoomImageAsync(final String imagePath, final String zoomImagePath) {
        // Returns without work for empty paths or for an image that already has a zoom path, so an
        // image is never compressed twice at once.
        if (zoomPaths == null || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(zoomImagePath)
                || !TextUtils.isEmpty(zoomPaths.get(imagePath))) { // 已经压缩过
            return;
        }

        // The path is recorded on the calling UI thread before the worker starts, so a second pick
        // of the same image sees it and skips.
        zoomPaths.put(imagePath, zoomImagePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decodes a downsampled bitmap sized by zoomSize; a null result means decoding
                // failed.
                Bitmap bmp = ImageUtils.decodeSampledBitmap(LoadImageActivity.this, imagePath, zoomSize);
                if (bmp == null) {
                    LoadImageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoadImageActivity.this, "图片压缩失败!", Toast.LENGTH_SHORT).show();
                            // zoomPaths is only ever changed on the UI thread, so the failed entry
                            // is removed there too.
                            zoomPaths.remove(imagePath); // 从记录中移除
                        }
                    });
                    return;
                }

                // Applies the EXIF rotation so the compressed copy is upright even though decoding
                // ignores the orientation tag.
                int orientation = ImageUtils.getExifRotation(imagePath);
                if (orientation != 0) {
                    bmp = ImageUtils.rotateBitmap(orientation, bmp);
                }

                if (bmp != null) {
                    try {
                        FileOutputStream os = new FileOutputStream(zoomImagePath);
                        // Written as JPEG at quality 100, so PNG sources become JPEG data and the
                        // size reduction comes from the sampling alone.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LoadImageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoadImageActivity.this, "图片压缩失败!", Toast.LENGTH_SHORT).show();
                                zoomPaths.remove(imagePath);
                            }
                        });
                        return;
                    }
                }

                // Counted as ready only after a successful write. The count and confirmSelection
                // are posted to the UI thread.
                LoadImageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readyCount++;
                        confirmSelection(); // 完成后的继续事件
                    }
                });
            }
        }).start();
    }

    /**
     * A selection passed in as "selectedBmps" counts as both selected and already compressed, so
     * confirm can publish it without new work.
     */
    private void initData() {
        resolver = this.getContentResolver();
        zoomSize = getIntent().getIntExtra("zoomSize", zoomSize);
        selectedImages = (List<BitmapInfo>) getIntent().getSerializableExtra("selectedBmps");
        zoomPaths = new HashMap<>();
        //原来已选择的图片,并且赋值为相应的选择项

        allImages = new LinkedList<BitmapInfo>();
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        } else {
            selectedCount = readyCount = selectedImages.size();
        }
        updateConfirmText(selectedCount);

        // The adapter and the activity share the allImages list object from here on.
        adapter = new ImageAdapter(this, allImages);
        // itemWidth and itemHeight are computed in onContentAdded before initData runs, so the
        // cells get their real size.
        adapter.setItemSize(itemWidth, itemHeight);
        gridView.setAdapter(adapter);
        loadImages(false);
    }

    /**
     * Every way out, including the finish after a confirm broadcast, passes through
     * deleteZoomFiles here.
     */
    @Override
    public void finish() {
        deleteZoomFiles();
        super.finish();
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.activity_load_image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a capture the photo is copied into MediaStore, its new path is read back, the
        // temporary camera file is deleted and the grid is reloaded with refresh set so
        // ScanDoneRunnable selects the new image.
        if (requestCode == REQUEST_CAMERA && !TextUtils.isEmpty(cameraImagePath)) {
            try {
                Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // insertImage throws FileNotFoundException when the captured file is missing; the
                // catch below then leaves the grid unchanged.
                String imgPath = MediaStore.Images.Media.insertImage(this.getContentResolver(), cameraImagePath, null, null);
                Cursor cursor = queryImages(externalContentUri);
                // The newest-first query puts the just-inserted photo in the first row, replacing
                // the content URI string returned by insertImage with a file path.
                if (cursor.moveToNext()) {
                    int columnIndex = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    imgPath = cursor.getString(columnIndex);
                }

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(imgPath))));

                StorageUtils.deleteFile(cameraImagePath);
                cursor.close();
                if (allImages != null) {
                    // The grid is emptied before the rescan so the reload does not append
                    // duplicates.
                    allImages.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    allImages = new ArrayList<BitmapInfo>();
                }

                if (selectedImages != null) {
                    // Selected positions shift up by one because the new photo will sit at index
                    // 0, e.g. a pick at 0 moves to 1.
                    for (int i = 0; i < selectedImages.size(); i++) {
                        selectedImages.get(i).position = selectedImages.get(i).position + 1;
                    }
                }
                loadImages(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called through the debouncing listener set up by LoadImageActivity_ViewBinding.
     */
    @OnClick(R.id.load_image_btn_confirm)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_image_btn_confirm:
                confirmed = true;
                confirmSelection();
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        // Defaults to 0 when the caller passes no "maxImageCount".
        maxCount = getIntent().getIntExtra("maxImageCount", 0);
        title = getIntent().getStringExtra("title");
        setTitle(title);
        setRightTxt("[0/" + maxCount + "] 确定");

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_10);
        // The column count is parsed in radix 20, so a single-digit value reads as in decimal
        // while "10" would read as 20.
        int cols = Integer.parseInt(getResources().getString(R.string.load_image_grid_columns), 20);
        // Square cell size: screen width minus cols + 1 paddings, split across columns; e.g. width
        // 1080, padding 20, 3 columns gives (1080 - 80) / 3 = 333.
        itemWidth = itemHeight = (DeviceUtils.getScreenWidth(this) - padding * (cols + 1)) / cols;

        // Listeners are set and the cell size fixed before initData builds the adapter and starts
        // loading.
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removes a camera target file left by a capture that never reached onActivityResult, then
        // clears unconfirmed compressed copies.
        StorageUtils.deleteFile(cameraImagePath);
        deleteZoomFiles();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a camera grant it builds the same capture intent as the grid tap.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraImagePath = StorageUtils.createPhotoFilePath();
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", new File(cameraImagePath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                    }
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
            }
        }

        // On a storage grant it reruns the initial load.
        if (requestCode == REQUEST_EXTERNAL_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages(false);
            }
        }
    }

    /**
     * Grid adapter over the shared image list, with one extra leading cell for the camera tile;
     * cells are square at the width set by setItemSize.
     */
    class ImageAdapter extends BaseAdapter {
        private Context context;
        private List<BitmapInfo> images;
        private Point size;
        private int width, height;

        public ImageAdapter(Context context, List<BitmapInfo> images) {
            this.context = context;
            this.images = images;
        }

        public void setItemSize(int width, int height) {
            this.width = width;
            this.height = height;
            if (size == null) {
                size = new Point();
            }
            size.x = this.width;
            size.y = this.height;
        }

        @Override
        public int getCount() {
            if (images != null && images.size() > 0) { //暂时加1 处理拍照选项为point=0
                // One extra cell for the camera tile at position 0; an empty list shows only that
                // tile.
                return images.size() + 1;
            } else {
                //只显示拍照图标
                return 1;
            }
        }

        @Override
        public Object getItem(int point) {
            return images.get(point);
        }

        @Override
        public long getItemId(int point) {
            return point;
        }

        class ViewHolder {
            ImageView thumb;
            ImageView checkBox;
            TextView indexText;
            View mask;
        }

        @Override
        public View getView(final int point, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // Views are inflated once and reused through the ViewHolder tag; the square size is
            // applied only at inflation, when the thumb and mask get the width.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_load_image_grid, parent, false);
                holder.thumb = (ImageView) view.findViewById(R.id.item_thumb);
                holder.checkBox = (ImageView) view.findViewById(R.id.item_check_box);
                holder.indexText = (TextView) view.findViewById(R.id.item_check_index);
                holder.mask = view.findViewById(R.id.load_image_mask);

                ViewGroup.LayoutParams params = holder.thumb.getLayoutParams();
                params.width = params.height = width;
                params = holder.mask.getLayoutParams();
                params.width = params.height = width;

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // The camera cell hides the mask and checkbox that a recycled image cell may have
            // shown.
            if (point == 0) {
                holder.thumb.setImageResource(R.mipmap.ic_take_picture);
                holder.mask.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                // Grid position 1 maps to image index 0.
                final int imageIndex = point - 1;
                holder.checkBox.setVisibility(View.VISIBLE);

                DrawableRequestBuilder<String> requestBuilder = Glide.with(context)
                        .load(images.get(imageIndex).imagePath);
                requestBuilder.dontAnimate();
                requestBuilder.placeholder(R.mipmap.bg_default_img);
                requestBuilder.error(R.mipmap.bg_default_img);
                requestBuilder.into(holder.thumb);

                // A selected image shows its sortIndex badge and the mask; unselected cells are
                // reset because views are recycled.
                if (images.get(imageIndex).isSelect) {
                    holder.indexText.setText(String.valueOf(images.get(imageIndex).sortIndex));
                    holder.checkBox.setSelected(true);
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.indexText.setText("");
                    holder.checkBox.setSelected(false);
                    holder.mask.setVisibility(View.INVISIBLE);
                }

                // The listener is set on every bind so a recycled checkbox toggles the image now
                // shown, not the one it was first made for.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View checkbox) {
                        toggleSelect(imageIndex);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Together these throttle showToast so repeated messages within three seconds are dropped.
     */
    private CountDownTimer toastTimer;
    private boolean toastAllowed = true;

    @Override
    public void showToast(String msg) {
        // Every call restarts a 3-second timer and a toast shows only if the timer had run out;
        // e.g. calls at 0 s, 2 s and 4 s show only the first, and a call at 6 s shows again.
        if (toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }

        toastTimer = (new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                toastAllowed = true;
            }
        }).start();

        if (toastAllowed) {
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        }
        toastAllowed = false;
    }
}

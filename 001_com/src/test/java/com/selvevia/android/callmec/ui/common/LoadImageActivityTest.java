/*
 * Drives the image picker against a media store filled in setUp: four rows are saved with rising
 * DATE_ADDED stamps and one file is then deleted. The picker is expected to show the camera tile
 * plus the two PNG rows that still exist, newest first. The tests tick grid cells, confirm, and
 * read the broadcast carrying the chosen images and their compressed copies. They also open the
 * preview screen from a cell tap and check the selection limit, a decode failure, and that the
 * scanned list reaches the grid only once the main looper runs. Scanning and compression run on
 * other threads, so waitUntil polls the main looper.
 */
package com.selvevia.android.callmec.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.info.BitmapInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import uk.co.senab.photoview.PhotoView;

/**
 * Picking images from the device's media store on LoadImageActivity and previewing them on
 * ImagePreviewActivity, as the feedback screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadImageActivityTest {

    private Application app;
    private File newer;
    private File older;
    /**
     * Seconds stamp for DATE_ADDED; saveImage bumps it before each use, so the four saves get 1001
     * (older), 1002 (gone), 1003 (newer) and 1004 (clip.gif), and newest first the picker shows
     * newer, then older.
     */
    private long added = 1000L;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without this the picker does not scan; the last test denies it to check the grid with
        // only the camera tile.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fillMediaStore();
    }

    /**
     * Saves the images into the device's media store, as the camera app would: the older one first,
     * then one whose file is deleted since, the newer one and a GIF. The picker lists JPEG and PNG
     * rows newest first and skips files that are gone.
     */
    private void fillMediaStore() throws Exception {
        // The order of the saves sets their stamps and so the grid order: cell 1 is newer and cell
        // 2 is older.
        older = saveImage("older.png", "image/png", Color.BLUE);
        // The row stays in the store while its file is removed from disk.
        saveImage("gone.png", "image/png", Color.GRAY).delete();
        newer = saveImage("newer.png", "image/png", Color.RED);
        saveImage("clip.gif", "image/gif", Color.GREEN);
    }

    private File saveImage(String name, String mimeType, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // The store assigns the file path; it is read back from the DATA column so the image can
        // be written there.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        // The store stamps the time of saving in seconds; these saves fall within one second, so
        // each gets its own.
        ContentValues when = new ContentValues();
        when.put(MediaStore.Images.Media.DATE_ADDED, ++added);
        app.getContentResolver().update(uri, when, null, null);
        File file = new File(path);
        // The store only names the path; its folders have to be made before the file can be
        // written.
        file.getParentFile().mkdirs();
        // Every file gets a 40 by 30 PNG body, clip.gif included; only its MIME row marks it as
        // GIF. The 40 is what the preview test checks as the drawable width.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the scan and compression run on threads). */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever is queued now before checking, so a result just posted counts.
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // Advances the looper clock so delayed posts come due, and the sleep lets the worker
            // threads move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One last check after the deadline, failing with the name of what was awaited.
        assertTrue("timed out waiting for " + what, condition.call());
    }

    private LoadImageActivity openPicker(int maxCount) throws Exception {
        Intent intent = new Intent(app, LoadImageActivity.class);
        // The maximum number of images that may be ticked.
        intent.putExtra("maxImageCount", maxCount);
        intent.putExtra("title", "选择图片");
        final LoadImageActivity picker = Robolectric.buildActivity(LoadImageActivity.class, intent).setup().get();
        final GridView grid = picker.findViewById(R.id.grid_img);
        // The camera tile and the two images that exist on disk.
        waitUntil("the scanned images", () -> grid.getAdapter().getCount() == 3);
        // The grid has no child views until it is measured and laid out, and the tests reach cells
        // with getChildAt.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return picker;
    }

    @Test
    public void picksAnImageAndHandsItOnCompressedThenPreviewsTheScannedImages() throws Exception {
        final LoadImageActivity picker = openPicker(1);
        GridView grid = picker.findViewById(R.id.grid_img);
        assertEquals("[0/1] 确定", ((TextView) picker.findViewById(R.id.right_text)).getText().toString());

        // Tick the first image (grid cell 1, after the camera tile).
        View cell = grid.getChildAt(1);
        assertTrue(cell.findViewById(R.id.item_check_box).performClick());
        idle();
        assertEquals("[1/1] 确定", ((TextView) picker.findViewById(R.id.right_text)).getText().toString());
        // Laying out again rebinds the cells so the tick's order number shows.
        grid.layout(0, 0, 1080, 1920);
        // The number is the image's place in the order of ticking.
        assertEquals("1", ((TextView) grid.getChildAt(1).findViewById(R.id.item_check_index)).getText().toString());

        assertTrue(picker.findViewById(R.id.load_image_btn_confirm).performClick());
        // The hand-over is not immediate, so the test waits for the screen to finish.
        waitUntil("the picker to hand on the image", picker::isFinishing);

        // The picker hands the images on by broadcast; the newest broadcast is read.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals(app.getString(R.string.broadcast_select_image), result.getAction());
        @SuppressWarnings("unchecked")
        List<BitmapInfo> images = (List<BitmapInfo>) result.getSerializableExtra("data");
        assertEquals(1, images.size());
        // Cell 1 held the newest stamp, 1003, so the path is the newer file's.
        assertEquals(newer.getAbsolutePath(), images.get(0).imagePath);
        // zoomPath must name a file that exists on disk.
        assertTrue("compressed copy " + images.get(0).zoomPath, new File(images.get(0).zoomPath).isFile());

        // A tap on the second image (grid cell 2) previews every scanned image from that one.
        LoadImageActivity again = openPicker(1);
        GridView grid2 = again.findViewById(R.id.grid_img);
        // Cell 2 is the older file, the second of the two scanned images.
        grid2.performItemClick(grid2.getChildAt(2), 2, 2);
        Intent preview = shadowOf(again).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        idle();
        // Page index 2 of total 2: the preview opens on the tapped image and holds both images.
        assertEquals("2", ((TextView) viewer.findViewById(R.id.mPageIndex)).getText().toString());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.mTotal)).getText().toString());
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.mImagePager);
        pager.setCurrentItem(0);
        idle();
        assertEquals("1", ((TextView) viewer.findViewById(R.id.mPageIndex)).getText().toString());
        final PhotoView page = (PhotoView) pager.findViewById(0);
        // The image loads into the page asynchronously, hence the wait; 40 is the width of the
        // bitmap saved for it.
        waitUntil("the first image on its page", () -> page.getDrawable() != null);
        assertEquals(40, page.getDrawable().getIntrinsicWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatCannotBeDecodedReportsThatCompressionFailed() throws Exception {
        // Text bytes replace the newest image, so decoding it fails; native graphics mode makes
        // decoding read the file's real bytes.
        try (FileOutputStream out = new FileOutputStream(newer)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        LoadImageActivity picker = openPicker(1);
        GridView grid = picker.findViewById(R.id.grid_img);
        // Ticking alone is enough to start the compression that fails here; no confirm is pressed.
        grid.getChildAt(1).findViewById(R.id.item_check_box).performClick();
        waitUntil("the compression failure", () -> "图片压缩失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void selectionStopsAtTheMaximumAndUntickingFreesAPlace() throws Exception {
        LoadImageActivity picker = openPicker(1);
        GridView grid = picker.findViewById(R.id.grid_img);
        // With a maximum of 1 the second tick is refused, so only the first image ends up
        // selected.
        grid.getChildAt(1).findViewById(R.id.item_check_box).performClick();
        grid.getChildAt(2).findViewById(R.id.item_check_box).performClick();
        idle();
        assertEquals("[1/1] 确定", ((TextView) picker.findViewById(R.id.right_text)).getText().toString());
        assertTrue(picker.allImages.get(0).isSelect);
        assertTrue(!picker.allImages.get(1).isSelect);

        // Unticking the first frees the place for the second.
        grid.getChildAt(1).findViewById(R.id.item_check_box).performClick();
        grid.getChildAt(2).findViewById(R.id.item_check_box).performClick();
        idle();
        assertTrue(!picker.allImages.get(0).isSelect);
        assertTrue(picker.allImages.get(1).isSelect);
        // The second image is now the only one ticked, so its order number is 1.
        assertEquals(1, picker.allImages.get(1).sortIndex);
    }

    @Test
    public void confirmingFewerImagesThanTheMaximumHandsThemOn() throws Exception {
        // Two may be ticked but only one is, to show that confirming does not need the full count.
        LoadImageActivity picker = openPicker(2);
        GridView grid = picker.findViewById(R.id.grid_img);
        grid.getChildAt(1).findViewById(R.id.item_check_box).performClick();
        idle();
        assertEquals("[1/2] 确定", ((TextView) picker.findViewById(R.id.right_text)).getText().toString());

        assertTrue(picker.findViewById(R.id.load_image_btn_confirm).performClick());
        final String action = app.getString(R.string.broadcast_select_image);
        // The test waits on the broadcast itself, then checks that the screen closed.
        waitUntil("the picker to hand on the image", () -> {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            return !sent.isEmpty() && action.equals(sent.get(sent.size() - 1).getAction());
        });
        assertTrue(picker.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        @SuppressWarnings("unchecked")
        List<BitmapInfo> images = (List<BitmapInfo>) sent.get(sent.size() - 1).getSerializableExtra("data");
        assertEquals(1, images.size());
        assertEquals(newer.getAbsolutePath(), images.get(0).imagePath);
    }

    @Test
    public void theGridListChangesOnlyWhenTheFinishedScanReachesTheMainThread() throws Exception {
        // Denied at start, so the grid holds only the camera tile.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, LoadImageActivity.class);
        intent.putExtra("maxImageCount", 1);
        LoadImageActivity picker = Robolectric.buildActivity(LoadImageActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid_img);
        assertEquals(1, grid.getAdapter().getCount());

        // The user allows reading the images; the scan runs while the main thread is busy
        // elsewhere, and the grid's list stays as the grid last saw it until the scan hands over.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Called directly with a granted result, as the system would after the permission prompt.
        picker.onRequestPermissionsResult(0x1113, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Sleeps until something is posted to the main looper, which stays unrun, so the scan's
        // hand-over is caught before it is applied.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The scan's result is pending on the looper; neither the activity's list nor the grid has
        // changed yet.
        assertEquals(0, picker.allImages.size());
        assertEquals(1, grid.getAdapter().getCount());
        // Running the posted hand-over puts the two images into the grid.
        idle();
        assertEquals(3, grid.getAdapter().getCount());
    }
}

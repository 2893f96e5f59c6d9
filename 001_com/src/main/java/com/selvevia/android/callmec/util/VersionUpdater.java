/*
 * Checks for a newer app version and shows the dialog that downloads it. checkVersion refuses
 * while DownloadService reports a running download; otherwise it passes the server's version
 * record, or null on failure, to the callback for use with showUpdateDialog. The dialog lists the
 * release notes, and its button starts DownloadService with the APK URL and a target path in the
 * app's APK files directory. For update type 2 the dialog cannot be dismissed, the button shows
 * progress and becomes an install button at 100%; other types close the dialog once the download
 * starts.
 */
package com.selvevia.android.callmec.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.ActivityCollector;
import com.evriza.platform.util.DeviceUtils;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.common.ResultCallback;
import com.selvevia.android.callmec.data.DownloadService;
import com.selvevia.android.callmec.data.api.beans.VersionBean;
import com.selvevia.android.callmec.data.remote.CommonApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersionUpdater {

    /**
     * Created lazily by the first download callback and then reused; it always posts to the main
     * looper, so view updates run on the UI thread whichever thread calls the listener.
     */
    private static Handler mainHandler;

    public static void checkVersion(final Activity activity, final ResultCallback<VersionBean> callback) {
        // While a download is running the user gets a toast and the callback is never called.
        if (DownloadService.getInstance() != null && DownloadService.getInstance().downloading) {
            Toast.makeText(activity, "APP下载中,请稍后...", Toast.LENGTH_SHORT).show();
            return;
        }
        CommonApi.checkVersion(activity, new ResponseCallback<ResultBean<VersionBean>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(ResultBean<VersionBean> resultBean) {
                // A null result becomes an empty VersionBean, while a result with null data passes
                // null, the same as a failure.
                if (resultBean != null) {
                    final VersionBean versionBean = resultBean.data;
                    if (callback != null) {
                        callback.onResult(versionBean);
                    }
                } else {
                    VersionBean versionBean = new VersionBean();
                    if (callback != null) {
                        callback.onResult(versionBean);
                    }
                }
            }
        });
    }

    public static void showUpdateDialog(final Activity activity, final VersionBean version) {
        if (version == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_version_update);
        TextView txtView = (TextView) dialog.findViewById(R.id.txt_version_number);
        ListView listView = (ListView) dialog.findViewById(R.id.list_update);
        final TextView btnUpdate = (TextView) dialog.findViewById(R.id.btn_version_update);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
        final List<String> strings = new ArrayList<>();
        // Release notes come as one string with entries separated by semicolons, and each entry
        // becomes one list row; "Fix A;Add B" gives two rows.
        strings.addAll(Arrays.asList(version.description.split(";")));
        StringListAdapter adapter = new StringListAdapter(activity, strings);
        listView.setAdapter(adapter);
        txtView.setText(version.version);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络不可用,请检查网络设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                String dirPath = StorageUtils.getFilesDirPath(activity, "APK");
                // The file name is the last path segment of the download URL.
                File file = new File(dirPath, StorageUtils.getFileNameFromUrl(version.url));
                // Rejects any name that would not land directly in the APK directory, such as
                // "..", or the empty name from a URL that ends in a slash.
                if (!isDirectChild(dirPath, file)) {
                    Toast.makeText(activity, "下载失败,请重新下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(activity, DownloadService.class);
                intent.putExtra("url", version.url);
                intent.putExtra("path", file.getAbsolutePath());
                activity.startService(intent);
                // Update type 2 keeps the dialog open; setSelected marks that a download has
                // started, and the key listener below checks that mark.
                if (version.updateType == 2) {
                    btnUpdate.setEnabled(false);
                    btnUpdate.setSelected(true);
                    DownloadService.setListener(new DownloadService.DownloadListener() {
                        @Override
                        public void onProgressChanged(final int progress) {
                            if (mainHandler == null) {
                                mainHandler = new Handler(Looper.getMainLooper());
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnUpdate.setText("已下载" + progress + "%");
                                    // At 100 the button's click handler changes from starting a
                                    // download to installing the downloaded file.
                                    if (progress == 100) {
                                        btnUpdate.setEnabled(true);
                                        btnUpdate.setText("安装");
                                        btnUpdate.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DownloadService.getInstance().installDownloadedFile();
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            if (mainHandler == null) {
                                mainHandler = new Handler(Looper.getMainLooper());
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The button keeps its update click handler and its selected
                                    // state, so tapping it again starts the download again.
                                    btnUpdate.setText("下载失败,请重新下载");
                                    btnUpdate.setEnabled(true);
                                }
                            });
                        }
                    });
                } else {
                    // For other update types the dialog closes right after the service is started,
                    // and no progress is shown.
                    dialog.dismiss();
                }
            }
        });
        if (version.updateType == 2) {
            dialog.setCanceledOnTouchOutside(false);
            btnClose.setVisibility(View.GONE);
            // Consumes every key, back included; until a download has started, any key event
            // finishes all activities.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (!btnUpdate.isSelected()) {
                        ActivityCollector.getInstance().finishAll();
                    }
                    return true;
                }
            });
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            // The dialog is not shown on a finishing activity, and any exception from show is
            // printed instead of thrown.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isDirectChild(String dirPath, File file) {
        // Compares canonical paths, so ".." segments and symbolic links are resolved; the result
        // is true only when the file's parent is exactly the directory. A null directory is
        // treated as the empty path.
        File base = dirPath == null ? new File("") : new File(dirPath);
        try {
            return base.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

}

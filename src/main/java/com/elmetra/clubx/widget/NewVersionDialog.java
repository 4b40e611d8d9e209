/*
 * Shows an app-update prompt and, on confirmation, downloads the new APK and opens it. The
 * constructor builds a non-cancelable dialog 80% of the screen wide; setData then fills in the
 * description and download URL and decides whether the user may skip. Pressing download dismisses
 * the dialog, fetches the file through CommonModel into the app root directory and passes it to
 * the package installer on success. A DownloadManager broadcast receiver offers a second path that
 * checks a task by id and installs from the public Downloads folder.
 */
package com.elmetra.clubx.widget;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.ReqProgressCallBack;
import com.elmetra.clubx.base.util.ToastUtil;

import java.io.File;

public class NewVersionDialog extends Dialog implements View.OnClickListener {
    private boolean isForce;
    private String url = null;
    private String apkName = null;
    DownloadManager downloadManager;
    long mTaskId;

    private TextView descTv;
    private Button nextBtn;
    private View lineView;
    private Context mContext;

    public NewVersionDialog(@NonNull Context context) {
        super(context, R.style.Translucent_NoTitle);
        mContext = context;
        View view = View.inflate(context, R.layout.new_version_layout, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A millisecond timestamp makes each dialog's file name distinct; only the DownloadManager
        // path reads it.
        apkName = "clubx" + System.currentTimeMillis() + ".apk";
        descTv = (TextView) view.findViewById(R.id.text);
        nextBtn = (Button) view.findViewById(R.id.next_time_btn);
        nextBtn.setOnClickListener(this);
        view.findViewById(R.id.download_now_btn).setOnClickListener(this);
        lineView = view.findViewById(R.id.line);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ElmetraApp.getContext().getScreenWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_time_btn) {
            dismiss();
        } else if (view.getId() == R.id.download_now_btn) {
            dismiss();
            ToastUtil.showToast("开始下载...", Toast.LENGTH_LONG);
            // On failure only the base callback runs, so nothing is installed and the dialog is
            // already dismissed.
            new CommonModel().downLoadFile(url, ElmetraApp.rootDir, new ReqProgressCallBack<File>() {
                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    installAPK(file);
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                }
            });

        }
    }

    /**
     * Call this before the download button can be pressed, since the click reads url. A forced
     * update hides the skip button and its divider and stays non-cancelable, so the dialog can be
     * left only by downloading.
     */
    public void setData(String desc, String url, boolean isForce) {
        descTv.setText(desc);
        this.url = url;
        this.isForce = isForce;
        if (isForce) {
            nextBtn.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            setCancelable(true);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();//检查下载状态
        }
    };

    //检查下载状态
    private void checkDownloadStatus() {
        // Looks up the task with id mTaskId; only a successful status triggers an install, and
        // every other state is ignored.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);//筛选下载任务，传入任务ID，可变参数
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + apkName;
                    installAPK(new File(path));
                    break;
                case DownloadManager.STATUS_FAILED:
                    break;
            }
        }
    }

    protected void installAPK(File file) {
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse("file://" + file.toString());
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}

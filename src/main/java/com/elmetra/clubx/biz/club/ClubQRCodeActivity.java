/*
 * Shows the current club's avatar, name, public ID and certification badge with a join QR code,
 * and lets the user share a snapshot of the screen. setData reads the club and user from caches
 * and picks the image file through getQRFile. createQRFile then builds the join URL and renders
 * the QR image on a worker thread, posting the result back to the UI thread. The share dialog and
 * its bitmap are created on the first share tap and reused by every platform callback.
 */
package com.elmetra.clubx.biz.club;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.ShareResult;
import com.elmetra.clubx.share.ShareTools;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.QRCodeUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.ShareDialog;
import com.flurry.android.FlurryAgent;

import java.io.File;

/**
 * 团队二维码
 */
public class ClubQRCodeActivity extends BaseActivity implements ShareDialog.OnShareItemClickListener{

    private CImageView avatarIv;
    private ImageView qrIv;
    private TextView nameTv;
    private TextView idTv;
    /**
     * Target image file. It is set by getQRFile and read by createQRFile, so getQRFile must run
     * first.
     */
    private File qrFile;
    private ClubBean currentClub;
    private User currentUser;
    private ShareDialog mShareDialog;
    /**
     * Snapshot of the whole layout, taken on the first share tap and used as the image by each
     * share callback.
     */
    private Bitmap shareBitmap;
    private ImageView cerIv;
    /**
     * Join URL encoded into the QR image. It is written on the worker thread inside createQRFile.
     */
    private String QRCodeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_qrcode);
        setToolbarTitle(R.string.join_rqcode);
        init();
    }

    private void init() {
        avatarIv=(CImageView)findViewById(R.id.avatar_iv);
        nameTv=(TextView)findViewById(R.id.name_tv);
        idTv=(TextView)findViewById(R.id.id_tv);
        qrIv=(ImageView)findViewById(R.id.qr_iv);
        cerIv=(ImageView)findViewById(R.id.club_cer_iv);
        setData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.menu_share){
            FlurryAgent.logEvent("团队二维码-分享");
            if (mShareDialog == null) {
                mShareDialog = new ShareDialog(this, this);
                // The snapshot is captured only once, together with the dialog, so later shares
                // reuse the screen as it looked at the first tap. If the QR image has not been
                // drawn yet at that moment, the snapshot lacks it.
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.activity_club_qrcode));
            }
            mShareDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setData() {
        // Both the club and the user are used below without null checks, so the caches must
        // already hold them when this screen opens.
        currentClub= ClubCache.init().getCurrentClub();
        currentUser= UserAction.getInstance().getCurrentUserInfo();
        ImageLoadUtil.loadClubCoverImg(avatarIv, currentClub.getThumUrl());
        nameTv.setText(currentClub.getName());
        idTv.setText("ID:" + currentClub.getPublic_id());
        cerIv.setVisibility(currentClub.isAuthorized() ? View.VISIBLE:View.GONE);
        qrFile=getQRFile();
        // A file left from an earlier visit is shown at once. The QR code is still regenerated
        // below, so the image gets refreshed with the current URL.
        if(qrFile.exists()) {
            qrIv.setImageURI(Uri.fromFile(qrFile));
        }else{
            createQRFile();
        }
        //这里现在暂时每次都生成一次
        createQRFile();
        // Records the club-QR share type with the club id as a string for ShareTools.
        ShareTools.cacheShareData(ShareResult.Type.CLUB_QRCODE, currentClub.getId() + "");
    }

    private File getQRFile(){
        File path=null;
        // Uses the public Pictures folder when external storage is mounted, otherwise the app's
        // cache directory. The name depends only on the club id, so club 42 gives
        // club_qr_public_42.jpg.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }else{
            path=getCacheDir();
        }
        // Also stores the result in the field, so createQRFile reads the same file.
        qrFile=new File(path,"club_qr_public_"+ currentClub.getId()+".jpg");
        return qrFile;
    }

    //生成点击二维码指向的url字符串
    private void createQRCodeStr(){
        QRCodeStr = "http://club.fitclub.example/club/" + currentClub.getId() + "/join?from_user=" + currentUser.getId();
        // The verify code is appended only when open_type is 0, or open_type is 1 with
        // invite_qrcode_type 0, and the code is non-empty. For example, open_type 1 with
        // invite_qrcode_type 1 gives the URL without it.
        if (currentClub.getOpen_type() == 0 || (currentClub.getOpen_type() == 1 && currentClub.getInvite_qrcode_type() == 0)) {
            if (!StringUtil.isEmpty(currentClub.getVerify_code())) {
                QRCodeStr += "&verify_code=" + currentClub.getVerify_code();
            }
        }
    }

    private void createQRFile() {
        // The path is read before the thread starts, so the worker uses a fixed string.
        final String filePath=qrFile.getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Square image 300 dp on a side, converted to pixels for this screen's density.
                int w = CUtil.dip2px(ClubQRCodeActivity.this, 300);
                createQRCodeStr();
                boolean success= QRCodeUtil.createQRImage(QRCodeStr, w, w, null, filePath);
                if(success){
                    // Views may only be touched on the UI thread, so the decoded file is posted
                    // back. If creation fails, the previous image stays.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrIv.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onWXClicked() {
        // The flag is false here and true in onTimeLineClicked, which is the only difference
        // between the two WeChat paths.
        WXShare share = new WXShare.Builder(this).setThum(shareBitmap).build();
        share.shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        WXShare share = new WXShare.Builder(this).setThum(shareBitmap).build();
        share.shareImage(true);
    }

    @Override
    public void onQQClicked() {
        QQShare share=new QQShare.Builder(this).setThumBitmap(shareBitmap).build();
        share.shareImage();
    }

    @Override
    public void onSMSClicked() {
        //暂时不用短信
    }

    @Override
    public void onWeiboClicked() {
        // Passes the organization name and the screen snapshot, with the other arguments empty.
        WeiboShare share=new WeiboShare.Builder(this).init("",currentClub.getOrganization_name(),""
                ,shareBitmap,"").build();

        share.shareImage();
    }

}

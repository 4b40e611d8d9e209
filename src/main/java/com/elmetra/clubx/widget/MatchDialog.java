/*
 * Builds a three-entry picker for a match cover on top of DialogUtil's list dialog. Positions 0, 1
 * and 2 match the recommended-cover, album and camera labels passed last to createListDialog. No
 * choice is handled here: the code posts an event on the event bus or starts an activity whose
 * result the calling activity has to receive.
 */
package com.elmetra.clubx.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.RecommedCoverEvent;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

import java.io.File;

public class MatchDialog extends DialogUtil {
    public MatchDialog(Context context) {
        super(context);
    }
    /**
     * The caller supplies the camera output file, the album activity class with its extra key and
     * mode, and the request code for the album result; the camera result always uses request code
     * 2048.
     */
    public Dialog createMatchCoverDialog(final Activity activity, final File mLogoFileCamera, final String key, final int mode, final Class clas, final int request) {
        return createListDialog(new DialogItemClickListener() {
            @Override
            public void itemClicked(int position) {
                if (position == 0) {
                    // The cached recommended cover is posted as a RecommedCoverEvent for bus
                    // subscribers to apply.
                    Avatar avatar = ClubCache.init().getRecommendCover();
                    RecommedCoverEvent event = new RecommedCoverEvent(avatar);
                    CEventBus.getDefault().post(event);
                } else if(position == 1) {
                    Intent intent = new Intent(mContext, clas);
                    intent.putExtra(key, mode);
                    activity.startActivityForResult(intent, request);
                } else if (position == 2) {
                    PermissionUtils permissionUtils = new PermissionUtils(activity);
                    if (permissionUtils.checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                        if (Build.VERSION.SDK_INT <= 23) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mLogoFileCamera));
                            activity.startActivityForResult(cameraIntent, 2048);
                        } else {
                            showCameraActionN(mLogoFileCamera,activity);
                        }
                    } else {
                        // Without camera permission only a tip is shown, and its button does
                        // nothing further.
                        permissionUtils.showTips(0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                    }
                }
            }
        },"系统推荐封面",activity.getString(R.string.club_base_album),activity.getString(R.string.club_base_camera));
    }
}

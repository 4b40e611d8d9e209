/*
 * Handles the result of a Dexter multi-permission request. It logs each granted and denied
 * permission, and when write access to external storage is granted it creates the app's root, log
 * and image cache directories at paths held in ElmetraApp.
 */
package com.elmetra.clubx.util;

import android.Manifest;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;

public class SampleMultiplePermissionListener implements MultiplePermissionsListener {

    private final BaseActivity activity;

    public SampleMultiplePermissionListener(BaseActivity baseActivity){
        activity = baseActivity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {


        // Directories are created during whichever check reports WRITE_EXTERNAL_STORAGE as
        // granted. A later check that reports it granted again repeats mkdir, which skips paths
        // that already exist.
        for(PermissionGrantedResponse p : report.getGrantedPermissionResponses()){
            LogUtil.e("permission", p.getPermissionName());
            if(p.getPermissionName().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                mkdir();
            }
        }

        for(PermissionDeniedResponse p : report.getDeniedPermissionResponses()){
            LogUtil.e("permission", p.getPermissionName()+","+p.isPermanentlyDenied());
            if(p.getPermissionName().equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    ||p.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION)){

            }else if(p.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE)){

            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
    }

    /**
     * Each path is created only if missing, and File.mkdir makes just the last path element, so a
     * path whose parent does not exist is not created. The root directory is handled first so that
     * paths inside it can succeed. Return values are ignored.
     */
    private void mkdir(){
        File rootDirFile = new File(ElmetraApp.rootDir);
        if(!rootDirFile.exists()){
            rootDirFile.mkdir();
        }
        File crashDirFile = new File(ElmetraApp.logCacheDir);
        if(!crashDirFile.exists()){
            crashDirFile.mkdir();
        }
        File logDirFile = new File(ElmetraApp.logCacheDir);
        if(!logDirFile.exists()){
            logDirFile.mkdir();
        }
        File imgDirFile = new File(ElmetraApp.imgCacheDir);
        if(!imgDirFile.exists()){
            imgDirFile.mkdir();
        }
    }
}

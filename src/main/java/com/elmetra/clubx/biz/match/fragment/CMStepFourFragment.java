/*
 * Runs the cover-and-details step of match creation and finishes the flow. The cover comes from a
 * gallery pick, a camera shot or a recommended-cover event, and it lives in one of two fields:
 * imaUrl for a remote recommended cover or coveryPath for a local cropped file. Choosing one kind
 * of cover clears the other. On completion the title, description and club id are merged into the
 * host activity's shared param map, converted to an EditMatchReq and sent to create the match. A
 * remote cover travels inside that request, while a local file is uploaded separately against the
 * new match id. Either way, success posts a CreateMatchEvent, opens MatchInfoActivity with the
 * match and finishes the host activity.
 */
package com.elmetra.clubx.biz.match.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.req.EditMatchReq;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.biz.match.MatchInfoActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.CreateMatchEvent;
import com.elmetra.clubx.presenter.events.RecommedCoverEvent;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.MatchDialog;
import com.flurry.android.FlurryAgent;
import com.kevin.crop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.greenrobot.eventbus.Subscribe;

public class CMStepFourFragment extends BaseFragment implements View.OnClickListener {
    private CreateMatchActivity activity;

    /**
     * Absolute path of the cropped local cover; it is set only by a successful crop and cleared
     * when a recommended cover is picked.
     */
    private String coveryPath;
    /**
     * Created once, together with the cover dialog, and handed to it; a result with request code
     * 2048 crops this file, so every camera shot reuses the same file.
     */
    private File mCameraTmpFile;
    /**
     * URL of the chosen recommended cover; any RESULT_OK activity result clears it, so a newer
     * local pick takes priority.
     */
    private String imaUrl;

    /**
     * Match already created on the server whose cover upload has not yet succeeded.
     */
    private Match createdMatch;

    private CImageView coverImg;

    private Dialog avatarDialog;

    public static CMStepFourFragment newInstance() {
        CMStepFourFragment fragment = new CMStepFourFragment();
        return fragment;
    }

    public CMStepFourFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the layout's own root size attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_cmstep_four, null);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.activity = (CreateMatchActivity)getActivity();
        coverImg = (CImageView)v.findViewById(R.id.cover_img);
        v.findViewById(R.id.pre_btn).setOnClickListener(this);
        v.findViewById(R.id.complete_btn).setOnClickListener(this);
        coverImg.setOnClickListener(this);

        // Registration happens only once per instance, because unregistering waits for onDestroy
        // while this method can run again whenever the view is rebuilt.
        if(!CEventBus.getDefault().isRegistered(this)){
            CEventBus.getDefault().register(this);
        }

        // Restores the chosen cover after the view is rebuilt; when both fields are set, the
        // remote URL is shown.
        if(!TextUtils.isEmpty(imaUrl)){
            ImageLoadUtil.loadMatchCoverImg(coverImg, imaUrl);
        }else if(!TextUtils.isEmpty(coveryPath)){
            ImageLoadUtil.loadMatchCoverImg(coverImg, "file://" + coveryPath);
        }
    }

    /**
     * Looks the view up again on every call, so it may only be used while the fragment has a view.
     */
    private EditText getMatchTitleEt(){
        return (EditText)getView().findViewById(R.id.match_title_et);
    }

    private EditText getMatchContentEt(){
        return (EditText)getView().findViewById(R.id.match_content_et);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cover_img:

                // The dialog and the camera temp file are built on the first tap only and then
                // reused for later taps.
                if(avatarDialog == null) {

                    mCameraTmpFile = FileUtils.createTmpFile(getActivity());
                    avatarDialog = new MatchDialog(getActivity()).
                            createMatchCoverDialog(getActivity(),
                                    mCameraTmpFile,
                                    MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                                    0,
                                    MultiImageSelectorActivity.class,
                                    931);
                }
                avatarDialog.show();

                break;
            case R.id.pre_btn:
                // The page is popped only when the back stack holds more than one entry, so the
                // first entry is never removed here.
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if(fragmentManager.getBackStackEntryCount() > 1 )
                    fragmentManager.popBackStackImmediate();
                break;
            case R.id.complete_btn:
                createMatch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, shot or crop leaves the current cover unchanged.
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        imaUrl = null;

        // 931: picked from gallery, 2048: taken with camera, UCrop.REQUEST_CROP: cropped
        if (requestCode == 931) {
            ArrayList<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Only the first selected path is used; an empty result list would throw here.
            String localPath = path.get(0);
            startCrop(localPath);

        } else if (requestCode == 2048) {
            startCrop(mCameraTmpFile.getAbsolutePath());

        } else if(requestCode == UCrop.REQUEST_CROP){
            handleCropResult(data);
        }
    }

    /**
     * Crops to a 1.0 : 0.75 (4:3) landscape frame, so an 800 px wide crop is 600 px high. The
     * result comes back as request UCrop.REQUEST_CROP.
     */
    private void startCrop(String localPath){
        Uri uri = Uri.parse("file://" + localPath);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CropActivity.class);
        intent.putExtra(UCrop.EXTRA_INPUT_URI, uri);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_SET, true);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1.0f);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0.75f);
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_SET, true);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    private void handleCropResult(Intent data){
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            // Decoding turns escapes such as %20 back into the characters of the real file path,
            // which the upload and later reloads rely on.
            coveryPath = Uri.decode(resultUri.getEncodedPath());
            // Clearing the old bitmap first keeps the previous cover from showing while the new
            // file loads.
            coverImg.setImageBitmap(null);
            ImageLoadUtil.loadMatchCoverImg(coverImg, "file://" + coveryPath);
        } else {
            ToastUtil.showToast("无法剪切选择图片");
        }
    }

    private void createMatch(){

        // A cover of either kind is required before anything is validated or sent.
        if(TextUtils.isEmpty(coveryPath) && TextUtils.isEmpty(imaUrl)){
            ToastUtil.showToast("请选择活动封面");
            return;
        }

        // The match already exists, so only the local cover upload is tried again.
        if(createdMatch != null && !TextUtils.isEmpty(coveryPath)){
            showLoadingDialog();
            uploadAvatar(createdMatch);
            return;
        }

        String title = getMatchTitleEt().getText().toString();
        // Only the blank check trims the title; the title is stored exactly as typed, surrounding
        // spaces included.
        if(TextUtils.isEmpty(title.trim())){
            ToastUtil.showToast(R.string.activity_name_hint_lable);
            return;
        }

        String content = getMatchContentEt().getText().toString().trim();

        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast("请填写活动说明");
            return;
        }

        // The limit is measured on the trimmed text, so 3000 characters plus trailing spaces still
        // pass.
        if(content.length()>3000){
            ToastUtil.showToast("最高不超过3000字");
            return;
        }


        // The map is shared with the earlier steps, which put their own keys there, and map2Req
        // reads every key from it.
        activity.param.put("content", content);
        activity.param.put("title", title);
        activity.param.put("club_id", ClubCache.init().getCurrentClub().getId());

        // icon_url is added only for a recommended cover; a local cover has no URL until
        // uploadAvatar runs.
        if(!TextUtils.isEmpty(imaUrl)) {
            activity.param.put("icon_url", imaUrl);
        }

        showLoadingDialog();

        EditMatchReq editMatchReq = map2Req(activity.param);
        // The model is bound to this fragment's lifecycle, so its callbacks are tied to that
        // lifecycle.
        MatchModel model = new MatchModel(getLifeCycle());
        model.setLifecycleTransformer(getLifeCycle());
        model.createMatch(editMatchReq, new DataCallback<Match>(){

            @Override
            public void onSuccess(Match match) {
                super.onSuccess(match);

                // Without a remote URL the cover is a local file, so the new match id is needed
                // before the upload can run.
                if(TextUtils.isEmpty(imaUrl)) {
                    createdMatch = match;
                    uploadAvatar(match);
                }
                else{
                    // The remote cover was already part of the create request, so the flow
                    // completes here without an upload.
                    CreateMatchEvent createMatchEvent = new CreateMatchEvent(match);
                    CEventBus.getDefault().post(createMatchEvent);
                    FlurryAgent.logEvent("活动-创建活动成功");
                    closeLoadingDialog();
                    Intent intent = new Intent();
                    // MatchInfoActivity receives the created match under the extra key "bean".
                    intent.putExtra("bean",match);
                    intent.setClass(getActivity(),MatchInfoActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }

            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                // createdMatch stays unset on failure, so the next tap on complete sends a new
                // create request.
                closeLoadingDialog();
            }
        });

    }

    @Subscribe
    public void onRecommendCoverSelect(RecommedCoverEvent recommedCoverEvent){
        // The recommended cover arrives as an event from outside this fragment and replaces any
        // local cover.
        Avatar avatar = recommedCoverEvent.getRecommendCover();
        // No recommended covers loaded (CreateMatchActivity asks for them on start).
        if (avatar == null) {
            return;
        }
        // Clearing the local path makes createMatch send this URL as icon_url and skip the upload.
        coveryPath = null;
        ImageLoadUtil.loadMatchCoverImg(coverImg, avatar.getUrl());
        imaUrl = avatar.getUrl();
    }

    /**
     * Uploads the file at coveryPath as the icon of an existing match. On success the returned
     * avatar is set on the match before it is posted and shown. On failure only the loading dialog
     * closes and createdMatch stays set, so pressing complete again retries just this upload.
     */
    private void uploadAvatar(final Match match){
        MatchModel clubModel = new MatchModel(getLifeCycle());
        clubModel.updateIcon(match.getId(), coveryPath, new DataCallback<Avatar>(){
            @Override
            public void onSuccess(Avatar avatar) {
                super.onSuccess(avatar);
                closeLoadingDialog();
                match.setIcon(avatar);

                CreateMatchEvent createMatchEvent = new CreateMatchEvent(match);
                CEventBus.getDefault().post(createMatchEvent);
                FlurryAgent.logEvent("活动-创建活动成功");
                closeLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("bean",match);
                intent.setClass(getActivity(),MatchInfoActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Copies only the keys present in the map, so missing keys keep the request's defaults. Each
     * cast expects the type that the earlier steps stored, and a wrong type throws
     * ClassCastException.
     */
    private EditMatchReq map2Req(HashMap<String, Object> map){
        EditMatchReq editMatchReq = new EditMatchReq();

        if(map.containsKey("club_id")){
            editMatchReq.setClub_id((Integer)map.get("club_id"));
        }

        if(map.containsKey("content")){
            editMatchReq.setContent((String)map.get("content"));
        }

        if(map.containsKey("data_total_limit")){
            editMatchReq.setData_total_limit((int) map.get("data_total_limit"));
        }

        if(map.containsKey("data_type")){
            editMatchReq.setData_type((Integer)map.get("data_type"));
        }

        if(map.containsKey("data_use_type")){
            editMatchReq.setData_use_type((Integer)map.get("data_use_type"));
        }

        if(map.containsKey("department_ids")){
            editMatchReq.setDepartment_ids((List<Integer>)map.get("department_ids"));
        }

        if(map.containsKey("end_time")){
            editMatchReq.setEnd_time((String)map.get("end_time"));
        }

        if(map.containsKey("start_time")){
            editMatchReq.setStart_time((String)map.get("start_time"));
        }

        if(map.containsKey("icon_url")){
            editMatchReq.setIcon_url((String)map.get("icon_url"));
        }

        if(map.containsKey("max_pace")){
            editMatchReq.setMax_pace((Integer)map.get("max_pace"));
        }

        if(map.containsKey("min_pace")){
            editMatchReq.setMin_pace((Integer)map.get("min_pace"));
        }

        if(map.containsKey("team_type")){
            editMatchReq.setTeam_type((Integer)map.get("team_type"));
        }

        if(map.containsKey("daily_limit")){
            editMatchReq.setDaily_limit((Integer)map.get("daily_limit"));
        }

        if(map.containsKey("teams")){
            // The team list is passed through unchecked, as the raw list stored in the map.
            ArrayList teamsReqs = (ArrayList)(map.get("teams"));
            editMatchReq.setTeams(teamsReqs);
        }

        if(map.containsKey("title")){
            editMatchReq.setTitle((String)map.get("title"));
        }

        if(map.containsKey("type")){
            editMatchReq.setType((Integer)map.get("type"));
        }

        // This flag is applied only to type 12, so the check must stay after the type is copied
        // above.
        if(map.containsKey("allow_new_member_started") && editMatchReq.getType() == 12) {
            editMatchReq.setAllow_new_member_started((Boolean)map.get("allow_new_member_started"));
        }

        if(map.containsKey("designated")){
            boolean designated = (Boolean)map.get("designated");
            editMatchReq.setDesignated(designated);
            // When designated is true, designated_start and designated_end must both be present as
            // integers; a missing value fails on unboxing.
            if(designated){
                editMatchReq.setDesignated_end((int)map.get("designated_end"));
                editMatchReq.setDesignated_start((int)map.get("designated_start"));
            }
        }

        return editMatchReq;
    }

    @Override
    public void onDestroy() {
        // This pairs with the guarded register in onViewCreated, so the subscription lasts for the
        // fragment's whole life and not just its view's.
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

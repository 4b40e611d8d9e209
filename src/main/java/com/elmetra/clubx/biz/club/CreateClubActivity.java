/*
 * Drives a screen that either creates a club or shows and edits an existing one, chosen by the
 * "is_edit" intent extra. In create mode the user fills text fields and picks type, city, scale
 * and a cropped avatar through child activities. The create button then hands off to
 * CreateClubPresenter, and getClubBean, getAvatarPath and isEdit expose that form state through
 * ICreateClubView. In edit mode the inputs become read-only rows, and each value returned by a
 * child activity is written straight into the shared clubBean and saved at once with editClub.
 * Callbacks such as success, switchClub and complete end the flow by uploading the avatar,
 * optionally switching the current club, and returning the club to the caller.
 */
package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.CitySelectorActivity;
import com.elmetra.clubx.biz.base.ClubScaleSelectorActivity;
import com.elmetra.clubx.biz.base.ClubTypeSelectorActivity;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.biz.common.TextResultActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.model.DataCallback;
import com.elmetra.clubx.model.bean.CityBean;
import com.elmetra.clubx.model.bean.ClubBean;
import com.elmetra.clubx.model.bean.ClubScaleBean;
import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.model.bean.IndustryBean;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.presenter.CreateClubPresenter;
import com.elmetra.clubx.presenter.iview.ICreateClubView;
import com.elmetra.clubx.util.DialogUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.ToastUtil;
import com.elmetra.clubx.widget.CImageView;
import com.flurry.android.FlurryAgent;
import com.kevin.crop.UCrop;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 创建组织的界面
 */
public class CreateClubActivity extends BaseActivity implements View.OnClickListener,ICreateClubView {
    /**
     * Declared as TextView rather than EditText so that edit mode can swap in the plain TextViews
     * returned by changeEditText.
     */
    private TextView keyEt,orgNameEt,nickNameEt,desEt;
    private TextView typeTv;
    private TextView scaleTv;
    private TextView cityTv;
    private CImageView clubAvatar;
    private Button createBtn;
    /**
     * The three picked beans stay null until chosen, or until loaded in setEditDatas; getClubBean
     * refuses to build a club while any is null.
     */
    private IndustryBean industryBean;
    private CityBean cityBean;
    private ClubScaleBean clubScaleBean;
    /**
     * Decoded local path of the cropped avatar, null until a crop succeeds; create mode requires
     * it.
     */
    private String avatarPath;
    /**
     * In edit mode this is the club from the "bean" extra. In create mode it is built lazily by
     * getClubBean and later replaced by the bean passed to success.
     */
    private ClubBean clubBean;
    /**
     * Always assigned the same object as clubBean, not a copy, so every edit also changes
     * clubBean.
     */
    private ClubBean editBean;
    private ImageView pwdShowIv;
    private boolean isEdit=false;
    private CreateClubPresenter createClubPresenter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_club);
        // Timed event; onDestroy ends it with the same name.
        FlurryAgent.logEvent("创建团队", true);

        init();
        DataCallback.checkNetError();
    }

    private void init(){
        createClubPresenter=new CreateClubPresenter(this);
        orgNameEt = (EditText) findViewById(R.id.orgname_et);
        nickNameEt= (EditText) findViewById(R.id.nickname_et);
        keyEt= (TextView) findViewById(R.id.club_key);
        desEt= (TextView) findViewById(R.id.des_et);
        typeTv = (TextView) findViewById(R.id.type_tv);
        scaleTv= (TextView) findViewById(R.id.scale_tv);
        cityTv= (TextView) findViewById(R.id.city_tv);
        clubAvatar= (CImageView) findViewById(R.id.club_avatar);
        createBtn= (Button) findViewById(R.id.create_btn);
        pwdShowIv= (ImageView) findViewById(R.id.pwd_show_iv);

        findViewById(R.id.type_ly).setOnClickListener(this);
        findViewById(R.id.scale_ly).setOnClickListener(this);
        findViewById(R.id.city_ly).setOnClickListener(this);
        findViewById(R.id.avatar_ly).setOnClickListener(this);
        pwdShowIv.setOnClickListener(this);
        createBtn.setOnClickListener(this);

        Intent intent=getIntent();
        isEdit=intent.getBooleanExtra("is_edit",false);
        if (isEdit){
            // Edit mode needs this extra, because setEditDatas dereferences it without a null
            // check.
            clubBean=intent.getParcelableExtra("bean");
            setToolbarTitle(R.string.club_info);
            // Swapping the inputs for non-editable TextViews means taps land on the row layouts,
            // which setEditDatas wires to TextResultActivity.
            orgNameEt= changeEditText( ((ViewGroup)findViewById(R.id.orgname_ly)),orgNameEt);
            nickNameEt= changeEditText( ((ViewGroup)findViewById(R.id.nickname_ly)),nickNameEt);
            keyEt=changeEditText( ((ViewGroup)findViewById(R.id.key_ly)),keyEt);
            desEt=changeEditText( ((ViewGroup)findViewById(R.id.des_ly)),desEt);
            desEt.setGravity(Gravity.TOP);
            // Edit mode has no create button, because each change is saved as soon as its child
            // activity returns.
            createBtn.setVisibility(View.GONE);

            setEditDatas(clubBean);

        }else {
            setToolbarTitle(R.string.create_club_title);
        }
    }

    /**
     * 设置编辑页面的数据
     * @param clubBean
     */
    @Override
    public void setEditDatas(ClubBean clubBean){
        orgNameEt.setText(clubBean.getOrganization_name());
        nickNameEt.setText(clubBean.getName());

        CommonCache commonCache= CommonCache.getInstance();
        // Results from the cache are dereferenced with no null check, so the club's industry id,
        // city code and scale must all exist in CommonCache.
        industryBean=commonCache.getIndustryById(clubBean.getIndustry_id());
        cityBean=commonCache.getCityByCode(clubBean.getCity_code());
        clubScaleBean=getScaleBean(clubBean.getScale());
        typeTv.setText(industryBean.getName());
        cityTv.setText(cityBean.getName());
        scaleTv.setText(clubScaleBean.getName());

        // The verify code starts masked; pwdShowIv toggles it through showHidePwd.
        keyEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (TextUtils.isEmpty(clubBean.getVerify_code())){
            keyEt.setHint(R.string.none);
        }else keyEt.setText(clubBean.getVerify_code());

        if (TextUtils.isEmpty(clubBean.getDescription())){
            desEt.setHint(R.string.none);
        }else desEt.setText(clubBean.getDescription());
        ImageLoadUtil.loadClubCoverImg(clubAvatar, clubBean.getThumUrl());

        // These row listeners are registered only here, so the matching onClick cases fire only in
        // edit mode.
        findViewById(R.id.orgname_ly).setOnClickListener(this);
        findViewById(R.id.nickname_ly).setOnClickListener(this);
        findViewById(R.id.key_ly).setOnClickListener(this);
        findViewById(R.id.des_ly).setOnClickListener(this);
    }

    @Override
    public ClubBean getEditBean(){
        return editBean;
    }


    /**
     * Finds the child of rootView whose id matches editText and copies its layout params and
     * padding. It then removes that child and inserts a new TextView at the same index. The
     * replacement gets no id, so callers must keep the returned reference instead of looking it up
     * again.
     */
    private TextView changeEditText(ViewGroup rootView, TextView editText){
        TextView newEt;
        ViewGroup.LayoutParams params=new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        int index=0;
        int[] paddingArr=new int[4];
        for (int i=0; i <rootView.getChildCount() ; i++) {
            index=i;
            View tmpView=rootView.getChildAt(i);
            if (tmpView.getId()==editText.getId()){
                params=tmpView.getLayoutParams();
                paddingArr[0]=tmpView.getPaddingLeft();
                paddingArr[1]=tmpView.getPaddingTop();
                paddingArr[2]=tmpView.getPaddingRight();
                paddingArr[3]=tmpView.getPaddingBottom();
                rootView.removeViewAt(i);
                break;

            }
        }
        newEt=new TextView(this);
        newEt.setGravity(Gravity.CENTER_VERTICAL);
        newEt.setLayoutParams(params);
        newEt.setPadding(paddingArr[0],paddingArr[1],paddingArr[2],paddingArr[3]);
        rootView.addView(newEt,index);
        // Edit rows show the arrow view tagged "arrow" to mark that the row opens another screen.
        View arrow=rootView.findViewWithTag("arrow");
        if (arrow!=null)arrow.setVisibility(View.VISIBLE);
        return newEt;
    }


    @Override
    public void onClick(View v) {
        // Each launch uses its own request code, which onActivityResult matches: 1024 avatar, 1025
        // city, 1026 type, 1027 scale, 1028 organisation name, 1029 nickname, 1030 key, 1031
        // description.
        switch (v.getId()){
            case R.id.nickname_ly:{
                Intent intent=new Intent(this, TextResultActivity.class);
                intent.putExtra("title",getString(R.string.club_name_nick));

                intent.putExtra("text",nickNameEt.getText().toString());
                // TextResultActivity gets the current text plus bounds; nickname and name require
                // at least 1 character, with the maximum taken from integer resources.
                intent.putExtra("minlength",1);
                intent.putExtra("maxlength",getResources().getInteger(R.integer.club_nick_max_length));
                startActivityForResult(intent,1029);
                break;
            }
            case R.id.orgname_ly:{
                Intent intent=new Intent(this, TextResultActivity.class);
                intent.putExtra("title",getString(R.string.club_name));


                intent.putExtra("text",orgNameEt.getText().toString());
                intent.putExtra("minlength",1);
                intent.putExtra("maxlength",getResources().getInteger(R.integer.club_name_max_length));
                startActivityForResult(intent,1028);
                break;
            }
            case R.id.type_ly:{
                Intent intent =new Intent(this, ClubTypeSelectorActivity.class);
                startActivityForResult(intent,1026);
                break;
            }
            case R.id.city_ly:{
                Intent intent =new Intent(this,CitySelectorActivity.class);
                startActivityForResult(intent,1025);
                break;
            }
            case R.id.scale_ly:{
                Intent intent =new Intent(this,ClubScaleSelectorActivity.class);
                startActivityForResult(intent,1027);
                break;
            }
            case R.id.key_ly:{
                Intent intent=new Intent(this, TextResultActivity.class);
                intent.putExtra("title",getString(R.string.club_key));

                intent.putExtra("text",keyEt.getText().toString());
                intent.putExtra("minlength",1);
                intent.putExtra("maxlength",getResources().getInteger(R.integer.club_verifycode_max_length));
                // Marks the key editor as a password field.
                intent.putExtra("ispassword",true);
                startActivityForResult(intent,1030);
                break;
            }
            case R.id.pwd_show_iv:{
                showHidePwd();
                break;
            }
            case R.id.des_ly:{
                Intent intent =new Intent(this,TextResultActivity.class);
                intent.putExtra("title",getString(R.string.club_desc));
                // The description passes a minimum line count and no length limits.
                intent.putExtra("minline",5);

                intent.putExtra("text",desEt.getText().toString());
                startActivityForResult(intent,1031);
                break;
            }
            case R.id.avatar_ly:{
                Intent intent =new Intent(this,MultiImageSelectorActivity.class);
                //是否多选
                intent.putExtra("select_count_mode",0);
                // Only the first selected path is used later, in onActivityResult.
                startActivityForResult(intent,1024);
                break;
            }
            case R.id.create_btn:{
                // The button is hidden in edit mode, but the isEdit check still routes any click
                // to the matching presenter call.
                if(isEdit)createClubPresenter.editClub();
                else createClubPresenter.createClub();
                break;
            }

            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored; for RESULT_OK, data is assumed non-null.
        if (resultCode == RESULT_OK ){
            if (requestCode==1024){
                List<String> avatarPathList=data.getStringArrayListExtra("select_result");
                String avatarPath=avatarPathList.get(0);
                // The picked image goes through cropping before it becomes avatarPath.
                startCrop(avatarPath);
            }else if (requestCode==2048){
                List<DepartmentBean> departmentBeanList=data.getParcelableArrayListExtra("dept");
                List<MemberBean> memberBeanList=data.getParcelableArrayListExtra("member");
                System.out.println("选中的部门:");
                for (DepartmentBean departmentBean:departmentBeanList ){
                    System.out.println(departmentBean.getName());
                }
                System.out.println("选中的个人:");
                for (  MemberBean memberBean:memberBeanList ){
                    System.out.println(memberBean.getName());
                }
            }else if (requestCode==1025){
                // Selector results all follow one pattern: edit mode writes the id into clubBean
                // through editBean and saves at once, while create mode only updates the label and
                // keeps the bean for getClubBean.
                cityBean=data.getParcelableExtra("city");
                if(isEdit){
                    editBean=clubBean;
                    editBean.setCity_code(cityBean.getId());
                    createClubPresenter.editClub();
                }else cityTv.setText(cityBean.getName());
            }else if (requestCode==1026){
                industryBean=data.getParcelableExtra("type");
                if(isEdit){
                    editBean=clubBean;
                    editBean.setIndustry_id(industryBean.getId());
                    createClubPresenter.editClub();
                }else  typeTv.setText(industryBean.getName());

            }else if (requestCode==1027){
                clubScaleBean=data.getParcelableExtra("scale");
                if(isEdit){
                    editBean=clubBean;
                    editBean.setScale(clubScaleBean.getId());
                    createClubPresenter.editClub();
                }else scaleTv.setText(clubScaleBean.getName());
            }
            else if (requestCode == UCrop.REQUEST_CROP){
                handleCropResult(data);

            }else if (requestCode==1028){
                // Text editor results come back under "result" and follow the same edit and create
                // split as the selectors.
                String name =data.getStringExtra("result");
                if(isEdit){
                    editBean=clubBean;
                    editBean.setOrganization_name(name);
                    createClubPresenter.editClub();
                }else orgNameEt.setText(name);
            }else if(requestCode==1029){
                String name =data.getStringExtra("result");
                if(isEdit){
                    editBean=clubBean;
                    editBean.setName(name);
                    createClubPresenter.editClub();
                }else nickNameEt.setText(name);
            }
            else if(requestCode==1030){
                String name =data.getStringExtra("result");
                if(isEdit){
                    editBean=clubBean;
                    editBean.setVerify_code(name);
                    createClubPresenter.editClub();
                }else keyEt.setText(name);
            }
            else if(requestCode==1031){
                String name =data.getStringExtra("result");
                if(isEdit){
                    editBean=clubBean;
                    editBean.setDescription(name);
                    createClubPresenter.editClub();
                }else desEt.setText(name);
            }
        }
    }


    /**
     * 开始对图片进行裁剪处理
     * @param path
     */
    private void startCrop(String path){

        // Builds a file URI from the raw path and asks CropActivity for a 1:1 crop with a maximum
        // size set; the extras use the crop library's key names.
        Uri uri = Uri.parse("file://"+path);
        Intent intent = new Intent();
        intent.setClass(mContext, CropActivity.class);
        intent.putExtra("com.kevin.crop.InputUri", uri);
            intent.putExtra("com.kevin.crop.AspectRatioSet", true);//队形比例参数标志位
            intent.putExtra("com.kevin.crop.AspectRatioX", 1f);//X坐标轴缩放比例
            intent.putExtra("com.kevin.crop.AspectRatioY", 1f);//Y坐标轴缩放比例
            intent.putExtra("com.kevin.crop.MaxSizeSet", true);//最大尺寸参数标志位

        startActivityForResult(intent, UCrop.REQUEST_CROP);

    }

    private void handleCropResult(Intent result) {
        // Turns the crop output URI back into a plain file path for storage and upload.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            String filePath=resultUri.getEncodedPath();
            // The encoded path is decoded so escaped characters become real ones, for example
            // "/a%20b.jpg" becomes "/a b.jpg".
            String imagePath=Uri.decode(filePath);
            avatarPath=imagePath;
         // The loader takes a URI string, so the file scheme is added back only for display.
         ImageLoadUtil.loadClubCoverImg(clubAvatar,"file://"+avatarPath);
            // Edit mode uploads the new avatar at once. Create mode keeps only the path until
            // success uploads it for the new club.
            if (isEdit)createClubPresenter.updateAvatar(clubBean);

        } else {
            ToastUtil.showToast("无法剪切选择图片");
        }
    }

    /**
     * Checks fields in a fixed order, shows a toast for the first failure and returns null.
     * Otherwise it fills and returns clubBean.
     */
    @Override
    public ClubBean getClubBean() {
        ClubBean bean=null;
        String nickName=nickNameEt.getText().toString();
        // Nickname must be 1 to 8 characters; for example "ClubAlpha", at 9, is rejected.
        if (StringUtil.isEmpty(nickName)||nickName.length()>8 )
            showToast(R.string.error_club_nick_name);
        else {
            String orgName=orgNameEt.getText().toString();
            // Organisation name must be 1 to 255 characters.
            if(StringUtil.isEmpty(orgName)||orgName.length()>255)  showToast(R.string.error_club_name);

            else if (industryBean==null)showToast(R.string.error_club_type );
            else if (cityBean==null )showToast( R.string.error_club_city );
            else if (clubScaleBean==null)showToast(  R.string.error_club_scale   );
            else {
                String pwd=keyEt.getText().toString();
                if (TextUtils.isEmpty(pwd))showToast( R.string.error_club_pwd   );
                else if (!isEdit&& avatarPath==null)showToast( R.string.error_club_avatar );
                else {
                    // Reusing the existing clubBean means edit mode overwrites the loaded club
                    // instead of building a new one.
                    if (clubBean==null)clubBean=new ClubBean();

                    clubBean.setCity_code(cityBean.getId());
                    // The description may be empty, since it is not validated.
                    clubBean.setDescription(desEt.getText().toString()  );
                    clubBean.setIndustry_id(industryBean.getId());
                    clubBean.setName(nickName);
                    clubBean.setOrganization_name(orgName);
                    clubBean.setScale(clubScaleBean.getId());
                    clubBean.setVerify_code(pwd);
                    bean=clubBean;
                }

            }
        }
        return bean;
    }
    /**
     * 显示或隐藏密码
     */
    private void showHidePwd(){
        // The tag must be the string "0" or "1". Any other value, or a missing tag, makes parseInt
        // or the cast throw.
        int tag= Integer.parseInt((String)pwdShowIv.getTag());
        if (tag==0){
            //显示
            keyEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdShowIv.setImageResource(R.mipmap.ic_pwd_see2);
            pwdShowIv.setTag("1");
        }else {
            //隐藏
            keyEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdShowIv.setImageResource(R.mipmap.ic_pwd_see1);
            pwdShowIv.setTag("0");
        }
    }

    @Override
    public String getAvatarPath() {
        return avatarPath;
    }

    @Override
    public boolean isEdit() {
        return isEdit;
    }

    @Override
    public void success(ClubBean clubBean) {
        // Keeps the club returned here, replacing the local one, so the avatar upload targets the
        // created club.
        this.clubBean=clubBean;
        createClubPresenter.updateAvatar(clubBean);
    }

    @Override
    public void complete(boolean jump2Manage,ClubBean clubBean) {
        FlurryAgent.logEvent("创建组织-创建成功");
        Intent intent = new Intent();
        intent.putExtra("bean", clubBean);
        setResult(RESULT_OK, intent);//返回结果
        if (jump2Manage){
            //进入管理界面
            Intent myClubIntent=new Intent(this, MyClubActivity.class);
            myClubIntent.putExtra("auto_manager",true);
           startActivity(myClubIntent);
        }
        finish();
    }

    @Override
    public void switchClub(final ClubBean clubBean) {
        // If a club is already cached, the user is asked before switching; otherwise the new club
        // becomes current with no prompt.
        if (ClubCache.init().hasClub()){
           showAlertDialog(clubBean);
        }else {
            createClubPresenter.setCurrentClub(clubBean);
        }
    }

    @Override
    public void avatarUpdated() {
        showToast( R.string.club_icon_updated );
    }

    /**
     * 显示切换
     */
    private void showAlertDialog(final ClubBean bean){
        // The first listener makes the new club current. The second dismisses the dialog and
        // completes without switching or opening management.
        new DialogUtil(this).createAlertDialog(getString(R.string.alert_switch_club,bean.getName()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createClubPresenter.setCurrentClub(bean);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                complete(false,bean);

            }
        }).show();
    }

    /**
     * Looks up the scale bean by id in CommonCache, and setEditDatas reads its name with no null
     * check.
     */
    private ClubScaleBean getScaleBean(int scaleId){
        CommonCache commonCache=CommonCache.getInstance();
        return commonCache.getScaleById(scaleId);
    }

    @Override
    protected void onDestroy() {
        // Ends the timed event started in onCreate.
        FlurryAgent.endTimedEvent("创建团队");
        super.onDestroy();
    }
}

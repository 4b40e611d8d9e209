/*
 * Shows the app's about screen: version text, rows that open in-app web pages, the store listing,
 * dialer dialogs for contact numbers, and an update check. init wires each row to onClick and sets
 * two red dots from saved flags. onClick clears a dot by saving its flag before opening the page,
 * so init keeps that dot hidden on later visits. The update check asks CommonModel for the latest
 * release. It shows NewVersionDialog when the release's version code exceeds 115 and otherwise
 * reports that the app is current.
 */
package com.elmetra.clubx.biz.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.Upgrade;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.NewVersionDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setToolbarTitle(R.string.about);
        CTextView versionTv = (CTextView) findViewById(R.id.version_tv);
        // init overwrites this fixed text with the package's versionName; the fixed text remains
        // only if the package lookup throws.
        versionTv.setText(getResources().getString(R.string.about_version) + " V1.9.1");

        init();
        TextView textView = (TextView) findView(R.id.debug_tv);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so this listener has no
                // effect.
                return false;
            }
        });
    }

    private void init() {
        findViewById(R.id.copyright_layout).setOnClickListener(this);
        findViewById(R.id.help_layout).setOnClickListener(this);
        findViewById(R.id.service_layout).setOnClickListener(this);
        findViewById(R.id.score_layout).setOnClickListener(this);
        findViewById(R.id.tel_layout).setOnClickListener(this);
        findViewById(R.id.bis_tel_layout).setOnClickListener(this);
        findViewById(R.id.team_member_tel_layout).setOnClickListener(this);
        findViewById(R.id.newversion_layout).setOnClickListener(this);

        // A saved true flag means the entry was opened before, so its dot stays hidden; otherwise
        // the dot is shown.
        if (SPaction.getInstance().getBoolean("feature_red_point")) {
            findViewById(R.id.copyright_layout).findViewById(R.id.red_point_feature).setVisibility(View.GONE);
        } else {
            findViewById(R.id.copyright_layout).findViewById(R.id.red_point_feature).setVisibility(View.VISIBLE);
        }

        if (SPaction.getInstance().getBoolean("help_red_point")) {
            findViewById(R.id.help_layout).findViewById(R.id.red_point).setVisibility(View.GONE);
        } else {
            findViewById(R.id.help_layout).findViewById(R.id.red_point).setVisibility(View.VISIBLE);
        }
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 asks for basic package info only, which is enough for versionName.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            ((TextView) findViewById(R.id.version_tv)).setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copyright_layout:
                // Saved before navigating so init keeps the dot hidden the next time this screen
                // opens.
                SPaction.getInstance().save("feature_red_point", true);
                findViewById(R.id.copyright_layout).findViewById(R.id.red_point_feature).setVisibility(View.GONE);
                Intent intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("url", "https://club.example/help/index.html#/features");
                intent.putExtra("title", getString(R.string.new_features));
                startActivity(intent);

                break;
            case R.id.help_layout:
                SPaction.getInstance().save("help_red_point", true);
                findViewById(R.id.help_layout).findViewById(R.id.red_point).setVisibility(View.GONE);
                Intent intent1 = new Intent(AboutActivity.this, HelpCenterActivity.class);
                intent1.putExtra("url", "https://club.example/help/index.html#/help");
                intent1.putExtra("title", "帮助中心");
                startActivity(intent1);

                break;
            case R.id.service_layout:
                Intent intent2 = new Intent(AboutActivity.this, WebActivity.class);
                intent2.putExtra("title", getString(R.string.about_service));
                startActivity(intent2);
                break;

            case R.id.score_layout:
                // A market: URI for this package; it opens whichever installed app handles that
                // scheme.
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(mAddress));
                startActivity(marketIntent);
                break;
            case R.id.newversion_layout:
                checkNewVersion();
                break;
            case R.id.team_member_tel_layout:

                // ACTION_DIAL only fills the number into the dialer and does not place the call;
                // the other two contact dialogs work the same way.
                new DialogUtil(this).createListDialog("团队成员服务热线", new DialogUtil.DialogItemClickListener() {
                    @Override
                    public void itemClicked(int position) {
                        String tel = "tel:4000000001";
                        Intent myIntentDial = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntentDial);
                    }
                },"4000000001").show();
                break;
            case R.id.tel_layout:
                new DialogUtil(this).createListDialog("联系我们", new DialogUtil.DialogItemClickListener() {
                    @Override
                    public void itemClicked(int position) {
                        String tels[] = { "13800000001"};
                        // The tapped row's position indexes tels, so rows map in order onto its
                        // entries.
                        String tel = "tel:" + tels[position];
                        Intent myIntentDial = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntentDial);
                    }
                }, "13800000001").show();
                break;
            case R.id.bis_tel_layout:
                new DialogUtil(this).createListDialog("商务合作及手环采购", new DialogUtil.DialogItemClickListener() {
                    @Override
                    public void itemClicked(int position) {
                        String tel = "tel:13800000002";
                        Intent myIntentDial = new Intent(Intent.ACTION_DIAL,Uri.parse(tel));
                        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myIntentDial);
                    }
                }, "13800000002").show();
                break;
        }
    }

    private void checkNewVersion() {
        CommonModel model = new CommonModel();
        model.setLifecycleTransformer(this.getLifeCycle());
        model.checkupdate(new DataCallback<Upgrade>(){
            @Override
            public void onSuccess(Upgrade upgrade) {
                super.onSuccess(upgrade);
                // Only a version code above the fixed value 115 counts as newer; an equal or lower
                // code is reported as current.
                if( upgrade.getVersion_code()> 115){
                    NewVersionDialog dialog = new NewVersionDialog(mContext);
                    // The release's force flag is passed to the dialog along with its changelog
                    // and download URL.
                    dialog.setData(upgrade.getChangelog(),upgrade.getUrl(), upgrade.isForce_update());
                    dialog.show();
                }else{
                    ToastUtil.showToast("当前已是最新版本");
                }
            }

            @Override public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                // A null error is ignored without a message. A not_found code is shown as already
                // up to date. Any other error falls back to the callback's default handling.
                if(error != null){
                    if("not_found".equals(error.getCode()))
                        ToastUtil.showToast("当前已是最新版本");
                    else
                        super.onFailure(error);
                }
            }
        });
    }
}

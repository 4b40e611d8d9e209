/*
 * Collects the route's title and description. In edit mode it prefills both from the activity's
 * game and locks the title once the game has started. In create mode it shows the template name as
 * a hint and the template's description. Next takes the typed title or falls back to the hint,
 * requires a non-empty title, caps the description length, passes both to the activity and
 * advances. isEdit comes from onAttach, which runs before onCreateView.
 */
package com.elmetra.clubx.biz.match.virtualroute.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.match.virtualroute.CreateVirtualPathActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.util.StringUtil;

/**
 * 虚拟赛道介绍
 */
public class CreateVirtualStep3Fragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText titleEt;
    private TextView descTv;
    private EditText descEt;

    private CreateVirtualPathActivity createVirtualPathActivity;

    private boolean isEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_create_virtual_step3, container, false);

        init();

        return rootView;
    }

    private void init() {
        titleEt = (EditText) rootView.findViewById(R.id.title_et);
        descTv = (TextView) rootView.findViewById(R.id.desc_tv);
        descEt = (EditText) rootView.findViewById(R.id.desc_et);

        rootView.findViewById(R.id.pre_btn).setOnClickListener(this);
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);

        // isEdit and the activity were set in onAttach, which runs before this.
        if (isEdit) {
            VRGame vrGame = createVirtualPathActivity.getVrGame();
            titleEt.setText(vrGame.getTitle());
            titleEt.setEnabled(!createVirtualPathActivity.isStarted());
            // A game may lack a template, so an empty string is shown instead.
            descTv.setText(vrGame.getTemplate() == null ? "" : vrGame.getTemplate().getDescription());
            descEt.setText(vrGame.getDescription());
            // Clearing the hint means a blank title falls back to "" in next() and is rejected.
            titleEt.setHint("");
        } else {
            VrTemplate vrTemplate = createVirtualPathActivity.getVRTemplateModel();
            // The template name is only a hint, yet next() uses it as the title when nothing is
            // typed.
            titleEt.setHint(vrTemplate.getName());
            descTv.setText(vrTemplate.getDescription());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pre_btn:
                // Previous finishes the whole activity rather than returning to the earlier step.
                createVirtualPathActivity.finish();
                break;
            case R.id.next_btn:
                next();
                break;
        }

    }

    private void next() {
        String title;
        // For example, an empty field with the hint "River Run" yields the title "River Run".
        if (titleEt.getText().length() > 0) {
            title = titleEt.getText().toString();
        } else {
            title = titleEt.getHint().toString();
        }

        if (StringUtil.isEmpty(title)) {
            ToastUtil.showToast("请输入一个标题");
            return;
        }

        String desc = descEt.getText().toString();
        // Counts characters; 3001 or more are rejected before anything is stored.
        if (desc.length() > 3000) {
            ToastUtil.showToast("最高不超过3000字");
            return;
        }

        // The title and description are stored before the activity moves past step index 2.
        createVirtualPathActivity.setTitle(title);
        createVirtualPathActivity.setDescription(desc);
        createVirtualPathActivity.onNextClicked(2);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        createVirtualPathActivity = (CreateVirtualPathActivity) context;
        isEdit = createVirtualPathActivity.isEdit();
    }
}

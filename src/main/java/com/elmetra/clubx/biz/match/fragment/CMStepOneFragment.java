/*
 * Runs the type-choice step of match creation. It requests the match type list from the server and
 * adds one CreateMatchItemView per type to list_ly. A tap on types 0, 1, 2 or 3... specifically
 * types 0, 2, 3 and 1002 hands the type to the host activity, which moves the flow on. Any other
 * type opens its creation page in WebActivity when that page is an https URL, and otherwise shows
 * a toast.
 */
package com.elmetra.clubx.biz.match.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.MatchType;
import com.elmetra.clubx.base.rep.MatchTypeRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.widget.CreateMatchItemView;

import java.util.ArrayList;
import java.util.List;

public class CMStepOneFragment extends BaseFragment implements View.OnClickListener{
    private CreateMatchActivity activity;
    /**
     * Item views are appended here on each load and never cleared.
     */
    private List<CreateMatchItemView> items = new ArrayList<>();
    private LinearLayout listLy;

    public static CMStepOneFragment newInstance() {
        CMStepOneFragment fragment = new CMStepOneFragment();
        return fragment;
    }

    public CMStepOneFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cmstep_one, null);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        activity = (CreateMatchActivity)getActivity();
        // The type list is requested again every time the view is created.
        getTypeList();
    }

    private void init(List<MatchType> typeList){
        // The container is looked up before the empty check, so it is set even when no types
        // arrive.
        listLy = (LinearLayout)getView().findViewById(R.id.list_ly);

        if(typeList == null || typeList.size() == 0){
            return;
        }

        for(int i = 0; i < typeList.size(); ++i){
            MatchType type = typeList.get(i);

            // onClick casts the clicked view's tag to MatchType, so each item must carry the type
            // passed here as its tag.
            CreateMatchItemView item = new CreateMatchItemView(getContext(),
                    type.getCover_url(),
                    type.getName(),
                    type.getSubtitle(),
                    type);
            items.add(item);
        }

        for(CreateMatchItemView item : items){
            listLy.addView(item);
            item.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag holds the MatchType that was attached when the item was built in init.
        MatchType type = (MatchType) view.getTag();

        // types created in-app; others go to the web creation page if one is given
        if(type.getType() == 0 || type.getType() == 2 || type.getType() == 1002 || type.getType()==3){
            updateUI();

            goIntroductionFragment(type);
        }else{

            // Only a creation URL starting with "https" is opened; an empty value or any other
            // scheme falls through to the toast.
            if(!TextUtils.isEmpty(type.getCreate_url()) && type.getCreate_url().startsWith("https")){
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", type.getName());
                intent.putExtra("url", type.getCreate_url());
                startActivity(intent);
            }else{
                ToastUtil.showToast("想要创建更多精彩的活动么，请升级至最新版本的企业咕咚", Toast.LENGTH_LONG);
            }
        }
    }

    private void goIntroductionFragment(MatchType type){
        // The host activity decides which step to show next for the chosen type.
        activity.updateFragmentIndex(type);
    }

    private void updateUI(){
    }

    private void getTypeList(){
        MatchModel model = new MatchModel(getLifeCycle());
        model.getMatchTypeList(new DataCallback<MatchTypeRep>(){

            @Override
            public void onSuccess(MatchTypeRep matchTypeRep) {
                super.onSuccess(matchTypeRep);
                // The server's types are shown in the order they arrive.
                init(matchTypeRep.getTypes());
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                // On failure the list stays empty, and nothing here retries the request.
                super.onFailure(error);
            }
        });
    }

}

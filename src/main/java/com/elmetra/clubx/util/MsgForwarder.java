/*
 * Sends a link or push message to the matching screen. forward stores the HomeActivity, tries
 * parseUri for the virtual-route deep link, then calls parse. parse first hands the link to
 * activityForward, which opens match, PK, club-join, user-profile and web screens, and then
 * handles home, message-list and tab-switch links on the stored HomeActivity. getForwardIntent is
 * static and restarts HomeActivity with the message in a bundle. joinClub loads a club by id and
 * picks a join step from its verify code.
 */
package com.elmetra.clubx.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.club.IDJoinStep2Activity;
import com.elmetra.clubx.biz.club.IDJoinStep3Activity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.biz.match.MatchInfoActivity;
import com.elmetra.clubx.biz.match.virtualroute.ShowVirtualPathActivity;
import com.elmetra.clubx.biz.pk.PKListActivity;
import com.elmetra.clubx.biz.pk.PKViewActivity;
import com.elmetra.clubx.biz.user.UserInfoActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.im.activity.MsgListActivity;
import com.elmetra.clubx.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgForwarder {

    /**
     * Set at the start of every forward call. parseUri and parse both read it, so they only work
     * when called from forward.
     */
    private HomeActivity mHomeActivity;

    public void forward(HomeActivity activity, String message) {
        mHomeActivity = activity;
        if (!parseUri(message)) {
            if (parse(message)) {
                if (message.startsWith("http://")) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", message);
                    activity.startActivity(intent);
                }
            }
        }
    }

    private boolean parseUri(String message) {
        boolean resule = false;
        try {
            Uri uri = Uri.parse(message);
            if ("clubcodoon".equals(uri.getScheme()) &&
                    "club.fitclub.example".equals(uri.getHost()) &&
                    "virtual-route".equals(uri.getLastPathSegment())) {
                String game_id = uri.getQueryParameter("id");
                ShowVirtualPathActivity.start(mHomeActivity, Integer.parseInt(game_id));
                resule = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return resule;
    }

    /**
     * The result is the opposite of activityForward's: a link it handled gives false here.
     * Otherwise the if-chain compares exact strings or prefixes, and only the final else gives
     * false.
     */
    private boolean parse(String message) {

        boolean result;
        if (activityForward(mHomeActivity, message)) {
            result = false;
        } else {
            // Returns true without starting anything, so the caller stays on HomeActivity.
            if (message.equals("clubcodoon://home")) {
                result = true;

            } else if (message.equals("clubcodoon://club.fitclub.example/messages")) {
                Intent intent = new Intent(mHomeActivity, MsgListActivity.class);
                mHomeActivity.startActivity(intent);
                result = true;

            } else if (message.startsWith("clubcodoon://club.fitclub.example/messages?from_user=")) {
                Intent intent = new Intent(mHomeActivity, MsgListActivity.class);
                mHomeActivity.startActivity(intent);
                result = true;

            } else if (message.equals("clubcodoon://club.fitclub.example/matches")
                    || message.equals("clubcodoon://club.fitclub.example/my_matches")) {
                // Both match links switch HomeActivity to view index 2. Both ranking links below
                // switch to index 1.
                mHomeActivity.switchView(2);
                result = true;

            } else if (message.equals("clubcodoon://club.fitclub.example/ranking")
                    || message.equals("clubcodoon://club.fitclub.example/clubs_ranking")) {
                mHomeActivity.switchView(1);
                result = true;
            } else if (message.startsWith("clubcodoon://club.fitclub.example/virtual-route?id=")) {
                // No action here. Inside forward, parseUri has already handled a well-formed link
                // of this form before parse runs.
                result = true;
            } else if (message.equals("clubcodoon://club.fitclub.example/userprofile")) {
                Intent intent = new Intent();
                intent.setClass(mHomeActivity, UserInfoActivity.class);
                mHomeActivity.startActivity(intent);
                result = true;
            } else {

                result = false;
            }
        }

        return result;
    }


    /**
     * 推送服务跳转代码
     *
     * @param context
     * @param message
     */
    public static void getForwardIntent(Context context, String message) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that is not an
        // Activity, such as a push receiver. HomeActivity is told through the "is_new_intent" flag
        // that this is a fresh delivery.
        Intent i = new Intent(context, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putBoolean("is_new_intent", true);
        try {
            JSONObject json = new JSONObject(message);
            b.putString("message", json.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            b.putString("message", message);
        }
        i.putExtra("bundle", b);
        context.startActivity(i);

    }


    /**
     * 根据codoonclub的url去跳转到对应页面
     *
     * @param context
     * @param link
     * @return
     */
    public boolean activityForward(Context context, String link) {

        // Starts as true, and only the final else sets it to false. Any matched branch counts as
        // handled, including a club link that matches none of its three inner cases and opens
        // nothing.
        boolean result = true;
        if (link.startsWith("clubcodoon://club.fitclub.example/matches?match_id=")) {
            String prefix = "clubcodoon://club.fitclub.example/matches?match_id=";
            // Everything after the prefix must be a decimal integer. For example,
            // "...matches?match_id=305" gives 305, while any extra parameter makes parseInt throw
            // NumberFormatException.
            int activityId = Integer.parseInt(link.substring(prefix.length(), link.length()));
            Intent intent = new Intent(context, MatchInfoActivity.class);
            intent.putExtra("id", activityId);
            context.startActivity(intent);

        } else if (link.equals("clubcodoon://club.fitclub.example/pks")) {
            Intent intent = new Intent(context, PKListActivity.class);
            context.startActivity(intent);

        } else if (link.equals("clubcodoon://club.fitclub.example/my_pks")) {
            Intent intent = new Intent(context, PKListActivity.class);
            intent.putExtra("my", true);
            context.startActivity(intent);

        } else if (link.startsWith("clubcodoon://club.fitclub.example/pks?pk_id=")) {
            String prefix = "clubcodoon://club.fitclub.example/pks?pk_id=";
            int pkId = Integer.parseInt(link.substring(prefix.length(), link.length()));
            Intent intent = new Intent(context, PKViewActivity.class);
            intent.putExtra("id", pkId);
            context.startActivity(intent);
        } else if (link.startsWith("http://club.fitclub.example/club/")) {

            String key = "http://club.fitclub.example/club/";
            if (link.contains("join?from_user")) {
                // The club id is the text between the key and "/join?", and the verify code is
                // everything after the last '=' in the whole link. For example,
                // ".../club/42/join?from_user=7&verify_code=ab12" gives 42 and "ab12". So
                // verify_code must be the last parameter.
                int club_id = Integer.parseInt(link.substring(key.length(), link.indexOf("/join?")));
                String verify_code = link.contains("verify_code") ? link.substring(link.lastIndexOf("=") + 1, link.length()) : "";
                joinClub(context, club_id, verify_code);
            } else if (link.contains("from_user") && link.contains("/?")) {//分享出来的品牌跳转
                int club_id = Integer.parseInt(link.substring(key.length(), link.indexOf("/?")));
                joinClub(context, club_id, "");

            } else if (link.contains("join_loading")) {
                // For example, ".../club/42/join_loading" gives 42.
                int club_id = Integer.parseInt(link.substring(key.length(), link.indexOf("/join_loading")));
                joinClub(context, club_id, "");

            }

        } else if (link.startsWith("http://www.fitclub.example/club/")
                && link.contains("mobile_detail")) {//通过网页分享跳转
            String key = "http://www.fitclub.example/club/";
            int club_id = Integer.parseInt(link.substring(key.length(),
                    link.indexOf("/mobile_detail")));
            joinClub(context, club_id, "");

        } else if (link.equals("clubcodoon://club.fitclub.example/matches/new")) {
            Intent intent = new Intent(context, CreateMatchActivity.class);
            context.startActivity(intent);

        } else if (link.startsWith("clubcodoon://club.fitclub.example/userinfo?")) {
            // Skips the full "userinfo?user_id=" prefix and stops at the first '&' or at the end.
            // For example, "...userinfo?user_id=abc&x=1" gives "abc". The link must therefore
            // begin its query with user_id.
            String userId = link.substring("clubcodoon://club.fitclub.example/userinfo?user_id=".length(), link.indexOf("&") < 0 ? link.length() : link.indexOf("&"));
            UserViewActivity.start(context,userId);

        } else if(link.startsWith("http")) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", link);
            context.startActivity(intent);

        } else {
            result = false;
        }

        return result;
    }


    /**
     * Shows a loading dialog while the club is fetched by id, and both callbacks dismiss it. A
     * club with no verify code, or one equal to verifyCode, goes straight to IDJoinStep3Activity.
     * A mismatch shows an error toast and opens IDJoinStep2Activity. For example, club code "ab12"
     * with link code "" goes to step 2. A null club shows a "does not exist" toast and opens
     * nothing.
     */
    private void joinClub(final Context context, int club_id, final String verifyCode) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        ClubModel clubModel = new ClubModel();
        clubModel.getClubById(club_id, new DataCallback<ClubBean>() {
            @Override
            public void onSuccess(ClubBean clubBean) {
                super.onSuccess(clubBean);
                loadingDialog.dismiss();
                if (clubBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("club", clubBean);
                    // TextUtils.isEmpty treats null and "" alike, so the equals call below runs
                    // only on a non-empty club code.
                    if (TextUtils.isEmpty(clubBean.getVerify_code())) {
                        intent.setClass(context, IDJoinStep3Activity.class);

                    } else {
                        if (clubBean.getVerify_code().equals(verifyCode)) {
                            intent.setClass(context, IDJoinStep3Activity.class);

                        } else {
                            ToastUtil.showToast(R.string.club_error_verify);
                            intent.setClass(context, IDJoinStep2Activity.class);

                        }
                    }
                    context.startActivity(intent);

                } else {
                    ToastUtil.showToast(R.string.club_no_exist);
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                loadingDialog.dismiss();
            }
        });
    }

}

/*
 * Binds one leaderboard row for a match, either for a single member (MatchMember) or for a team
 * (MatchTeam): the rank number, the name, the avatar or the team's initial, a coloured progress
 * bar and a formatted total. updateView draws a zero-width bar at once, then posts a runnable 100
 * ms later. That runnable reads the laid-out width and sizes the bar against the match's total
 * limit, or against the first-place entry when there is no limit. setMatch and setFirstBean must
 * be called before that delay ends, because the runnable reads both. Missing member names are
 * fetched by getInfo and written back only while the holder still shows that member.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.biz.match.MatchInfoActivity;
import com.elmetra.clubx.biz.match.TeamActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.SportsRankView;
import com.elmetra.clubx.widget.font.FontsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RankItemViewHolder extends BaseRankHolder {

    private View rootView;

    public FrameLayout contentLayout;
    public CTextView rankingIndexTv;
    public AvatarView rankingAvatarImg;
    public LinearLayout rankingDataLayout;
    public CTextView rankingNameTv;
    public CTextView rankingStepTv;
    public SportsRankView rankingView;

    /**
     * When false, the own-rank header layout is never applied, whatever the adapter position or
     * user.
     */
    boolean isInRecyclerView = true;

    /**
     * The type goes to the base holder and picks the bar style: member type 1 and team type 4 pass
     * false as the third setData argument, and every other type passes true.
     */
    public RankItemViewHolder(View itemView, int type) {
        super(itemView, type);
        rootView = itemView;

        contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        rankingIndexTv = (CTextView) this.rootView.findViewById(R.id.ranking_index_tv);
        rankingAvatarImg = (AvatarView) this.rootView.findViewById(R.id.ranking_avatar_img);
        rankingDataLayout = (LinearLayout) this.rootView.findViewById(R.id.ranking_data_layout);
        rankingNameTv = (CTextView) this.rootView.findViewById(R.id.ranking_name_tv);
        rankingStepTv = (CTextView) this.rootView.findViewById(R.id.ranking_step_tv);
        rankingView = (SportsRankView) this.rootView.findViewById(R.id.ranking_view);

    }

    //当前定为第一名
    private BaseRep firstBean;

    /**
     * Must hold a MatchMember when member rows are bound and a MatchTeam when team rows are bound.
     * When the match has no total limit, the delayed width code casts it to that type and divides
     * by its total or average.
     */
    public void setFirstBean(BaseRep firstBean) {
        this.firstBean = firstBean;
    }


    /**
     * Read only inside the delayed runnables. It supplies the data type and use type that choose
     * the unit and format, and the total limit that chooses how the bar is scaled.
     */
    private Match mMatch;

    /**
     * Holds the bean from the latest bind, so the asynchronous name lookup can tell whether this
     * recycled holder still shows the member it started for.
     */
    private BaseRep boundBean;

    public void setMatch(Match match) {
        this.mMatch = match;
    }

    @Override
    public void updateView(final BaseRep bean) {
        super.updateView(bean);
        // Assigned before branching, so a pending getInfo callback from an earlier bind sees the
        // newer bean and skips its view update.
        boundBean = bean;

        if (bean instanceof MatchMember) {
            // Margins go back to zero first, because a recycled holder may still carry the 7 dp
            // bottom margin of the own-rank header.
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
            } else if (params instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) params).setMargins(0, 0, 0, 0);
            }

            final MatchMember member = (MatchMember) bean;

            final int colors;
            rankingAvatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserViewActivity.start(v.getContext(), member.getUser().getId(), "活动详情-排行榜-点击成员");
                }
            });
            // Ranks 1 to 3 get topRankColor. Every other rank, including 0 or a negative rank, gets
            // otherColor.
            if (member.getRank() >= 1 && member.getRank() <= 3) {
                colors = SportsRankView.topRankColor;
            } else {
                colors = SportsRankView.otherColor;
            }
            // The tag keeps the chosen colour for the delayed runnable, which reads it back when
            // it redraws the bar.
            rankingView.setTag(colors);
            // Draws an empty bar right away; the real length depends on a width that is only known
            // after layout.
            if (type == 1) {
                rankingView.setData(colors, 0, false);
            } else {
                rankingView.setData(colors, 0, true);
            }

            // The 100 ms delay gives rankingDataLayout time to be laid out; before the first
            // layout pass getWidth returns 0 and every bar would be empty.
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int width = rankingDataLayout.getWidth();

                    int rankItemW;

                    // With a limit, the bar is the member's share of the limit, capped at full
                    // width: a total of 6000 against 10000 in a 300 px layout gives 180 px, while
                    // 15000 gives 450 px, which is capped to 300. Without a limit the bar is
                    // measured against the first-place member's total and is not capped.
                    if (mMatch.getData_total_limit() > 0) {
                        float scale = member.getData_total() / (float) mMatch.getData_total_limit();
                        rankItemW = (int) (width * scale);
                        if (rankItemW > width) {
                            rankItemW = width;
                        }
                    } else {
                        float scale = member.getData_total() / (float) ((MatchMember) firstBean).getData_total();
                        rankItemW = (int) (width * scale);
                    }

                    int tempColor = (int) rankingView.getTag();
                    if (type == 1) {
                        rankingView.setData(tempColor, rankItemW, false);
                    } else {
                        rankingView.setData(tempColor, rankItemW, true);
                    }

                    // Members who finished, in type 1 rows, show elapsed time instead of a total.
                    if (member.isSuccess() && type == 1) {
                        rankingStepTv.setText(TimeUtil.getNormalHmSpannable(mMatch.getData_type(), member.getElapsed_time()));
                    } else {
                        String unit;
                        // Unit rule: data type 0 with use type 0 gives "步", data type 0 with any
                        // other use type gives "米", and any other data type gives "公里".
                        if (mMatch.getData_type() == 0) {
                            if (mMatch.getData_use_type() == 0) {
                                unit = "步";
                            } else {
                                unit = "米";
                            }
                        } else {
                            unit = "公里";
                        }

                        // Use type 0 shows the total. It is converted only when the unit is "公里",
                        // which means the data type is nonzero.
                        if (mMatch.getData_use_type() == 0) {
                            //步数
                            String text = member.getData_total() + " " + unit;
                            if (TextUtils.equals(unit, "公里")) {
                                // The total is divided by 1000 and rounded half-up to two places,
                                // so 12345 becomes 12.35. A value that rounds to zero prints as
                                // "0" instead of "0.0".
                                float f = member.getData_total() / 1000f;
                                BigDecimal b = new BigDecimal(f);
                                f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                if (f > 0.0f) {
                                    text = f + " " + unit;
                                } else {
                                    text = 0 + " " + unit;
                                }
                            }

                            SpannableString spannableString = new SpannableString(text);
                            // Every span ends where the unit starts. The number and the space
                            // after it get the number font at 20 dp, while the unit keeps the
                            // view's own style; the size span cuts off two characters for "公里" and
                            // one for the single-character units.
                            spannableString.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, text.length() - unit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            if (TextUtils.equals(unit, "公里")) {
                                spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            rankingStepTv.setText(spannableString);
                        } else if (mMatch.getData_type() == 0) {
                            //里程
                            String text = member.getData_total() + " " + unit;
                            // Reached with data type 0 and a nonzero use type, so the unit is the
                            // one-character "米" and the total is shown unconverted.
                            SpannableString spannableString = new SpannableString(text);
                            spannableString.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            rankingStepTv.setText(spannableString);
                        } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                            //纯里程
                            float f = member.getData_total() / 1000f;
                            // Data types 2 and 3 with a nonzero use type use the same
                            // divide-by-1000 rounding as above. Any other data type with a nonzero
                            // use type leaves the text unchanged.
                            BigDecimal b = new BigDecimal(f);
                            f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            String text;
                            if (f > 0.0f) {
                                text = f + " " + unit;
                            } else {
                                text = 0 + " " + unit;
                            }
                            SpannableString spannableString = new SpannableString(text);
                            spannableString.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, text.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            rankingStepTv.setText(spannableString);
                        }
                    }
                }
            }, 100);

            // Concatenated into a String because setText(int) would treat the rank as a resource
            // id.
            rankingIndexTv.setText("" + member.getRank());
            // An empty name starts an asynchronous lookup. The name and the header layout are then
            // applied in getInfo's callback instead of here.
            if (TextUtils.isEmpty(member.getMemberName())) {
                getInfo(member, colors);
            } else {
                // The row turns into the own-rank header only when it is inside a RecyclerView, at
                // adapter position 0, and bound to the signed-in user's id. Every other row shows
                // the name with its rank index.
                rankingNameTv.setText(member.getMemberName());
                //用户自己在第一个位置的处理
                if (!isInRecyclerView || getAdapterPosition() > 0 || !member.getUser().getId().equals(UserAction.getInstance().getUserId())) {
                    rankingNameTv.setText(member.getMemberName());
                    rankingIndexTv.setVisibility(View.VISIBLE);
                } else {
                    // A 7 dp bottom margin sets the header apart from the list. The zero-margin
                    // reset at the start of the member branch removes it on the next member bind.
                    int margin = CUtil.dip2px(itemView.getContext(), 7);
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
                    } else if (layoutParams instanceof RecyclerView.LayoutParams) {
                        ((RecyclerView.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
                    }

                    // The label depends on the hosting activity: personal rank in
                    // MatchInfoActivity, department rank in TeamActivity. In any other context the
                    // text stays null and the name view shows nothing.
                    String text = null;
                    if (itemView.getContext() instanceof MatchInfoActivity) {
                        text = itemView.getResources().getString(R.string.my_person_rank, member.getRank());
                    } else if (itemView.getContext() instanceof TeamActivity) {
                        text = itemView.getResources().getString(R.string.my_department_rank, member.getRank());
                    }
                    rankingNameTv.setText(text);

                    // The index is hidden because the label already contains the rank.
                    rankingIndexTv.setVisibility(View.GONE);
                }
            }

            rankingAvatarImg.setUser(member.getUser());
        } else if (bean instanceof MatchTeam) {
            final MatchTeam team = (MatchTeam) bean;

            final int colors;
            if (team.getRank() >= 1 && team.getRank() <= 3) {
                colors = SportsRankView.topRankColor;
            } else {
                colors = SportsRankView.otherColor;
            }
            rankingView.setTag(colors);
            // Type 4 plays the same role for team rows that type 1 plays for member rows when
            // choosing the bar style.
            if (type == 4) {
                rankingView.setData(colors, 0, false);
            } else {
                rankingView.setData(colors, 0, true);
            }

            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String unit;
                    if (mMatch.getData_type() == 0) {
                        if (mMatch.getData_use_type() == 0) {
                            unit = "步";
                        } else {
                            unit = "米";
                        }
                    } else {
                        unit = "公里";
                    }

                    int width = rankingDataLayout.getMeasuredWidth();

                    int rankItemW;

                    // With a limit, both the bar and the text use the team's total. Without one,
                    // both use the team's average, and the bar is scaled against the first-place
                    // team's average without a cap.
                    if (mMatch.getData_total_limit() > 0) {
                        // For example, a total of 2500 against a limit of 5000 in a 400 px layout
                        // gives a 200 px bar.
                        rankItemW = (int) ((team.getData_total() / (float) mMatch.getData_total_limit()) * width);
                        if (rankItemW > width) {
                            rankItemW = width;
                        }
                        // Teams that finished, in type 4 rows, show "耗时" with the elapsed time on
                        // a second line. Team text is plain, with none of the number spans used
                        // for members.
                        if (team.isSuccess() && type == 4) {
                            String time = TimeUtil.getHm(mMatch.getData_type(), team.getElapsed_time());
                            rankingStepTv.setText("耗时\n" + time);
                        } else if (mMatch.getData_use_type() == 0) {
                            // "公里" appears here only for nonzero data types. The value is divided
                            // by 1000, rounded to two places, and printed as "0" when it rounds to
                            // zero.
                            if (TextUtils.equals(unit, "公里")) {
                                float f = team.getData_total() / 1000f;
                                BigDecimal b = new BigDecimal(f);
                                f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                rankingStepTv.setText((f > 0.0f ? String.valueOf(f) : "0") + " " + unit);
                            } else {
                                rankingStepTv.setText(team.getData_total() + " " + unit);
                            }
                        } else if (mMatch.getData_type() == 0) {
                            rankingStepTv.setText(team.getData_total() + " " + unit);
                        } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                            float f = team.getData_total() / 1000f;
                            BigDecimal b = new BigDecimal(f);
                            f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            String str;
                            if (f > 0.0f) {
                                str = f + " " + unit;
                            } else {
                                str = 0 + " " + unit;
                            }
                            rankingStepTv.setText(str);
                        }
                    } else {
                        // An average of 3000 against a first-place average of 4000 gives a rate of
                        // 0.75, which is a 300 px bar in a 400 px layout.
                        float rate = (float) team.getData_average() / ((MatchTeam) firstBean).getData_average();
                        rankItemW = (int) (width * rate);
                        if (team.isSuccess() && type == 4) {
                            String time = TimeUtil.getHm(mMatch.getData_type(), team.getElapsed_time());
                            rankingStepTv.setText("耗时\n" + time);
                        } else if (mMatch.getData_use_type() == 0) {
                            if (TextUtils.equals(unit, "公里")) {
                                float f = team.getData_average() / 1000f;
                                BigDecimal b = new BigDecimal(f);
                                f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                rankingStepTv.setText((f > 0.0f ? String.valueOf(f) : "0") + " " + unit);
                            } else {
                                rankingStepTv.setText(team.getData_average() + " " + unit);
                            }
                        } else if (mMatch.getData_type() == 0) {
                            rankingStepTv.setText(team.getData_average() + " " + unit);
                        } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                            float f = team.getData_average() / 1000f;
                            BigDecimal b = new BigDecimal(f);
                            f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            if (f > 0.0f) {
                                rankingStepTv.setText(f + " " + unit);
                            } else {
                                rankingStepTv.setText(0 + " " + unit);
                            }
                        }
                    }

                    // The bar is redrawn after the text is set, using the colour saved in the tag
                    // when the row was bound.
                    int tempColor = (int) rankingView.getTag();
                    if (type == 4) {
                        rankingView.setData(tempColor, rankItemW, false);
                    } else {
                        rankingView.setData(tempColor, rankItemW, true);
                    }
                }
            }, 100);


            rankingIndexTv.setText("" + team.getRank());
            rankingNameTv.setText(team.getName());
            // The avatar shows the first character of the team name on the rank colour; a null or
            // empty name leaves the avatar unchanged.
            if (!TextUtils.isEmpty(team.getName())) {
                String name = team.getName().substring(0, 1);
                rankingAvatarImg.setHeadText(name, colors);
            }
        }
    }

    /**
     * Clears the name, then asks ClubModel for this user's member profile in the signed-in user's
     * current club. On success the name comes from the first profile returned, or from the user's
     * account name if the list is empty, and is stored on the member bean so later binds skip the
     * lookup. A failure or a null result leaves the name blank.
     */
    public void getInfo(final MatchMember member, final int colors) {

        rankingNameTv.setText("");
        // Also set here, so the staleness check in the callback works even when getInfo is called
        // directly.
        boundBean = member;

        ClubModel clubModel = new ClubModel();
        int club_id = UserAction.getInstance().getCurrentClubId();
        List<String> ids = new ArrayList<>();
        ids.add(member.getUser().getId());
        clubModel.getMembersInfo(club_id, ids, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);

                if (members != null) {
                    if (members.members.size() > 0) {
                        MemberBean memberBean = members.members.get(0);
                        member.setMemberName(memberBean.getName());
                    } else {
                        member.setMemberName(member.getUser().getName());
                    }
                    // The holder may have been rebound to another row while the request was
                    // pending. The name is already stored on the bean, so only the view update is
                    // skipped.
                    if (boundBean != member) {
                        return;
                    }
                    rankingNameTv.setText(member.getMemberName());
                    //用户自己在第一个位置的处理
                    if (!isInRecyclerView || getAdapterPosition() > 0 || !member.getUser().getId().equals(UserAction.getInstance().getUserId())) {
                        rankingNameTv.setText(member.getMemberName());
                        rankingIndexTv.setVisibility(View.VISIBLE);
                    } else {
                        // Same own-rank header as in updateView: a 7 dp bottom margin, a rank
                        // label chosen by the hosting activity, and a hidden index.
                        int margin = CUtil.dip2px(itemView.getContext(), 7);
                        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
                        } else if (layoutParams instanceof RecyclerView.LayoutParams) {
                            ((RecyclerView.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
                        }

                        String text = null;
                        if (itemView.getContext() instanceof MatchInfoActivity) {
                            text = itemView.getResources().getString(R.string.my_person_rank, member.getRank());
                        } else if (itemView.getContext() instanceof TeamActivity) {
                            text = itemView.getResources().getString(R.string.my_department_rank, member.getRank());
                        }
                        rankingNameTv.setText(text);

                        rankingIndexTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                // Failures go only to the base callback; the name view stays empty.
                super.onFailure(error);
            }
        });

    }

}

/*
 * Binds one team's row in a club ranking list for a match, so setMatch must be called before
 * updateView, because every branch of updateView reads the match. updateView first picks a unit
 * from the match's data_type and data_use_type. The top row becomes a "第 N 名" summary when the
 * team carries a member; other rows show the rank and club name. With a positive total limit, a
 * successful team shows its elapsed time and the goal value, and other teams show their total in
 * large blue digits; with no limit the row shows the team's per-person average. Values shown in 公里
 * are divided by 1000 and rounded to two decimals.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.font.FontsUtil;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the view references found once in the constructor, so updateView can rebind them for each
 * team without looking them up again.
 */
public class RankClubItemViewHolder extends BaseRankHolder {

    public TextView indexTv;
    public CTextView clubNameTv;
    public View layout2;
    public View teamItemLayout;
    public FrameLayout standardLayout;
    public CTextView durationTv;
    public CTextView sportsData2Tv;
    public CTextView sportsDataTv;
    /**
     * Decides units and layout through data_type, data_use_type and data_total_limit; it is null
     * until setMatch runs, and updateView reads it without a check.
     */
    private Match mMatch;
    private boolean isHeader = false;

    /**
     * The ids are looked up once here; left_tv is bound to durationTv, which shows the elapsed
     * time of a successful team.
     */
    public RankClubItemViewHolder(View view, int type) {
        super(view, type);
        indexTv = (TextView) view.findViewById(R.id.index_tv);
        clubNameTv = (CTextView) view.findViewById(R.id.club_name_tv);
        layout2 = view.findViewById(R.id.layout2);
        teamItemLayout = view.findViewById(R.id.team_item_layout);
        standardLayout = (FrameLayout) view.findViewById(R.id.standard_layout);
        durationTv = (CTextView) view.findViewById(R.id.left_tv);
        sportsData2Tv = (CTextView) view.findViewById(R.id.sports_data2_tv);
        sportsDataTv = (CTextView) view.findViewById(R.id.sports_data_tv);
    }

    /**
     * Stores the reference read on every later bind, so it must come before the first updateView.
     */
    public void setMatch(Match match) {
        mMatch = match;
    }

    /**
     * Expects bean to be a MatchTeam, and the cast fails otherwise. Because holders are reused,
     * each branch sets the visibility of every view it toggles, so a row bound as the summary or
     * as a successful team does not keep that look when rebound for another team.
     */
    @Override
    public void updateView(final BaseRep bean) {
        String unit = "";
        // The unit rule is: data_type 0 with use type 0 gives 步, data_type 0 with any other use
        // type gives 米, and any nonzero data_type gives 公里 whatever the use type.
        if (mMatch.getData_type() == 0)  {
            if (mMatch.getData_use_type() == 0) {
                unit = "步";
            } else {
                unit = "米";
            }
        } else {
            unit = "公里";
        }
        // Only the top adapter row can turn into the personal summary, and only when the team has
        // a member.
        int position = getAdapterPosition();
        final MatchTeam team = (MatchTeam) bean;

        if (position == 0 && team.getMember() != null) {
            layout2.setVisibility(View.VISIBLE);
            teamItemLayout.setVisibility(View.GONE);
            indexTv.setVisibility(View.GONE);
            if (team.getMember() != null) {
                CTextView rank = (CTextView) layout2.findViewById(R.id.my_rank_tv);
                // Trestle joins the three spans into one styled text: a grey 第, the rank in the
                // app blue, then a grey 名, so rank 3 reads 第 3 名.
                List<Span> spanList = new ArrayList<>();
                spanList.add(new Span.Builder("第 ")
                        .foregroundColor(itemView.getContext().getResources().getColor(R.color.club_base_text_color666))
                        .build());
                spanList.add(new Span.Builder(team.getRank() + "")
                        .foregroundColor(itemView.getContext().getResources().getColor(R.color.club_base_app_blue_color))
                        .build());
                spanList.add(new Span.Builder(" 名")
                        .foregroundColor(itemView.getContext().getResources().getColor(R.color.club_base_text_color666))
                        .build());
                rank.setText(Trestle.getFormattedText(spanList));
            }
        } else {
            layout2.setVisibility(View.GONE);
            teamItemLayout.setVisibility(View.VISIBLE);
            indexTv.setVisibility(View.VISIBLE);
        }
        // Set in both branches, so on the summary row the hidden indexTv still receives the rank.
        indexTv.setText(team.getRank() + "");
        String clubNameStr = team.getName();
        clubNameTv.setText(clubNameStr);

        // A positive total limit means the match has a goal; zero or negative falls through to the
        // per-person average display at the end.
        if (mMatch.getData_total_limit() > 0) {
            // A successful team swaps the large total for the goal badge: standardLayout shows the
            // elapsed time, and sportsData2Tv shows the goal value on the match_item_goalstep
            // background.
            if (team.isSuccess()) {
                sportsData2Tv.setBackgroundResource(R.mipmap.match_item_goalstep);
                standardLayout.setVisibility(View.VISIBLE);
                sportsDataTv.setVisibility(View.GONE);

                durationTv.setText(TimeUtil.getClubHmSpannable(mMatch.getData_type(), team.getElapsed_time()));

                // Every goal text below is drawn at 9, and the true flag makes that size
                // density-independent.
                long temp = mMatch.getData_total_limit();
                // With use type 0 the goal is the raw limit followed by the steps string resource,
                // with no scaling.
                if (mMatch.getData_use_type() == 0) {
                    String str = temp + itemView.getResources().getString(R.string.steps);
                    SpannableString msp = new SpannableString(str);
                    msp.setSpan(new AbsoluteSizeSpan(9, true), 0, str.length()
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sportsData2Tv.setText(msp);
                } else {
                    StringBuffer sb = new StringBuffer();
                    if (mMatch.getData_type() == 0) {
                        // With data_type 0 and a nonzero use type the unit is 米: limits up to
                        // 10000 stay in 米, and larger ones switch to 公里. For example, 25000
                        // becomes 25000 / 1000.0 = 25.0 and prints 25.0公里.
                        if (mMatch.getData_total_limit() <= 10000) {
                            sb.append(mMatch.getData_total_limit());
                            sb.append(unit);
                            String str = sb.toString();
                            SpannableString msp = new SpannableString(str);
                            msp.setSpan(new AbsoluteSizeSpan(9, true), 0, str.length()
                                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            sportsData2Tv.setText(msp);
                        } else {
                            // new BigDecimal(double) keeps the exact binary value of the quotient,
                            // and setScale(2, ROUND_HALF_UP) rounds it to two decimals before it
                            // goes back to a double for printing.
                            BigDecimal bigDecimal = new BigDecimal(mMatch.getData_total_limit() / 1000.0);
                            double f1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            sb.append(f1);
                            sb.append("公里");
                            String str = sb.toString();
                            SpannableString msp = new SpannableString(str);
                            msp.setSpan(new AbsoluteSizeSpan(9, true), 0, str.length()
                                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            sportsData2Tv.setText(msp);
                        }

                    } else {
                        // Any nonzero data_type means the unit is 公里, so the limit is always
                        // divided by 1000 here.
                        BigDecimal bigDecimal = new BigDecimal(mMatch.getData_total_limit() / 1000.0);
                        double f1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        sb.append(f1);
                        sb.append(unit);
                        String str = sb.toString();
                        SpannableString msp = new SpannableString(str);
                        msp.setSpan(new AbsoluteSizeSpan(9, true), 0, str.length()
                                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sportsData2Tv.setText(msp);
                    }
                }

            } else {
                // When the goal is not met, the badge is hidden and the team's total goes to
                // sportsDataTv. The number is blue, at the 28 size and in the numeric typeface;
                // the unit is grey at the 12 size.
                standardLayout.setVisibility(View.GONE);
                sportsDataTv.setVisibility(View.VISIBLE);
                sportsDataTv.setVisibility(View.VISIBLE);
                String data_total = "" + team.getData_total();
                if (mMatch.getData_use_type() == 0) {
                    // As in the member rows, a 公里 total is converted from metres.
                    if ("公里".equals(unit)) {
                        float t1 = new BigDecimal(team.getData_total() / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        data_total = t1 > 0 ? "" + t1 : "0";
                    }
                    String str = data_total + " " + unit;
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                    // The number spans run from 0 to data_total.length(), and the unit spans start
                    // one past it to skip the single space. For example, 8000 步 gives 0–4 for the
                    // number and 5–6 for the unit.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.club_base_app_blue_color)), 0, data_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CUtil.dip2px(itemView.getContext(), 28), false), 0, data_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, data_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.club_base_text_color666)), data_total.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CUtil.dip2px(itemView.getContext(), 12), false), data_total.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sportsDataTv.setText(spannableStringBuilder);
                } else if (mMatch.getData_type() == 0) {
                    // Here the unit is 米 and the total is printed as stored.
                    String str = data_total + " " + unit;
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.club_base_app_blue_color)), 0, data_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CUtil.dip2px(itemView.getContext(), 28), false), 0, data_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, data_total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.club_base_text_color666)), data_total.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CUtil.dip2px(itemView.getContext(), 12), false), data_total.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sportsDataTv.setText(spannableStringBuilder);
                } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                    // The float quotient is widened to a double for BigDecimal and rounded to two
                    // places; a result of zero or less prints as 0.
                    float t1 = team.getData_total() / 1000f;
                    BigDecimal bigDecimal = new BigDecimal(t1);
                    t1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    String str = "";
                    if (t1 > 0) {
                        str = t1 + " " + unit;
                    } else {
                        str = "0 " + unit;
                    }

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                    // The spans count back from the end because 公里 is two characters after one
                    // space. For example, 12500 gives 12.5 公里, length 7, with the number at 0–4
                    // and the unit at 5–7. The typeface span ends at length minus 2, so it also
                    // covers the space.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.club_base_app_blue_color)), 0, str.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CUtil.dip2px(itemView.getContext(), 28), false), 0, str.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(FontsUtil.getInstance().getNumTypefaceSpan(), 0, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.club_base_text_color666)), str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(CUtil.dip2px(itemView.getContext(), 12), false), str.length() - 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sportsDataTv.setText(spannableStringBuilder);
                }
            }
        } else {
            // With no goal, the row shows the per-person average, built as 人均, then the number at
            // size 28 in the numeric typeface, then the unit at size 12.
            standardLayout.setVisibility(View.GONE);
            sportsDataTv.setVisibility(View.VISIBLE);
            List<Span> spanList = new ArrayList<>();
            spanList.add(new Span.Builder("人均 ")
                    .absoluteSize(12)
                    .foregroundColor(itemView.getContext().getResources().getColor(R.color.club_base_text_color666))
                    .build());
            if (mMatch.getData_use_type() == 0) {
                // The average is printed unscaled when data_use_type is 0 or data_type is 0, except
                // that a 公里 average is converted from metres.
                String avg = "" + team.getData_average();
                if ("公里".equals(unit)) {
                    float t1 = new BigDecimal(team.getData_average() / 1000f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    avg = t1 > 0 ? "" + t1 : "0";
                }
                spanList.add(new Span.Builder(avg + " ")
                        .absoluteSize(28)
                        .typeface(FontsUtil.getInstance().getNumTypeface())
                        .build());
                // This text is replaced at the end of the branch once the unit span has been
                // added, so only the final setText is seen.
                sportsDataTv.setText(Trestle.getFormattedText(spanList));
            } else {
                if (mMatch.getData_type() == 0) {
                    spanList.add(new Span.Builder(team.getData_average() + " ")
                            .absoluteSize(28)
                            .typeface(FontsUtil.getInstance().getNumTypeface())
                            .build());
                } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                    // Same scaling as the totals: divide by 1000, round half up to two places, and
                    // print 0 for results of zero or less.
                    float t1 = team.getData_average() / 1000f;
                    BigDecimal bigDecimal = new BigDecimal(t1);
                    t1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    String str = "";
                    if (t1 > 0) {
                        str = t1 + "";
                    } else {
                        str = "0";
                    }
                    spanList.add(new Span.Builder(str + " ")
                            .absoluteSize(28)
                            .typeface(FontsUtil.getInstance().getNumTypeface())
                            .build());
                }
            }
            // The unit span is appended for the same cases that produced a number: use type 0, or
            // data_type 0, 2 or 3.
            if (mMatch.getData_use_type() == 0) {
                spanList.add(new Span.Builder(unit)
                        .absoluteSize(12)
                        .foregroundColor(itemView.getContext().getResources().getColor(R.color.club_base_text_color666))
                        .build());
            } else {
                if (mMatch.getData_type() == 0) {
                    spanList.add(new Span.Builder(unit)
                            .absoluteSize(12)
                            .foregroundColor(itemView.getContext().getResources().getColor(R.color.club_base_text_color666))
                            .build());
                } else if (mMatch.getData_type() == 2 || mMatch.getData_type() == 3) {
                    spanList.add(new Span.Builder(unit)
                            .absoluteSize(12)
                            .foregroundColor(itemView.getContext().getResources().getColor(R.color.club_base_text_color666))
                            .build());
                }
            }
            // Trestle concatenates the spans in order, so an average of 3500 with data_type 2
            // reads 人均 3.5 公里.
            sportsDataTv.setText(Trestle.getFormattedText(spanList));
        }
    }
}

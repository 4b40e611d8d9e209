/*
 * Holds in memory the current user's joined clubs, the current club's manager and a list of
 * recommended cover avatars, in one shared instance obtained from init(). The current club itself
 * is not stored: getCurrentClub looks up the club id held by UserAction in the joined list, and
 * setCurrentClub moves the chosen club to the front of that list before writing its id to the user
 * info.
 */
package com.elmetra.clubx.dao.cache;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.entity.MemberBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClubCache {

    /**
     * Created on the first init() call; later calls return the same object.
     */
    private static ClubCache cache;

    private Clubs myClubs; // 我加入的社团
    private MemberBean manager; // 当前club的manager
    private List<Avatar> recommendCoverList;

    private ClubCache() {

    }

    public static ClubCache init() {
        if (cache == null) cache = new ClubCache();
        return cache;
    }

    /**
     * A null holder, a null list and an empty list all count as no club.
     */
    public boolean hasClub() {
        return myClubs != null && myClubs.clubs != null && myClubs.clubs.size() > 0;
    }

    public Clubs getMyClubs() {
        return myClubs;
    }

    public void setMyClubs(Clubs myClubs) {
        this.myClubs = myClubs;
    }

    /**
     * refer to the club_id of the current user
     */
    public ClubBean getCurrentClub() {
        // Stays null when no user info exists or when the stored club id matches no joined club.
        ClubBean bean = null;
        if (UserAction.getInstance().getCurrentUserInfo() == null) {
            return bean;
        }
        int club_id = UserAction.getInstance().getCurrentClubId();
        if (myClubs != null && myClubs.clubs != null) {
            for (ClubBean clubBean : myClubs.clubs) {
                if (club_id == clubBean.getId()) {
                    return clubBean;
                }
            }
        }
        return bean;
    }

    public void removeClub(int club_id) {
        if (myClubs == null || myClubs.clubs == null || myClubs.clubs.size() == 0) return;

        // Records the position of the first club with that id and removes by position; an id with
        // no match leaves the list unchanged.
        int index = -1;
        int i = -1;
        for (ClubBean clubBean : myClubs.clubs) {
            i++;
            if (clubBean.getId() == club_id) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            myClubs.clubs.remove(index);
        }
    }

    /**
     * set current club of the current user
     */
    public void setCurrentClub(ClubBean clubBean) {
        int club_id = 0;
        if (clubBean != null) {
            club_id = clubBean.getId();
            if (myClubs == null) {
                myClubs = new Clubs();
            }
            if (myClubs.clubs == null) {
                myClubs.clubs = new ArrayList<>();
            }
            List<ClubBean> clubs = myClubs.clubs;
            // Dropping any entry with the same id before inserting at index 0 keeps one entry per
            // club; e.g. [A, B, C] with B chosen becomes [B, A, C].
            for (int i = 0; i < clubs.size(); i++) {
                if (clubs.get(i).getId() == clubBean.getId()) {
                    clubs.remove(i);
                    break;
                }
            }
            myClubs.clubs.add(0, clubBean);
        }
        UserAction.getInstance().getCurrentUserInfo().setCurrent_club_id(club_id);
    }

    /**
     * add a new club to the current user
     */
    public void addNewClub(ClubBean clubBean) {
        if (myClubs == null) {
            myClubs = new Clubs();
        }
        if (myClubs.clubs == null) {
            myClubs.clubs = new ArrayList<>();
        }
        // Appends without checking for an entry with the same id.
        myClubs.clubs.add(clubBean);
    }

    public MemberBean getManager() {
        return manager;
    }

    public void setManager(MemberBean manager) {
        this.manager = manager;
    }

    public void setRecommendCoverList(List<Avatar> recommendCoverList) {
        this.recommendCoverList = recommendCoverList;
    }

    public Avatar getRecommendCover() {
        Avatar avatar = null;
        if (recommendCoverList == null || recommendCoverList.size() == 0) {
            return avatar;
        }
        // nextInt(size) gives an index from 0 to size-1, so a list of three covers yields index 0,
        // 1 or 2.
        Random random = new Random();
        int index = random.nextInt(recommendCoverList.size());
        avatar = recommendCoverList.get(index);
        return avatar;
    }
}

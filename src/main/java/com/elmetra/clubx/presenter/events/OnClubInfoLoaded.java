package com.elmetra.clubx.presenter.events;

/**
 * title :
 * package : com.elmetra.clubx.presenter.events
 * description : 俱乐部信息加载完成
 */

public class OnClubInfoLoaded {
}

package com.elmetra.clubx.presenter.events;

/**
 * title : 解除绑定
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class UnBindEvent {
}

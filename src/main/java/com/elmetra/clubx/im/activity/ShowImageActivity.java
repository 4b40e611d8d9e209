/*
 * Empty activity that adds nothing to BaseActivity's inherited behaviour.
 */
package com.elmetra.clubx.im.activity;

import com.elmetra.clubx.biz.BaseActivity;

public class ShowImageActivity extends BaseActivity {

}

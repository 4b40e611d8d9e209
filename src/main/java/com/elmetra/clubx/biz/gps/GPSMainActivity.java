/*
 * Hosts a single GpsMainFragment with no toolbar and a black status bar, and swaps in a fresh
 * fragment with a card-flip animation when the sport type changes. The fragment on screen is kept
 * in current, so permission and activity results reach whichever one was swapped in last.
 */
package com.elmetra.clubx.biz.gps;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.jaeger.library.StatusBarUtil;

public class GPSMainActivity extends BaseActivity{

    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFitsSystemWindows(true);
        setHasToolbar(false);
        setContentView(R.layout.activity_gpsmain);
        init();

    }

    @Override
    public void setCustomTheme() {
        setTheme(R.style.activity_fade_anim);

    }

    private void init(){
        current = new GpsMainFragment();
        getFragmentManager().beginTransaction().replace(R.id.activity_gpsmain,current).commit();
    }

    @Override
    protected void setStatusBarBg() {
        StatusBarUtil.setColor(this,0xff000000);
        // Colours the status bar black, then applies the library's translucent mode for fragment
        // pages with no view passed to offset.
        StatusBarUtil.setTranslucentForImageViewInFragment(this,null);
    }

    /**
     * GpsMainFragment asks for permissions and the settings round-trip through this activity, so
     * the results are passed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        current.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        current.onActivityResult(requestCode, resultCode, data);
    }

    public void flipCard(){
        // The new fragment reads the saved sport type when its view is created, so callers save
        // the new type before calling this. The four animators are the enter, exit, pop-enter and
        // pop-exit animations.
        current = new GpsMainFragment();
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.card_flip_right_in,R.animator.card_flip_right_out,R.animator.card_flip_left_in,R.animator.card_flip_left_out).replace(R.id.activity_gpsmain,current).commit();
    }
}

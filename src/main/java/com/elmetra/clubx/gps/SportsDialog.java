/*
 * Builds the sport-settings slide dialog from dialog_sport_settings and hands it back unshown.
 * Voice prompts and auto pause are loaded from and saved to SharePreUtil as their checkboxes
 * change, with the label switching between on and off text. The metronome switch stores its state
 * in SportSettingsManager and then forwards the change to the caller's listener. Step-per-beat and
 * step-per-minute labels are read from preferences each time the dialog is shown.
 */
package com.elmetra.clubx.gps;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

 public class SportsDialog extends DialogUtil {

     /**
      * Passes null to DialogUtil; the dialog itself is built only through the static
      * showSportSettings.
      */
     protected SportsDialog() {
         super(null);
     }

     /**
      * The caller must call show() on the returned dialog. metroswichlistener may be null, in
      * which case metronome changes are only stored.
      */
     public static Dialog showSportSettings(final Activity context, final CompoundButton.OnCheckedChangeListener metroswichlistener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sport_settings, null);
	    FrameLayout metronome_setting = (FrameLayout) view.findViewById(R.id.metronome_setting);
	     final Dialog dialog = DialogUtil.getSlideDialog(context,view);

	    // Tapping the metronome row only closes the dialog.
	    metronome_setting.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	    	                dialog.dismiss();
	         }
	     });
	     TextView cancle = (TextView)view.findViewById(R.id.cancle_btn);
	     cancle.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	    	                dialog.dismiss();
	         }
	     });

	     final TextView tvSpeak = (TextView)view.findViewById(R.id.tv_speak);
	     final CheckBox mCkSpeak = (CheckBox)view.findViewById(R.id.mCkSpeak);
	     final CheckBox mCkautoPause = (CheckBox)view.findViewById(R.id.mCkautoPause);
	     final TextView tvAutopause = (TextView)view.findViewById(R.id.tv_autopause);

	     // The checkbox is set before its listener is attached, so loading the saved value does
	     // not write it back.
	     if (SharePreUtil.getInstance(context).getGpsSpeak()) {
	    	 mCkSpeak.setChecked(true);
	     }else {
	    	 mCkSpeak.setChecked(false);
	     }

	     if (mCkSpeak.isChecked()) {
	    	 tvSpeak.setText(changetailcolor(R.string.speakeron, context));
	     }else {
	    	 tvSpeak.setText(R.string.speakeroff);
	     }
	     mCkSpeak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	         @Override
	         public void onCheckedChanged(CompoundButton compoundButton, boolean b)
	         {
	             if (mCkSpeak.isChecked())
	             {
	            	 tvSpeak.setText(changetailcolor(R.string.speakeron, context));
	            	 SharePreUtil.getInstance(context).saveSpeakOn(true);
	             }else
	             {
    				tvSpeak.setText(R.string.speakeroff);
    				SharePreUtil.getInstance(context).saveSpeakOn(false);
	             }
	         }
	     });
	     /**
	      * 自动暂停
	      */
	     if (SharePreUtil.getInstance(context).getAutoPause()) {
	    	 tvAutopause.setText(changetailcolor(R.string.autopauseon, context));
	     }else {
	    	 tvAutopause.setText(R.string.autopauseoff);
	     }
	     // This listener is attached before setChecked below, so a saved true fires it once,
	     // reapplying the same text and saving true again. A saved false causes no change event.
	     mCkautoPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	         @Override
	         public void onCheckedChanged(CompoundButton compoundButton, boolean b)
	         {
	             if (mCkautoPause.isChecked())
	             {
	            	 tvAutopause.setText(changetailcolor(R.string.autopauseon, context));
	            	 SharePreUtil.getInstance(context).saveAutoPause(true);
	             }else
	             {
	            	 tvAutopause.setText(R.string.autopauseoff);
	            	 SharePreUtil.getInstance(context).saveAutoPause(false);
	             }
	         }
	     });
	     mCkautoPause.setChecked(SharePreUtil.getInstance(context).getAutoPause());//读取之前的值

	     final TextView stepperbeat = (TextView)view.findViewById(R.id.stepperbeat);
	     SwitchCompat swich = (SwitchCompat) view.findViewById(R.id.metroswich);
	     // The switch is set before its listener is attached, so the initial state is neither
	     // stored again nor sent to metroswichlistener.
	     swich.setChecked(SportSettingsManager.getInstance().getMetroEnable());
	     swich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	         @Override
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SportSettingsManager.getInstance().setMetroEnable(isChecked);
				if (metroswichlistener != null) {
					metroswichlistener.onCheckedChanged(buttonView, isChecked);
				}
	         }
	     });

	      final TextView stepcandence = (TextView)view.findViewById(R.id.stepcandence);

	     // Reading in onShow refreshes both labels from the application-context preferences each
	     // time the same dialog is shown again.
	     dialog.setOnShowListener(new DialogInterface.OnShowListener() {
	         @Override
	         public void onShow(DialogInterface dialog)
	         {
	            stepperbeat.setText(context.getString(R.string.stepperbeat,""+SharePreUtil.getInstance(ElmetraApp.getContext()).getStepPB()));
			    stepcandence.setText(context.getString(R.string.candece,""+SharePreUtil.getInstance(ElmetraApp.getContext()).getStepPM()));
	         }
	     });
	     return dialog;
	}

 }

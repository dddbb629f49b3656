/*
 * Shows the setup-wizard screen where the user turns exercise coaching on or off and picks one
 * pace-setter entry from a list. onActivityCreated wires everything. It reads the stored coach
 * type into the switch and loads pace-setter entries for the profile gender into a static list. It
 * then builds the adapter over that list and sizes the ListView to its full content height inside
 * the outer ScrollView. Switch changes persist the type and enable or disable the adapter.
 * Choosing an entry, by radio button or from the detail dialog, saves it through
 * PaceSetterDataManager and moves the adapter's choice position.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.exercise.PacemakerData;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.utils.ConvertUtil;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDataManager;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;

import java.util.ArrayList;

public class SetupWizardExerciseCoachActivity extends SettingsBaseFragment {

	    private static final String TAG = "Beans_SetupWizardAudioGuidanceActivity";
	    
	    /**
	     * Stays null until onActivityCreated builds it, which is why setListViewHight and the
	     * switch listener check for null before touching it.
	     */
	    SetupWizardExerciseCoachAdapter adapter = null;
	    /**
	     * Kept as a field so showDialog can refuse to open a second dialog while one is showing,
	     * and so the dialog's own buttons can cancel it.
	     */
	    AlertDialog dialog;
	    
	    /**
	     * Stored coach type: 0 is treated as off and any other value as on, both for the switch
	     * and for the adapter's enabled state.
	     */
	    private int mExerciseType = 0;
	    ListView mListView;
	    
	    /**
	     * Static, so it is shared by every instance of this fragment and replaced on each
	     * readPaceSetterDB call. Adapter positions and showDialog's index are used directly as
	     * indexes into this list.
	     */
	    private static ArrayList<PaceSetterInfo> mPaceSetterData;
	    
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.activity_setupwizard_exercise_coach, container, false);
		}
		
		public void onStart() {
			super.onStart();
		}

	    /**
	     * Gives the ListView a fixed height equal to all its rows, so it does not scroll on its
	     * own inside the ScrollView. Each row is measured with an UNSPECIFIED spec, and the
	     * heights are summed. Then divider height times item count is added: three rows of 120px
	     * with a 2px divider and a count of 3 give 360 + 6 = 366. It needs mListView to be
	     * assigned and to have layout params.
	     */
	    private void setListViewHight() {

			if( adapter == null)
				return;

			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing null as the recycled view makes the adapter build a fresh row for each
				// measurement.
				View mView = adapter.getView(i, null, mListView);
				mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				totalHeight +=mView.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight + (mListView.getDividerHeight() * (mListView.getCount()));
			mListView.setLayoutParams(params);
			mListView.requestLayout();
		}

		/**
		 * With TalkBack on, the switch itself takes neither focus nor clicks, leaving toggling to
		 * mSwitchLayout's click listener; otherwise both respond. mCoachSwitch is assigned in
		 * onActivityCreated, which runs before onResume.
		 */
		public void onResume() {
			super.onResume();
	        SLog.i(TAG, "onResume : ");
	        if(Util.isTalkBackEnabled()) {
	        	mCoachSwitch.setFocusable(false);
	        	mCoachSwitch.setClickable(false);
	        }else {
	        	mCoachSwitch.setFocusable(true);
	        	mCoachSwitch.setClickable(true);
	        }
		}

		public void onPause() {
			super.onPause();
		}

		public void onDestroy() {
			super.onDestroy();
		}
		
		
		public void onActivityCreated(Bundle savedInstanceState) {
	        SLog.d(TAG, "onActivityCreated");
			super.onActivityCreated(savedInstanceState);
			getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

			Button doneBtn = (Button) getActivity().findViewById(R.id.buttonright);
			ImageView mNext = (ImageView) getActivity().findViewById(R.id.nextImage);
			// Auto-mirroring flips the next arrow in right-to-left layouts.
			mNext.getDrawable().setAutoMirrored(true);

			doneBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing is saved here: the switch state and the chosen entry are already
					// written to preferences as soon as they change.
					getActivity().finish();

				}
			});
			
			mExerciseType = Util.getExerciseCoachTypePrefs(this.getActivity());
			mSwitchLayout = (RelativeLayout)getActivity().findViewById(R.id.Linear_MSwitch);
			mCoachWwitchText = (TextView)getActivity().findViewById(R.id.TextView_switch);
			mCoachSwitch = (Switch)getActivity().findViewById(R.id.masterSwitch);
			Drawable thumb = getActivity().getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
			thumb.clearColorFilter();
			mCoachSwitch.setThumbDrawable(thumb);
			// Type 0 shows the off label and an unchecked switch; any other stored value shows on
			// and checked.
			mCoachWwitchText.setText(getString(mExerciseType == 0 ? R.string.off : R.string.on));
			mCoachSwitch.setChecked(mExerciseType == 0 ? false : true);
			
			mSwitchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bComplete = mCoachSwitch.isChecked();
					// Flipping the check state fires the OnCheckedChangeListener below, so a row
					// tap follows the same persist-and-refresh path as a direct switch toggle.
					mCoachSwitch.setChecked(bComplete!= true);
				}
			});
	
			mCoachSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mCoachSwitch.setChecked(isChecked);
					mCoachWwitchText.setText(isChecked ? getString(R.string.on) : getString(R.string.off));
					// Stores 1 for on and 0 for off immediately, then enables or disables the list
					// rows to match.
					Util.setExerciseCoachTypePrefs(getActivity(), isChecked ? 1 : 0);
					
					if(adapter != null){
						adapter.setEnable(isChecked);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			// Must run before the adapter is constructed, because the adapter and both callbacks
			// read mPaceSetterData.
			readPaceSetterDB();
			adapter = new SetupWizardExerciseCoachAdapter(getActivity(), mPaceSetterData, new SetupWizardExerciseCoachAdapter.ICheckedNotificationApp() {
				@Override
				public void onClickRadioButton(int position) {
					Log.d(TAG, "onClickRadioButton : " + position);
					// position indexes mPaceSetterData. The entry and its pace type are persisted
					// first, and then the radio choice moves and the list redraws.
					PaceSetterDataManager.saveSelectedPaceInfo(getActivity(), position, mPaceSetterData.get(position));
					Util.setLastUpdatedPaceType(getActivity(), mPaceSetterData.get(position).getPaceType());
					adapter.setChoicePosition(position);
					adapter.notifyDataSetChanged();
				}
				@Override
				public void onClickContent(int position) {
					Log.d(TAG, "onClickContent : " + position);
					showDialog(position);
				}
				
			});
			// Rows start enabled or disabled from the stored type, matching the switch set above.
			adapter.setEnable(mExerciseType == 0 ? false : true);
			mListView = (ListView) getActivity().findViewById(R.id.coach_list);
			// Runs after both adapter and mListView are assigned, so the null guard passes and the
			// height is fixed before the adapter is attached.
			setListViewHight();
			mListView.setAdapter(adapter);
			mListView.setDivider(null);
			// The stored index comes straight from preferences and is not checked against the list
			// size here.
			int selected = Util.getSelectedCoachIndex(getActivity());
			adapter.setChoicePosition(selected);
			
			ScrollView sv = (ScrollView) getActivity().findViewById(R.id.scollview);
			// Resets the outer scroll to the top when the screen opens.
			sv.smoothScrollTo(0, 0);
			
			TextView descView = (TextView) getView().findViewById(R.id.exercise_coach_expl_txt);
			// Japan models get a separate description string.
			descView.setText(Utilities.isJapanModel() ? R.string.exercise_coach_desc_jpn : R.string.exercise_coach_desc);
		}
		
		private void readPaceSetterDB() {
			SLog.d(TAG, "readPaceSetterDB ");
			// Profile gender defaults to 1 when none is stored. The loaded list is then passed to
			// findSelectedUuid.
			mPaceSetterData = PaceSetterDataManager.getInstance(getActivity()).getAllPacerData(SHealthSharedpreferences.loadProfileGender(getActivity(), 1));
			PaceSetterDataManager.findSelectedUuid(getActivity(), mPaceSetterData);
		}

		/**
		 * Assigned only inside showDialog from the dialog layout; setFireLevel dereferences them,
		 * so it must not run before a dialog has been built.
		 */
		public ImageView mLevel1Img;
		public ImageView mLevel2Img;
		public ImageView mLevel3Img;
		public ImageView mLevel4Img;
		public ImageView mLevel5Img;
		RelativeLayout mSwitchLayout;
		TextView mCoachWwitchText;
		Switch mCoachSwitch;

		/**
		 * Builds a detail dialog for mPaceSetterData[index]. It fills the name, graph, workout
		 * minutes, description, icon, pace type, grade, level flames and distance/duration, then
		 * shows it with its own select and cancel buttons.
		 */
		private void showDialog(final int index) {
			Log.d(TAG, "showDialog()::" + index);
			// Ignores repeated taps while a dialog is already open.
			if(dialog != null  && dialog.isShowing())
				return;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_detail_exercise_coach, null);
			TextView mPaceSetterName = (TextView) layout.findViewById(R.id.pace_setter_info_name);
			ImageView mPaceSetterTrackerIcon = (ImageView) layout.findViewById(R.id.pace_setter_tracker_img);
			TextView mPaceSetterInfo = (TextView) layout.findViewById(R.id.pace_setter_pace_type);
			TextView mPaceSetterGrade = (TextView) layout.findViewById(R.id.pace_setter_grade);
			TextView mPaceSetterDurationDistance = (TextView) layout.findViewById(R.id.pace_setter_duration_distance);
			mLevel1Img = (ImageView) layout.findViewById(R.id.pace_setter_level_1_img);
			mLevel2Img = (ImageView) layout.findViewById(R.id.pace_setter_level_2_img);
			mLevel3Img = (ImageView) layout.findViewById(R.id.pace_setter_level_3_img);
			mLevel4Img = (ImageView) layout.findViewById(R.id.pace_setter_level_4_img);
			mLevel5Img = (ImageView) layout.findViewById(R.id.pace_setter_level_5_img);
			TextView mPaceSetterDetailDesc = (TextView) layout.findViewById(R.id.pace_setter_detail_desc);

			LinearLayout mPaceSetterGraph = (LinearLayout) layout.findViewById(R.id.pace_setter_graph);
			
			TextView mWorkout = (TextView) layout.findViewById(R.id.pace_setter_workout);
			TextView mWarmUp = (TextView) layout.findViewById(R.id.pace_setter_warm_up);
			TextView mCoolDown = (TextView) layout.findViewById(R.id.pace_setter_cool_down);

			PaceSetterInfo pacerData = mPaceSetterData.get(index);
			Log.d(TAG, "mPaceSetterType " + pacerData.getPaceType());
			// Preset entries key the title, graph and workout minutes on the entry's own
			// getIndex(). Custom entries use their stored name and pass the list position instead.
			if (ConvertUtil.checkPreset(pacerData.getInfoId())) {
				mPaceSetterName.setText(ConvertUtil.convertTitle(pacerData.getIndex()));
				PacemakerData.setGraph(mPaceSetterGraph, pacerData.getIndex(), ConvertUtil.convertGender(pacerData.getGender()), true, ConvertUtil.getElementCnt(pacerData.getPaceType()), pacerData);
				mWorkout.setText(getActivity().getString(R.string.music_tab_workout) + "\n" + String.format("%1.0f", PacemakerData.getWorkoutMins(pacerData.getIndex(), true, ConvertUtil.getElementCnt(pacerData.getPaceType()), pacerData)) + " " + getActivity().getString(R.string.pace_setter_min));
				mPaceSetterDetailDesc.setText(getActivity().getString(ConvertUtil.convertPresetDesc(pacerData.getIndex(), ConvertUtil.convertGender(pacerData.getGender())), ConvertUtil.convertDuration(pacerData.getDuration())));
			} else {
				mPaceSetterName.setText(pacerData.getName());
				PacemakerData.setGraph(mPaceSetterGraph, index, ConvertUtil.convertGender(pacerData.getGender()), false, ConvertUtil.getElementCnt(pacerData.getPaceType()), pacerData);
				mWorkout.setText(getActivity().getString(R.string.music_tab_workout) + "\n" + String.format("%1.0f", PacemakerData.getWorkoutMins(index, false, ConvertUtil.getElementCnt(pacerData.getPaceType()), pacerData)) + " " + getActivity().getResources().getString(R.string.pace_setter_min));
				mPaceSetterDetailDesc.setText(getActivity().getString(ConvertUtil.convertCustomDesc(ConvertUtil.convertGender(pacerData.getGender()), pacerData.getDuration(), pacerData.getDistance()), ConvertUtil.convertDuration(pacerData.getDuration())));
			}
			// warm-up and cool-down are fixed at 5 minutes
			mWarmUp.setText(getActivity().getString(R.string.pace_setter_warm_up) + "\n5 " + getActivity().getString(R.string.pace_setter_min));
			mCoolDown.setText(getActivity().getString(R.string.pace_setter_cool_down) + "\n5 " + getActivity().getString(R.string.pace_setter_min));
			
			mPaceSetterTrackerIcon.setImageResource(ConvertUtil.convertIcon(pacerData.getInfoId()));
			mPaceSetterInfo.setText(ConvertUtil.convertPaceType(pacerData.getPaceType()));
			mPaceSetterGrade.setText(ConvertUtil.convertGrade(pacerData.getGrade()));
			setFireLevel(pacerData.getLevel());
			// Distance unit defaults to 0 when none is stored: 0 labels distance in km, 1 in
			// miles. Any other value leaves the duration/distance view as the layout defines it.
			int unit = SHealthSharedpreferences.loadProfileDistanceUnit(getActivity(), 0);
			if (unit == 0) {
				mPaceSetterDurationDistance.setText(getActivity().getString(R.string.pace_setter_distance_duration, ConvertUtil.convertDistance(pacerData.getDistance()) + " " + getActivity().getString(R.string.pace_setter_km), ConvertUtil.convertDuration(pacerData.getDuration()) + " " + getActivity().getString(R.string.pace_setter_min)));
			} else if (unit == 1) {
				mPaceSetterDurationDistance.setText(getActivity().getString(R.string.pace_setter_distance_duration, ConvertUtil.convertDistance(pacerData.getDistance()) + " " + getActivity().getString(R.string.pace_setter_mile), ConvertUtil.convertDuration(pacerData.getDuration()) + " " + getActivity().getString(R.string.pace_setter_min)));
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(layout);
			dialog = builder.create();
			// Requesting the window feature has to happen before show(), after which the window
			// can no longer change features.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);

			// Select and cancel are views inside the custom layout, not the dialog's built-in
			// buttons, so they are wired by hand after show().
			TextView mPaceSetterSelectButton = (TextView) layout.findViewById(R.id.pace_select_button);
			TextView mPaceSetterCancelButton = (TextView) layout.findViewById(R.id.pace_cancel_button);
			mPaceSetterSelectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same persistence as the radio-button callback: the entry and pace type are
					// saved, then the adapter's choice moves to this index.
					PaceSetterDataManager.saveSelectedPaceInfo(
							getActivity(), index, mPaceSetterData.get(index));
					Util.setLastUpdatedPaceType(getActivity(), mPaceSetterData.get(index).getPaceType());

					adapter.setChoicePosition(index);
					adapter.notifyDataSetChanged();
					dialog.cancel();
				}
			});

			mPaceSetterCancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
		
		/**
		 * Lights the first level images with the burn drawable and the rest with the plain one:
		 * level 3 gives images 1 to 3 burning and 4 to 5 plain. Values outside 1 to 5 leave all
		 * five images unchanged.
		 */
		public void setFireLevel(int level) {
			Log.d(TAG, "setFireLevel" + level);
			switch (level) {
			case 1:
				mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				break;
			case 2:
				mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				break;
			case 3:
				mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				break;
			case 4:
				mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level);
				break;
			case 5:
				mLevel1Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel2Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel3Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel4Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				mLevel5Img.setImageResource(R.drawable.tracker_sport_route_ic_level_burn);
				break;
			default:
				break;
			}
		}
}

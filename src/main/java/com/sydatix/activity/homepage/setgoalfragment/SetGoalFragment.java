/*
 * Shows a bottom sheet with one or two wheel pickers for choosing a goal value, then passes the
 * choice back to the host activity. show() adds the fragment into the window's decor view under a
 * named back stack entry. onCreateView reads the type and current goal from the arguments, and
 * updatePickers fills the pickers and seeds firstValue and secondValue for that type. As the user
 * scrolls, the two picker listeners overwrite those fields. Confirm hands them to
 * notifyGoalSelected and then dismiss() pops the entry; cancel and backdrop taps only dismiss.
 */
package com.sydatix.activity.homepage.setgoalfragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.common.ui.ClickFragment;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.account.AccountfrgGoalsActivity;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.ServerConfig.AppConstants;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;

public class SetGoalFragment extends ClickFragment implements View.OnClickListener
{

	private View datePickerRoot;
	private NumberPickerView firstPicker;
	private NumberPickerView secondPicker;
	/**
	 * These are package-private so the picker listeners can write them, and confirm reads them.
	 * "GONE" stays until a case or a selection replaces it, so single-picker types send it as the
	 * second part.
	 */
	String firstValue = "GONE";
	String secondValue = "GONE";
	private LinearLayout settingCupLayout;
	private TextView cupMlText;
	private TextView settingCupText;
	/**
	 * The type from the arguments is kept so the confirm click can choose between the one-value
	 * and two-value reply formats.
	 */
	private int type;

	public static void show( Activity activity, int type, float goal )
	{
		// Giving the decor view a known id lets the transaction add the fragment into it, covering
		// the whole window. This must run before add().
		activity.getWindow().getDecorView().setId( R.id.decor_view );
		Bundle args = new Bundle();
		args.putInt( "type", type );
		args.putFloat( "goal", goal );

		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		// The last two animators run when dismiss() pops the entry, so the sheet leaves with the
		// same pair of animations.
		transaction.setCustomAnimations( R.animator.add_from_the_bottom_up, R.animator.add_from_top_to_bottom, R.animator.add_from_the_bottom_up, R.animator.add_from_top_to_bottom );
		transaction.add( R.id.decor_view, Fragment.instantiate( activity, SetGoalFragment.class.getName(), args ) );
		// This name must match the one dismiss() pops.
		transaction.addToBackStack( "DateFragment" );
		transaction.commit();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_set_goal, container, false );
		// The backdrop is root_view, so a tap outside the sheet dismisses it.
		view.findViewById( R.id.root_view ).setOnClickListener( this );
		view.findViewById( R.id.tv_select_cancel ).setOnClickListener( this );
		view.findViewById( R.id.tv_select_confirm ).setOnClickListener( this );
		// These views get the listener only so they become clickable and consume taps. Their ids
		// reach the default branch of onViewClicked instead of the backdrop's dismiss.
		view.findViewById( R.id.goal_title_Re ).setOnClickListener( this );
		settingCupLayout = (LinearLayout) view.findViewById( R.id.setting_cup_ll );
		settingCupLayout.setOnClickListener( this );
		// Nothing in this class makes the cup row visible again; case 5 hides it a second time.
		settingCupLayout.setVisibility( View.GONE );
		cupMlText = (TextView) view.findViewById( R.id.cup_ml_tv );
		settingCupText = (TextView) view.findViewById( R.id.setting_cup_tv );
		// Both values come from the Bundle built in show(). A missing key reads as 0, which
		// updatePickers treats as "use the default".
		type = getArguments().getInt( "type" );
		float val = getArguments().getFloat( "goal" );
		firstPicker = (NumberPickerView) view.findViewById( R.id.picker_1 );
		secondPicker = (NumberPickerView) view.findViewById( R.id.picker_2 );

		firstPicker.setNeedDrawRecw( false );
		secondPicker.setNeedDrawRecw( false );

		firstPicker.setUnitTextColor( getResources().getColor( R.color.gray_66 ) );
		secondPicker.setUnitTextColor( getResources().getColor( R.color.gray_66 ) );

		firstPicker.setMinTextSize( 20 );
		firstPicker.setMaxTextSize( 22 );

		secondPicker.setMinTextSize( 20 );
		secondPicker.setMaxTextSize( 22 );

		// This is a placeholder list from 0 to 1900 in steps of 100, giving 20 entries.
		// updatePickers replaces it on each picker a case uses, and a type with no case keeps it.
		ArrayList<String> array = new ArrayList<>();
		for ( int i = 0; i < 2000; i += 100 )
		{
			array.add( i + "" );
		}
		firstPicker.setData( array );
		secondPicker.setData( array );
		// After this point, user scrolling overrides whatever updatePickers seeds into the fields.
		firstPicker.setOnSelectListener( new FirstPickerListener(this) );
		secondPicker.setOnSelectListener( new SecondPickerListener(this) );


		datePickerRoot = view.findViewById( R.id.ll_pickerdate_root );
		// Slides the sheet up from 200 px below its place over 500 ms.
		ObjectAnimator.ofFloat( datePickerRoot, "translationY", 200f, 0 ).setDuration( 500 ).start();
		// Editing the params in place before the view is attached takes effect at its first
		// layout, giving half the screen height.
		datePickerRoot.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2;

		updatePickers( type, val );
		return view;
	}

	/**
	 * Per type, this picks a default when val is 0 and rounds val to the list's step. It formats
	 * the result exactly as buildIntList or buildFloatList format their entries, so indexOf can
	 * match. When the value is not listed, it falls back to the list's middle entry. Every case
	 * except 21 therefore leaves firstValue, and secondValue where set, equal to a list entry.
	 */
	private void updatePickers( int type, float val )
	{
		MyUtilsSetEntity entity = MyUtilsSetController.getInstance().getMyUtilsSet( App.currentUserId() );
		// A value of 1 selects the branches with the R.string.km unit in cases 0, 2 and 12.
		int unit = entity.getLengthUnit();

		switch ( type )
		{
		case 0:

			// A zero goal counts as unset and takes the type's default.
			if ( val == 0 )
			{
				val = AppConstants.workoutGoalDefault;
			}
			Log.d("liu", "Distance=" + ( ( (int) ( val / 500 ) + (int) ( ( val % 500 ) / 250 ) ) * 500 ));
			secondPicker.setVisibility( View.GONE );
			if ( unit == 1 )
			{
				// Rounds to the nearest 500, with a remainder of 250 or more rounding up. For
				// example, 7300 gives 14 + (300/250 → 1) = 15 steps of 500, which is 7500 and
				// shows as 7.5 after dividing by 1000.
				firstValue = NumberFormatUtil.formatDecimal(( ( (int) ( val / 500 ) + (int) ( ( val % 500 ) / 250 ) ) * 500 ) / 1000.0f,1 );
				firstPicker.setUnitStr( getString( R.string.km ) );
				// The range 2 to 30 in 0.5 steps has 57 entries. A miss falls back to index 28,
				// which is 16.0.
				ArrayList<String> stepsArray = buildFloatList( 2f, 30f, 0.5f );
				firstPicker.setDataSelectValue( stepsArray, firstValue );
				// setDataSelectValue has already been given firstValue. If that value is not in
				// the list, the stored value is reset to the middle entry so confirm reports a
				// listed value.
				if ( stepsArray.indexOf( firstValue ) < 0 )
				{
					firstValue = stepsArray.get( stepsArray.size() / 2 );
				}
			}
			else
			{
				// Same 500 rounding as above, formatted with formatThousands so it compares equal
				// to the buildIntList entries.
				firstValue = MyUtilsSetEntity.formatThousands(( ( (int) ( val / 500 ) + (int) ( ( val % 500 ) / 250 ) ) * 500 ));
				firstPicker.setUnitStr( getString( R.string.m ) );
				ArrayList<String> stepsArray = buildIntList( AppConstants.workoutGoalMin, AppConstants.reconnectTimeout, 500 );
				firstPicker.setDataSelectValue( stepsArray, firstValue );
				if ( stepsArray.indexOf( firstValue ) < 0 )
				{
					firstValue = stepsArray.get( stepsArray.size() / 2 );
				}
			}

			break;
		case 1:

			if ( val == 0 )
			{
				val = AppConstants.stepsGoalDefault;
			}
			// roundToStep gets the same step of 500 and the same base stepsGoalMin as the list
			// below, so the rounded value can land on an entry.
			firstValue = MyUtilsSetEntity.formatThousands( NumberFormatUtil.roundToInt( NumberFormatUtil.roundToStep( val, 500.0f, AppConstants.stepsGoalMin ) ) );
			Log.d("liu", "steps=" + NumberFormatUtil.roundToStep( val, 500.0f, AppConstants.stepsGoalMin ));
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.steps1 ) );
			ArrayList<String> steps = buildIntList( AppConstants.stepsGoalMin, AppConstants.stepsGoalMax, 500 );
			firstPicker.setDataSelectValue( steps, firstValue );
			if ( steps.indexOf( firstValue ) < 0 )
			{
				firstValue = steps.get( steps.size() / 2 );
			}
			break;
		case 2:

			if ( val == 0 )
			{
				val = AppConstants.distanceGoalDefault;
			}
			Log.d("liu", "Distance=" + ( ( (int) ( val / 500.0f ) + (int) ( ( val % 500 ) / 250 ) ) * 500 ));
			secondPicker.setVisibility( View.GONE );
			if ( unit == 1 )
			{
				firstValue = NumberFormatUtil.formatDecimal(( ( (int) val / 500 + (int) ( ( val % 500 ) / 250 ) ) * 500 ) / 1000.0f,1 );
				firstPicker.setUnitStr( getString( R.string.km ) );
				ArrayList<String> stepsArray = buildFloatList( 2f, 30f, 0.5f );
				firstPicker.setDataSelectValue( stepsArray, firstValue );
				if ( stepsArray.indexOf( firstValue ) < 0 )
				{
					firstValue = stepsArray.get( stepsArray.size() / 2 );
				}
			}
			else
			{
				// The value is converted to miles before rounding; the other branch keeps metric.
				float miles = MyUtilsSetEntity.meterToMile( val );
				// round to the nearest half mile and keep it within the picker range
				float rounded;
				// For example, 3.2 miles becomes 3.0, 3.3 becomes 3.5 and 3.8 becomes 4.0.
				if ( miles % 1 <= 0.24f )
				{
					rounded = (int) miles;
				}
				else if ( miles % 1 <= 0.74f )
				{
					rounded = (int) miles + 0.5f;
				}
				else
				{
					rounded = (int) miles + 1.0f;
				}
				if ( rounded < 1.5f )
				{
					rounded = 1.5f;
				}
				else if ( rounded > 18.5f )
				{
					rounded = 18.5f;
				}
				firstValue = NumberFormatUtil.formatDecimal( rounded, 1 );
				firstPicker.setUnitStr( getString( R.string.unit_mi ) );
				// The range 1.5 to 18.5 has 35 entries, so a miss falls back to index 17, which is
				// 10.0.
				ArrayList<String> miArray = buildFloatList( 1.5f, 18.5f, 0.5f );
				firstPicker.setDataSelectValue( miArray, firstValue );
				if ( miArray.indexOf( firstValue ) < 0 )
				{
					firstValue = miArray.get( miArray.size() / 2 );
				}
			}

			break;
		case 3:
			if ( val == 0 )
			{
				val = AppConstants.activeMinutesDefault;
			}
			// The total is split into whole hours and leftover minutes; a total of 450 gives "7"
			// and "30".
			firstValue = "" + NumberFormatUtil.roundToInt(val)/ 60;
			secondValue = "" + NumberFormatUtil.roundToInt(val)% 60;
			Log.d("liu", "ACTIVE_MINUTES_TYPE=" + firstValue + "  " + secondValue);
			firstPicker.setUnitStr( getString( R.string.h ) );
			secondPicker.setUnitStr( getString( R.string.mins ) );

			secondPicker.setPositionType( 1 );
			firstPicker.setPosition( 30 );
			secondPicker.setPosition( 20 );

			// Integer division turns the minute bounds into whole hours.
			ArrayList<String> activeHours = buildIntList( AppConstants.activeMinutesMin / 60, AppConstants.activeMinutesMax / 60, 1 );
			// There are 60 entries, so a minute value that misses falls back to "30".
			ArrayList<String> activeMins = buildIntList( 0, 59,1 );

			firstPicker.setDataSelectValue( activeHours, firstValue );
			secondPicker.setDataSelectValue( activeMins, secondValue );

			if ( activeHours.indexOf( firstValue ) < 0 )
			{
				firstValue = activeHours.get( activeHours.size() / 2 );
			}
			if ( activeMins.indexOf( secondValue ) < 0 )
			{
				secondValue = activeMins.get( activeMins.size() / 2 );
			}
			break;
		case 4:

			if ( val == 0 )
			{
				val = AppConstants.caloriesGoalDefault;
			}
			Log.d("liu", "Calories=" + ( ( val / 50 + ( ( val % 50 ) / 50.0f ) ) * 50 ));
			// Rounds to the nearest 50, with remainders of 25 or more rounding up. For example,
			// 1234 gives 24 + (34/25 → 1) = 25 steps of 50, which is 1250.
			firstValue = MyUtilsSetEntity.formatThousands( NumberFormatUtil.roundToInt( (int) ( val / 50 ) + (int) ( ( val % 50 ) / 25 ) ) * 50 );
			secondPicker.setVisibility( View.GONE );
			ArrayList<String> cals = buildIntList( AppConstants.caloriesGoalMin,AppConstants.caloriesGoalMax, 50 );
			firstPicker.setUnitStr( getString( R.string.cal ) );
			firstPicker.setDataSelectValue( cals, firstValue );
			if ( cals.indexOf( firstValue ) < 0 )
			{
				firstValue = cals.get( cals.size() / 2 );
			}

			break;
		case 5:
			int waterStep = 1;
			// With waterUnit 1, the default, bounds and val are converted through mlToOunce and
			// the step is 1. Otherwise everything stays unconverted and the step is 100.
			boolean ounceUnit = entity.getWaterUnit() == 1;
			String waterUnitText = UnitFormatter.getUnitText( UnitFormatter.getInstance().formatWater( 0 ) ).toString();
			int waterDefault = AppConstants.waterGoalDefault;
			int waterMin = AppConstants.waterGoalMin;
			int waterMax = AppConstants.waterGoalMax;
			if ( ounceUnit )
			{
				waterDefault = (int) MyUtilsSetEntity.mlToOunce( waterDefault );
				waterMin = (int) MyUtilsSetEntity.mlToOunce( waterMin );
				waterMax = (int) MyUtilsSetEntity.mlToOunce( waterMax );
				// val is converted too, so it is compared on the same scale as the converted
				// bounds.
				val = NumberFormatUtil.roundToInt( MyUtilsSetEntity.mlToOunce( val ) );
			}
			else
			{
				waterStep = 100;
			}
			settingCupLayout.setVisibility( View.GONE );
			// A zero val takes the default. The stepped result is then clamped to
			// waterMin..waterMax before formatting.
			firstValue = MyUtilsSetEntity.formatThousands( Math.min( Math.max( waterMin, NumberFormatUtil.roundToInt( NumberFormatUtil.roundToStep( val == 0 ? waterDefault : val, waterStep, waterMin ) ) ), waterMax ) );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( waterUnitText );
			ArrayList<String> water = buildIntList( waterMin, waterMax, waterStep );
			firstPicker.setDataSelectValue( water, firstValue );
			if ( water.indexOf( firstValue ) < 0 )
			{
				firstValue = water.get( water.size() / 2 );
			}
			break;
		case 7:
			if ( val == 0 )
			{
				val = AppConstants.sleepGoalDefault;
			}
			firstValue = "" + NumberFormatUtil.roundToInt(val)/ 60;
			secondValue = "" + NumberFormatUtil.roundToInt(val)% 60;
			firstPicker.setUnitStr( getString( R.string.h ) );
			secondPicker.setUnitStr( getString( R.string.mins ) );

			secondPicker.setPositionType( 1 );
			firstPicker.setPosition( 30 );
			secondPicker.setPosition( 20 );

			ArrayList<String> hours = buildIntList( AppConstants.sleepGoalMin / 60, AppConstants.sleepGoalMax / 60, 1 );
			ArrayList<String> mins = buildIntList( 0, 59,1 );

			firstPicker.setDataSelectValue( hours, firstValue );
			secondPicker.setDataSelectValue( mins, secondValue );

			if ( hours.indexOf( firstValue ) < 0 )
			{
				firstValue = hours.get( hours.size() / 2 );
			}
			if ( mins.indexOf( secondValue ) < 0 )
			{
				secondValue = mins.get( mins.size() / 2 );
			}
			break;
		case 16:
			if ( val == 0 )
			{
				val = AppConstants.swimGoalDefault;
			}
			// The cast truncates without snapping, so only a value already on the 100 grid from
			// swimGoalMin matches an entry. Any other value takes the middle fallback.
			firstValue = MyUtilsSetEntity.formatThousands( (int)val);
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.m ) );
			ArrayList<String> swim = buildIntList(AppConstants.swimGoalMin,AppConstants.swimGoalMax, 100 );

			firstPicker.setDataSelectValue( swim, firstValue );

			if ( swim.indexOf( firstValue ) < 0 )
			{
				firstValue = swim.get( swim.size() / 2 );
			}
			break;
		case 12:
			if ( val == 0 )
			{
				val = AppConstants.runGoalDefault;
			}

			secondPicker.setVisibility( View.GONE );
			if ( unit == 1 )
			{
				firstValue = NumberFormatUtil.formatDecimal(( ( (int) ( val / 500 ) + (int) ( ( val % 500 ) / 250 ) ) * 500 ) / 1000.0f,1 );
				firstPicker.setUnitStr( getString( R.string.km ) );
				// The range 0.5 to 10 has 20 entries, so a miss falls back to index 10, which is
				// 5.5.
				ArrayList<String> stepsArray = buildFloatList( 0.5f, 10f, 0.5f );
				firstPicker.setDataSelectValue( stepsArray, firstValue );
				if ( stepsArray.indexOf( firstValue ) < 0 )
				{
					firstValue = stepsArray.get( stepsArray.size() / 2 );
				}
			}
			else
			{
				firstValue = MyUtilsSetEntity.formatThousands(( ( (int) ( val / 500 ) + (int) ( ( val % 500 ) / 250 ) ) * 500 ));
				firstPicker.setUnitStr( getString( R.string.m ) );
				ArrayList<String> stepsArray = buildIntList( AppConstants.runGoalMin, AppConstants.runGoalMax, 500 );
				firstPicker.setDataSelectValue( stepsArray, firstValue );
				if ( stepsArray.indexOf( firstValue ) < 0 )
				{
					firstValue = stepsArray.get( stepsArray.size() / 2 );
				}
			}

			break;
		case 8:

			if ( val == 0 )
			{
				// val is handled on the scale of weightGoalDefaultKg × 10. The 30..1800 clamps
				// below use that same scale.
				val = AppConstants.weightGoalDefaultKg * 10.0f;
			}

			if ( entity.getWeigthUnit() == 2 )
			{
				if ( val < 30 )
				{
					val = 30;
				}
				else if ( val > 1800 )
				{
					val = 1800;
				}

				float p = MyUtilsSetEntity.kgToPound( val );
				int result = NumberFormatUtil.roundToInt(p);

				// The rounded result is split into a whole part and a last digit. For example,
				// 1653 gives "165" on the first picker and "3" on the second.
				firstValue = "" + ( result / 10 );
				secondValue = "" + result % 10;

				secondPicker.setUnitStr( MyUtilsSetEntity.poundUnit );

				// The whole-part bounds are the kg limits run through kgToPound and truncated.
				ArrayList<String> hs = buildIntList( (int) MyUtilsSetEntity.kgToPound( AppConstants.weightGoalMinKg ), (int) MyUtilsSetEntity.kgToPound( AppConstants.weightGoalMaxKg ), 1 );
				ArrayList<String> tens = buildIntList( 0, 9, 1 );

				firstPicker.setDataSelectValue( hs, firstValue );
				secondPicker.setDataSelectValue( tens, secondValue );

				if ( hs.indexOf( firstValue ) < 0 )
				{
					firstValue = hs.get( hs.size() / 2 );
				}
				if ( tens.indexOf( secondValue ) < 0 )
				{
					secondValue = tens.get( tens.size() / 2 );
				}
			}
			else if ( entity.getWeigthUnit() == 3 )
			{
				float p = MyUtilsSetEntity.kgToStone( val );
				int result = NumberFormatUtil.roundToInt(p);

				firstValue = "" + ( result / 10 );
				secondValue = "" + result % 10;

				secondPicker.setUnitStr( MyUtilsSetEntity.stoneUnit );

				ArrayList<String> hs = buildIntList( 1, 100, 1 );
				ArrayList<String> tens = buildIntList( 0, 9, 1 );

				firstPicker.setDataSelectValue( hs, firstValue );
				secondPicker.setDataSelectValue( tens, secondValue );

				if ( hs.indexOf( firstValue ) < 0 )
				{
					firstValue = hs.get( hs.size() / 2 );
				}
				if ( tens.indexOf( secondValue ) < 0 )
				{
					secondValue = tens.get( tens.size() / 2 );
				}
			}
			else
			{
				if ( val < 30 )
				{
					val = 30;
				}
				else if ( val > 1800 )
				{
					val = 1800;
				}

				// This is the same whole-part and last-digit split, done without conversion.
				firstValue = "" + NumberFormatUtil.roundToInt(val) / 10;
				secondValue = "" + NumberFormatUtil.roundToInt(val) % 10;
				secondPicker.setUnitStr( getString( R.string.kg1 ) );

				ArrayList<String> hs = buildIntList( (int) AppConstants.weightGoalMinKg, (int) AppConstants.weightGoalMaxKg, 1 );
				ArrayList<String> tens = buildIntList( 0, 9, 1 );

				firstPicker.setDataSelectValue( hs, firstValue );
				secondPicker.setDataSelectValue( tens, secondValue );

				if ( hs.indexOf( firstValue ) < 0 )
				{
					firstValue = hs.get( hs.size() / 2 );
				}
				if ( tens.indexOf( secondValue ) < 0 )
				{
					secondValue = tens.get( tens.size() / 2 );
				}
			}
			// This is set after the branches, so "." replaces any unit text on the first picker.
			// The real unit sits on the second picker.
			firstPicker.setUnitStr( "." );
			secondPicker.setPositionType( 1 );

			firstPicker.setPosition( 40 );
			secondPicker.setPosition( 20 );
			break;
		case 6:
			if ( val == 0 )
			{
				val = AppConstants.eatenGoalDefault;
			}
			Log.d("liu", "Eaten=" + val / 50 * 50);
			Log.d("liu", "Eaten=" + ( ( (int) ( val / 50 ) + ( ( ( (int) ( val % 50 ) / 25 ) ) ) ) * 50 ));
			// Uses the same nearest-50 rounding as case 4; for example, 1230 gives 24 + 1 = 25
			// steps of 50, which is 1250.
			firstValue = MyUtilsSetEntity.formatThousands( NumberFormatUtil.roundToInt( ( ( (int) ( ( val / 50 ) ) + ( ( ( (int) ( val % 50 ) / 25 ) ) ) ) * 50 ) ) );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.cal ) );
			ArrayList<String> eaten = buildIntList( AppConstants.eatenGoalMin, AppConstants.eatenGoalMax, 50 );
			firstPicker.setDataSelectValue( eaten, firstValue );
			if ( eaten.indexOf( firstValue ) < 0 )
			{
				firstValue = eaten.get( eaten.size() / 2 );
			}
			break;
		case 13:

			if ( val == 0 )
			{
				val = AppConstants.sitUpsGoalDefault;
			}
			// The cast truncates, so a value that is off the 10 grid is not snapped and falls back
			// to the middle entry.
			firstValue = MyUtilsSetEntity.formatThousands( (int)val );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.times ) );
			ArrayList<String> sitUps = buildIntList( AppConstants.sitUpsGoalMin,AppConstants.sitUpsGoalMax, 10 );
			firstPicker.setDataSelectValue( sitUps, firstValue );
			if ( sitUps.indexOf( firstValue ) < 0 )
			{
				firstValue = sitUps.get( sitUps.size() / 2 );
			}
			break;
		case 14:
			if ( val == 0 )
			{
				val = AppConstants.weightLiftingGoalDefault;
			}
			firstValue = MyUtilsSetEntity.formatThousands( (int)val );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.times ) );
			ArrayList<String> lifts = buildIntList( AppConstants.weightLiftingGoalMin,AppConstants.weightLiftingGoalMax, 10);
			firstPicker.setDataSelectValue( lifts, firstValue );
			if (lifts.indexOf( firstValue ) < 0 )
			{
				firstValue = lifts.get( lifts.size() / 2 );
			}
			break;
		case 15:
			if ( val == 0 )
			{
				val = AppConstants.climbStairGoalDefault;
			}
			firstValue = MyUtilsSetEntity.formatThousands( (int)val );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.floors ) );
			ArrayList<String> floor = buildIntList( AppConstants.climbStairGoalMin,AppConstants.climbStairGoalMax, 2 );
			firstPicker.setDataSelectValue( floor, firstValue );
			if ( floor.indexOf( firstValue ) < 0 )
			{
				firstValue = floor.get( floor.size() / 2 );
			}
			break;
		case 17:
			if ( val == 0 )
			{
				val = AppConstants.skipRopeGoalDefault;
			}
			firstValue = MyUtilsSetEntity.formatThousands( (int)val );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.times ) );
			ArrayList<String> times = buildIntList( AppConstants.skipRopeGoalMin,AppConstants.skipRopeGoalMax, 20 );
			firstPicker.setDataSelectValue( times, firstValue );
			if ( times.indexOf( firstValue ) < 0 )
			{
				firstValue = times.get( times.size() / 2 );
			}
			break;
		case 18:
			if ( val == 0 )
			{
				val = AppConstants.walkGoalDefault;
			}
			firstValue = MyUtilsSetEntity.formatThousands( (int)val );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.steps1 ) );
			ArrayList<String> walk = buildIntList( AppConstants.walkGoalMin,AppConstants.walkGoalMax, 500 );
			firstPicker.setDataSelectValue( walk, firstValue );

			if ( walk.indexOf( firstValue ) < 0 )
			{
				firstValue = walk.get( walk.size() / 2 );
			}
			break;
		case 19:
			if ( val == 0 )
			{
				val = AppConstants.benchPressGoalDefault;
			}
			firstValue = MyUtilsSetEntity.formatThousands( (int)val );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.times ) );
			ArrayList<String> presses = buildIntList( AppConstants.benchPressGoalMin,AppConstants.benchPressGoalMax, 20 );
			firstPicker.setDataSelectValue( presses, firstValue );
			if ( presses.indexOf( firstValue ) < 0 )
			{
				firstValue = presses.get( presses.size() / 2 );
			}
			break;
		case 21:
			if ( val == 0 )
			{
				val = 5;
			}
			firstValue = MyUtilsSetEntity.formatThousands( (int)val );
			secondPicker.setVisibility( View.GONE );
			firstPicker.setUnitStr( getString( R.string.unit_rmb ) );
			// Looping is turned off for this 1 to 10 list. This case has no middle-entry fallback,
			// so firstValue stays as formatted even when unlisted.
			firstPicker.setNeedLoop( false );
			ArrayList<String> reward = new ArrayList<String>();
			for ( int i = 1; i <= 10; i += 1 )
			{
				reward.add( i + "" );
			}
			firstPicker.setDataSelectValue( reward, firstValue );
			break;
		}
	}

	/**
	 * The value is delivered only when the host activity implements GoalSelectListener; otherwise
	 * the choice is dropped.
	 */
	private void notifyGoalSelected( String value, int type )
	{
		if ( getActivity() instanceof GoalSelectListener && value != null )
		{
			( (GoalSelectListener) getActivity() ).onGoalSelected( value, type );
		}
	}

	@Override
	public void onViewClicked( View v )
	{
		switch ( v.getId() )
		{
		case R.id.root_view:
			dismiss();
			break;
		case R.id.tv_select_cancel:
			dismiss();
			break;
		case R.id.tv_select_confirm:
			// Type 21 sends firstValue alone. Every other type joins both values with the literal
			// SET_GOAL_FENG, for example "7SET_GOAL_FENG30". Single-picker types send their
			// unchanged secondValue, normally "GONE", as the second part.
			if ( type == 21 )
			{
				notifyGoalSelected( firstValue, type );
			}
			else
			{
				notifyGoalSelected( firstValue + "SET_GOAL_FENG" + secondValue, type );
			}
			dismiss();
			break;
		case R.id.setting_cup_tv:
			Intent intent = new Intent( getActivity(), AccountfrgGoalsActivity.class );
			getActivity().startActivity( intent );
			dismiss();
			break;
		default:
			break;
		}
	}

	private void dismiss()
	{
		// Pops the back stack up to and including the "DateFragment" entry that show() added.
		getFragmentManager().popBackStack( "DateFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE );
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Starts a 500 ms slide down by the sheet's current height after the base class tears down
		// the view.
		ObjectAnimator.ofFloat( datePickerRoot, "translationY", 0f, datePickerRoot.getHeight() ).setDuration( 500 ).start();
	}

	/**
	 * Each entry is formatted with formatThousands so it compares equal to firstValue strings
	 * formatted the same way. max is included only when min + k·div lands on it; for example, (0,
	 * 59, 1) gives 60 entries.
	 */
	private static ArrayList<String> buildIntList( int min, int max, int div )
	{
		ArrayList<String> itemList = new ArrayList<>();

		for ( int i = min; i <= max; i += div )
		{
			itemList.add(MyUtilsSetEntity.formatThousands(i));
		}

		return itemList;
	}

	/**
	 * Accumulates in float. Steps of 0.5 from these bounds are exact in binary, so 2 to 30 gives
	 * all 57 entries, including 30. Entries use formatDecimal(x, 1), the same formatting as the km
	 * and mile values.
	 */
	private static ArrayList<String> buildFloatList( float min, float max, float div )
	{
		ArrayList<String> itemList = new ArrayList<>();

		for ( float i = min; i <= max; i += div )
		{
			itemList.add( NumberFormatUtil.formatDecimal( i, 1 ) );
		}

		return itemList;
	}

	/**
	 * The host activity implements this to receive the confirmed goal string and the type it was
	 * opened with.
	 */
	public interface GoalSelectListener
	{
		/**
		 * 通知选择的目标的值
		 */
		void onGoalSelected( String selectGoal, int type );
	}

}

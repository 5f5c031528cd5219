/*
 * Shows the profile of the user passed in the fragment arguments and lets the owner edit the name,
 * enrollment date and constellation, then send them to the server. initViewsAndEvents reads the
 * UserEntity, fills the text views, decides which edit controls appear, sizes the root view and
 * calls loadData. onClick handles every tap, and the value flag decides whether a field tap opens
 * an editor. The edit button toggles edit mode, and save posts the three texts through
 * updateProfile. On success the app-wide cached user is updated, saved and announced; on failure
 * the screen returns to edit mode.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.widgets.Dialog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.DetectiveActivity;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.tormetix.app.schoolbeautycome.widget.MyDatePickerDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个人信息界面
 */
public class PersonalInfoFragment extends ScrollViewFragment implements
		View.OnClickListener {

	/**
	 * Argument key for the UserEntity; it must be set as a Parcelable before initViewsAndEvents
	 * reads it.
	 */
	public static final String USER = "user_info";

	private UserEntity user;

	// true while the profile is shown read-only, false while it is being edited
	private boolean value = true;

	@InjectView(R.id.ll_root)
	View view;

	@InjectView(R.id.fl_compilation_rootview)
	View mRootView;
	@InjectView(R.id.tv_compilation)
	TextView mCompilation;

	@InjectView(R.id.rl_personal_edit)
	RelativeLayout personalEdit;

	@InjectView(R.id.tv_authentication_campusbelle)
	TextView authCampusbelle;

	@InjectView(R.id.tv_save)
	TextView save;

	@InjectView(R.id.persional_line)
	View line;

	@InjectView(R.id.et_name)
	TextView name;

	@InjectView(R.id.et_university)
	TextView university;

	@InjectView(R.id.et_specialty)
	TextView specialty;

	@InjectView(R.id.tv_time_enrollment)
	TextView timeEnrollment;

	@InjectView(R.id.tv_constellation)
	TextView constellation;

	@InjectView(R.id.name_deit)
	ImageView nameEdit;

	@InjectView(R.id.school_deit)
	ImageView schoolEdit;

	@InjectView(R.id.xueyuan_deit)
	ImageView xueyuanEdie;

	@InjectView(R.id.time_deit)
	ImageView timeEdit;

	@InjectView(R.id.constellation_deit)
	ImageView constellationEdit;

	/**
	 * Created on the first enrollment-date tap and reused afterwards, so its initial date and
	 * maximum date come from that first tap.
	 */
	private MyDatePickerDialog datePickerDialog;

	/**
	 * Replaced by a fresh Calendar on each date tap; dateSetListener writes the picked day into it
	 * and updateEnrollDate formats it.
	 */
	private Calendar calendar;

	/**
	 * Loaded from R.array.constellation; the constellation list dialog offers these strings.
	 */
	private String[] constellations;

	private String enrollDate;

	@Override
	protected void onFirstUserVisible() {
	}

	@Override
	protected void onUserVisible() {
	}

	@Override
	protected void onUserInvisible() {
	}

	@Override
	protected View getLoadingTargetView() {
		return ButterKnife.findById(view, R.id.scrollview);
	}

	@Override
	protected void initViewsAndEvents() {
		name.setOnClickListener(this);
		mCompilation.setOnClickListener(this);
		timeEnrollment.setOnClickListener(this);
		personalEdit.setOnClickListener(this);
		authCampusbelle.setOnClickListener(this);
		constellation.setOnClickListener(this);
		save.setOnClickListener(this);
		specialty.setOnClickListener(this);
		university.setOnClickListener(this);

		// Every text shown below comes from this entity.
		user = getArguments().getParcelable(USER);
		name.setText(user.getName());
		university
				.setText(user.getUniversity() == null ? "" : user
						.getUniversity().getName());
		// Shows an empty string if either the university or its department is missing, otherwise
		// the department name.
		specialty
				.setText(user.getUniversity() == null ? "" : user
						.getUniversity().getDepartment() == null ? "" : user
						.getUniversity().getDepartment().getName());
		timeEnrollment.setText(user.getEnroll_date());
		constellation.setText(user.getAsterism());
		constellations = getResources().getStringArray(R.array.constellation);

		// Only your own profile shows the edit bar. Inside it, the campus-belle entry and its
		// divider are hidden when the gender is 0 or the user is already a VIP campus girl.
		if (!user.getIs_me()) {
			personalEdit.setVisibility(View.GONE);
		} else {
			personalEdit.setVisibility(View.VISIBLE);
			if (user.getGender() == 0 || user.getIs_vip_campus_girl()) {
				authCampusbelle.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		}
		// mPosition is set to 1 for a VIP campus girl and 0 otherwise.
		if (user.getIs_vip_campus_girl()) {
			mPosition = 1;
		} else {
			mPosition = 0;
		}

		scrollView = ButterKnife.findById(view, R.id.scrollview);

		// The root view's minimum height is the display height minus 130dp on your own profile, or
		// minus 180dp for someone else's.
		if (user.getIs_me()) {
			mRootView.setMinimumHeight(AppApplication.displayHeight
					- DensityUtils.dip2px(mContext, 130));
		} else {
			mRootView.setMinimumHeight(AppApplication.displayHeight
					- DensityUtils.dip2px(mContext, 180));
		}

		// Runs only after the fields have been filled from the user.
		loadData();
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_personal_info;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
	}

	@Override
	protected boolean isBindEventBusHere() {
		// The fragment does not register for EventBus, so onEventComming is never the route for
		// its updates.
		return false;
	}

	// value == true hides the edit markers and greys the text, false shows them
	private void setEditMode(boolean value) {
		// Only name, enrollment date and constellation change color; university and specialty keep
		// theirs because they cannot be edited.
		if (value) {
			nameEdit.setVisibility(View.GONE);
			schoolEdit.setVisibility(View.GONE);
			xueyuanEdie.setVisibility(View.GONE);
			timeEdit.setVisibility(View.GONE);
			constellationEdit.setVisibility(View.GONE);

			name.setTextColor(getResources().getColor(R.color.personil_text_color));
			timeEnrollment
					.setTextColor(getResources().getColor(R.color.personil_text_color));
			constellation
					.setTextColor(getResources().getColor(R.color.personil_text_color));
		} else {
			nameEdit.setVisibility(View.VISIBLE);
			schoolEdit.setVisibility(View.VISIBLE);
			xueyuanEdie.setVisibility(View.VISIBLE);
			timeEdit.setVisibility(View.VISIBLE);
			constellationEdit.setVisibility(View.VISIBLE);

			name.setTextColor(getResources().getColor(R.color.black));
			timeEnrollment
					.setTextColor(getResources().getColor(R.color.black));
			constellation
					.setTextColor(getResources().getColor(R.color.black));
		}

	}

	@Override
	public void onClick(View view) {
		// Field taps do something only while value is false, which means edit mode; the edit,
		// authentication and save buttons always respond.
		switch (view.getId()) {
		case R.id.et_name:
			if (!value) {
				Dialog.showEditDialog(mContext, "修改姓名",
						new Dialog.DialogConfirmClickListener() {

							@Override
							public void confirm(String message) {
								// Blank or whitespace-only input leaves the name unchanged. Longer
								// input is cut to its first 30 characters, so a 35-character name
								// keeps 30. The input method is hidden in either case.
								if (message != null
										&& !CommonUtils
												.isEmpty(message.trim())) {
									String newName = message.length() > 30 ? message
											.substring(0, 30) : message;
									name.setText(newName);
								}
								hideInputMethod();
							}

						});
			}
			break;
		case R.id.et_university:
			if (!value) {
				// School and department only show a toast saying they cannot be changed yet.
				hideInputMethod();
				showToast("学校暂不支持修改");
			}
			break;
		case R.id.et_specialty:
			if (!value) {
				hideInputMethod();
				showToast("学院暂不支持修改");
			}
			break;
		case R.id.tv_time_enrollment:
			if (!value) {
				// A new Calendar is created on every tap, but the dialog's start date and maximum
				// date are taken from it only when the dialog is first built.
				calendar = Calendar.getInstance();
				if (datePickerDialog == null) {
					datePickerDialog = new MyDatePickerDialog(mContext, dateSetListener,
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));

					// Sets the maximum date to now, so a future enrollment date cannot be picked.
					datePickerDialog.getDatePicker().setMaxDate(
							calendar.getTime().getTime());
				}

				datePickerDialog.setCancelable(true);
				// Both buttons are set again on every tap. The positive one dismisses the dialog
				// and then reads the picker through updateEnrollDate.
				datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								updateEnrollDate();
							}
						});
				// Stops a second show while the dialog is already open.
				if (!datePickerDialog.isShowing()) {
					datePickerDialog.show();
				}
			}
			break;
		case R.id.tv_constellation:
			if (!value) {
				// The chosen string goes straight into the constellation text and is sent only on
				// save.
				Dialog.showListViewDialog(mContext, "星座选择", constellations,
						new Dialog.DialogItemClickListener() {

							@Override
							public void confirm(String message) {
								hideInputMethod();
								constellation.setText(message);
							}
						});

			}
			break;
		case R.id.tv_compilation:
			// Flips between the two modes, but the save button is made visible in both directions.
			value = !value;
			save.setVisibility(View.VISIBLE);
			setEditMode(value);
			break;
		case R.id.tv_authentication_campusbelle:
			readyGo(DetectiveActivity.class);
			break;
		case R.id.tv_save:
			// Leaves edit mode before the request starts; the failure callback switches back.
			value = true;
			save.setVisibility(View.GONE);
			setEditMode(value);
			// Sends each text trimmed, or an empty string when it is empty.
			updateProfile(
					CommonUtils.isEmpty(name.getText().toString()) ? "" : name
							.getText().toString().trim(),
					CommonUtils.isEmpty(constellation.getText().toString()) ? ""
							: constellation.getText().toString().trim(),
					CommonUtils.isEmpty(timeEnrollment.getText().toString()) ? ""
							: timeEnrollment.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the picked year, month and day into calendar, which must already exist.
	 * updateEnrollDate also calls it directly.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}
	};

	private void updateEnrollDate() {
		// Reads the picker's current values and passes them through dateSetListener so calendar
		// holds them. DatePicker and Calendar months are zero-based, and the format prints them
		// one-based, so month index 8 prints as 09.
		DatePicker datePicker = datePickerDialog.getDatePicker();
		dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker
				.getMonth(), datePicker.getDayOfMonth());
		enrollDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar
				.getTime());
		timeEnrollment.setText(enrollDate);
	}

	/**
	 * The loading view cannot be cancelled. On failure the loading view goes away, a message is
	 * shown and edit mode returns with the edited text kept, so the save can be retried.
	 */
	private void updateProfile(final String name, final String asterism,
			final String enrollDate) {
		showLoading("数据修改中", false);

		RetrofitService.getInstance().updateSettings(name, asterism,
				enrollDate, new Callback<NetBaseEntity>() {

					@Override
					public void success(NetBaseEntity obj, Response arg1) {
						hideLoading();
						hideInputMethod();
						// Updates the app-wide cached user, not this.user. If it is null, nothing
						// is cached or announced, but the success toast still shows.
						UserEntity userEntity = AppApplication.getInstance()
								.getUserEntity();
						if (userEntity != null) {
							userEntity.setName(name);
							((PersonalActivity) mContext).showName(name);
							userEntity.setAsterism(asterism);
							userEntity.setEnroll_date(enrollDate);
							// Saves the updated user under the key "user".
							SaveSerializable.getInstance(mContext)
									.setObject("user",
											userEntity);
							// Posts an event with code 326 for subscribers outside this fragment.
							EventBus.getDefault().post(
									new EventCenter<>(326));

						}
						showToast("修改成功");
					}

					@Override
					public void failure(RetrofitError error) {
						hideLoading();
						showToast("修改失败");
						// Restores edit mode with the save button visible so the user can retry.
						value = false;
						save.setVisibility(View.VISIBLE);
						setEditMode(value);
					}
				});
	}

}

package com.cc.line.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

/**
 * Date picker dialog on layout date_picker_dialog. OK reports the picked date to the listener;
 * with isDayVisible false the day field is hidden, so only year and month are picked.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
	}

	private final DatePicker mDatePickerStart;
	private final OnDateSetListener mCallBack;

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		mCallBack = callBack;

		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
		setIcon(0);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
		setView(view);
		mDatePickerStart = (DatePicker) view.findViewById(R.id.datePickerStart);
		mDatePickerStart.init(year, monthOfYear, dayOfMonth, null);

		if (!isDayVisible) {
			int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
			if (dayId != 0) {
				View day = mDatePickerStart.findViewById(dayId);
				if (day != null) day.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Commits a value typed into a spinner field before reading it.
			mDatePickerStart.clearFocus();
			mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(),
					mDatePickerStart.getMonth(), mDatePickerStart.getDayOfMonth());
		}
	}
}

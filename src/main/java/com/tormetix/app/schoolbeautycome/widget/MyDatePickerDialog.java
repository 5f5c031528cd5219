/*
 * Adds nothing over DatePickerDialog: the constructor passes the listener and the start date, with
 * a zero-based month, straight to the framework dialog.
 */
package com.tormetix.app.schoolbeautycome.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The enrolment date picker. Its caller replaces both buttons and reads the picker on confirm, so
 * the date is taken only there; dismissing the dialog reports nothing.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                              int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}

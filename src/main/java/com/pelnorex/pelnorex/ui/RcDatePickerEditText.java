/*
 * A date input field that keeps the typed text and an internal calendar in step. setupEditText
 * hooks a button to a date picker dialog and adds a text watcher that checks each edit against the
 * dd/MM/yyyy pattern. A valid edit moves myCalendar and clears the error. An invalid one shows an
 * error on the supplied TextInputLayout and raises isErrorFormat. Picked dates and setTimeStamp
 * both go through updateLabel, whose setText runs that same watcher, so the text, myCalendar and
 * the error flag change together.
 */
package com.pelnorex.pelnorex.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import com.pelnorex.pelnorex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RcDatePickerEditText extends AppCompatEditText {

    /**
     * Holds the last valid date, whether it was typed, picked or set. It also seeds the dialog's
     * initial year, month and day.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private DatePickerDialog dateDialog = null;
    private String myFormat = "dd/MM/yyyy";

    /**
     * Stays false until the watcher sees non-empty text it rejects. getTimeStamp uses it to
     * withhold a stale calendar value.
     */
    private boolean isErrorFormat = false;

    public RcDatePickerEditText(Context context) {
        super(context);
    }

    public RcDatePickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcDatePickerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must run before the button opens a picker or typed text is validated. Any exception during
     * wiring is only logged, leaving the field without these listeners.
     */
    public void setupEditText(View date_picker_btn, TextInputLayout date_picker_til) {
        try {

            setHintTextColor(ContextCompat.getColor(getContext(),R.color.color_Gray_1));

            date_picker_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(getContext());
                }
            });

            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is not an error, so clearing the field removes any shown message.
                    // getTimeStamp then returns null for it.
                    if (s == null || s.toString().isEmpty()) {
                        date_picker_til.setErrorEnabled(false);
                        date_picker_til.setError(null);
                    } else {
                        Date checkedInputValue = isValidDateFormatInput(s.toString());
                        // Both checks are needed: the parser accepts eight-character input, and
                        // only exactly ten characters pass here. For example, "1/2/2020" is
                        // rejected.
                        if (checkedInputValue == null || s.toString().length() != myFormat.length()) {
                            date_picker_til.setErrorEnabled(true);
                            date_picker_til.setError(getResources().getString(R.string.agreement_date_format_alert));
                            isErrorFormat = true;
                        } else {
                            // The parsed date has no time part, so myCalendar lands on midnight of
                            // the typed day.
                            myCalendar.setTime(checkedInputValue);
                            date_picker_til.setErrorEnabled(false);
                            date_picker_til.setError(null);
                            isErrorFormat = false;
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            Log.d("runtime", "setupEditText e : " + e);
        }

    }


    public boolean isErrorFormat() {
        return isErrorFormat;
    }

    public void clear() {
        setText("");
    }

    /**
     * Returns null for input under 8 chars or for text that does not parse. The parser is strict,
     * so "31/02/2020" fails instead of rolling over into March.
     */
    private Date isValidDateFormatInput(String fixedFormatInputValue) {
        SimpleDateFormat dateFormat = null;
        Date date = null;
        try {
            // Inputs shorter than eight characters skip parsing and return null without an
            // exception.
            if (fixedFormatInputValue.length() >= 8) { //  前端輸入格式 dd/mm/yyyy
                dateFormat = new SimpleDateFormat(myFormat);
                dateFormat.setLenient(false);
                date = dateFormat.parse(fixedFormatInputValue);
                // The round trip rejects text whose digits differ from the formatted result, such
                // as "1/2/2020", which formats back as "01/02/2020".
                if (!dateFormat.format(date).equals(fixedFormatInputValue)) {
                    date = null;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("runtime", "isValidDateFormatInput e : " + e);
        }
        return date;
    }

    private void showDatePicker(Context context) {
        // Dismisses any earlier dialog so that repeated button taps never stack dialogs.
        if (dateDialog != null) {
            dateDialog.dismiss();
        }

        final DatePickerDialog.OnDateSetListener callbackMethod = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Moves the picked day to 23:59:59 before updateLabel. The millisecond field is
                // left as it was.
                myCalendar.set(Calendar.HOUR_OF_DAY, 23);
                myCalendar.set(Calendar.MINUTE, 59);
                myCalendar.set(Calendar.SECOND, 59);
                updateLabel();
            }
        };

        dateDialog = new DatePickerDialog(context, R.style.datepicker, callbackMethod,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }

    /**
     * setText here runs the watcher installed by setupEditText, so the formatted date is parsed
     * back into myCalendar and the error flag is cleared.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * A null timeStamp fails on unboxing inside the try, is logged, and leaves the text unchanged.
     */
    public void setTimeStamp(Long timeStamp) {
        try {
            myCalendar.setTimeInMillis(timeStamp);
            updateLabel();
        } catch (Exception e) {
            Log.d("setupEditText", "setTimeStamp e : " + e);
        }

    }

    /**
     * Returns null while the text is empty or flagged invalid, so callers never receive the
     * calendar value left over from an earlier valid date.
     */
    public Long getTimeStamp() {
        try {
            if (isErrorFormat || getText().toString().isEmpty()) {
                return null;
            } else {
                return myCalendar.getTime().getTime();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Long getTimeStampJustBeforeSecondDay() {
        try {
            // 86399 seconds is 23:59:59, so midnight plus this offset is the last whole second of
            // the same day. If getTimeStamp returns null, the addition throws on unboxing, and the
            // catch turns that into null.
            final Long justBeforeSecondDayOffset = (86399L * 1000L);
            return (getTimeStamp() + justBeforeSecondDayOffset);
        } catch (Exception e) {
            Log.d("runtime", "getTimeStampJustBeforeSecondDay e : " + e);
            return null;
        }
    }
}

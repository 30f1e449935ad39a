/*
 * A bottom-anchored dialog fragment with two number pickers over the same list of labels, letting
 * the user choose a minimum and a maximum position. getInstance puts the list and the starting
 * positions into the fragment arguments, and onCreate reads them back. onCreateView binds the
 * views, onViewCreated fills the pickers, and onStart sizes the window. Each picker's change
 * listener moves the other one so that the minimum stays at or below the maximum. Done passes both
 * positions to the listener and dismisses, while back only dismisses.
 */
package com.norrovel.dating.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.numberpicker.NumberPicker;

import java.util.ArrayList;

public class MinAndMaxDataPicker extends DialogFragment {
    private Context mContext;

    private ArrayList<String> dataList;
    /**
     * -1 means no starting position was given, so initData leaves that picker where it starts.
     */
    private int minValue = -1;
    private int maxValue = -1;
    @BindViewById
    private NumberPicker npMin, npMax;
    @BindViewById
    private LinearLayout lnlContent;
    @BindViewById
    private TextView tvTitle;
    private OnDataPickedListener mListener;

    /**
     * The values are kept in the arguments bundle rather than in fields, so they survive
     * recreation of the fragment; pass -1 for either bound to skip preselecting it.
     */
    public static MinAndMaxDataPicker getInstance(ArrayList<String> heightArray, int minValue, int maxValue) {
        MinAndMaxDataPicker instance = new MinAndMaxDataPicker();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", heightArray);
        bundle.putInt("minValue", minValue);
        bundle.putInt("maxValue", maxValue);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_MustacheDialog);

        // Reads back the three values that getInstance stored.
        Bundle bundle = getArguments();
        dataList = bundle.getStringArrayList("data");
        minValue = bundle.getInt("minValue");
        maxValue = bundle.getInt("maxValue");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_min_and_max_data_picker, container);
        // The annotated picker, layout and title fields are only filled once this inject call has
        // run, so the code in onStart and onViewCreated depends on it.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            int maxHeight = ScreenUtils.getScreenHeight(getContext()) * 1 / 2;
            // measure(0, 0) uses unspecified specs, giving the content's natural height; that
            // height is then capped at half the screen. For example, on a 1920 px tall screen the
            // cap is 960, so 700 px of content stays at 700 and 1200 px shrinks to 960.
            lnlContent.measure(0, 0);

            int measuredHeight = lnlContent.getMeasuredHeight();
            int height = measuredHeight < maxHeight ? measuredHeight : maxHeight;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvTitle.setText(R.string.label_height);
        // Tapping outside the dialog dismisses it without notifying the listener.
        getDialog().setCanceledOnTouchOutside(true);
        initData();
    }

    private void initData() {
        // setDisplayedValues needs a String[], so the list is copied into an array.
        String[] datas = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            datas[i] = dataList.get(i);
        }

        // The picker's values run from 0 to size-1, so each value is an index into datas and into
        // the caller's list.
        npMin.setMinValue(0);
        npMin.setMaxValue(dataList.size() - 1);
        npMin.setDisplayedValues(datas);
        npMin.setOnLongPressUpdateInterval(200);
        // With wrapping off, the wheel stops at the first and last entry. Making the inner input
        // non-focusable means the value can only be scrolled, not typed.
        npMin.setWrapSelectorWheel(false);
        npMin.setClickable(false);
        npMin.setFocusable(false);
        EditText minEditText = npMin.findViewById(R.id.np__numberpicker_input);
        minEditText.setFocusable(false);

        npMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Dragging the minimum past the maximum pulls the maximum along with it; for
                // example, moving min to 5 while max is 3 sets max to 5.
                if (npMax.getValue() < newVal) {
                    npMax.setValue(newVal);
                }
            }
        });
        // Applied after the listener is attached, and before npMax has its range configured.
        if (minValue != -1) {
            npMin.setValue(minValue);
        }

        npMax.setMinValue(0);
        npMax.setMaxValue(dataList.size() - 1);
        npMax.setDisplayedValues(datas);
        npMax.setOnLongPressUpdateInterval(200);
        npMax.setWrapSelectorWheel(false);
        npMax.setClickable(false);
        npMax.setFocusable(false);
        EditText maxEditText = npMax.findViewById(R.id.np__numberpicker_input);
        maxEditText.setFocusable(false);

        npMax.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Mirror of the rule in the min listener: lowering the maximum below the minimum
                // pulls the minimum down with it.
                if (npMin.getValue() > newVal) {
                    npMin.setValue(newVal);
                }
            }
        });

        if (maxValue != -1) {
            npMax.setValue(maxValue);
        }
    }

    public void setListener(OnDataPickedListener listener) {
        mListener = listener;
    }

    /**
     * Only ibDone reports a result, and it reports picker positions rather than labels; ibBack
     * closes the dialog without calling the listener.
     */
    @OnClickEvent(ids = {"ibBack", "ibDone"})
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.ibBack) {
            dismiss();
        } else if (id == R.id.ibDone) {
            if (mListener != null) {
                mListener.onDataPicked(npMin.getValue(), npMax.getValue());
            }
            dismiss();
        }
    }

    /**
     * Receives the chosen positions within the data list. The change listeners keep minPosition at
     * or below maxPosition when the user scrolls.
     */
    public interface OnDataPickedListener {
        void onDataPicked(int minPosition, int maxPosition);
    }
}

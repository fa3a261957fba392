/*
 * Shows a help dialog built in code: a title, a fixed-height list of help rows from
 * eValueMaxHelpAdapter inside nested scroll views, and an OK and a CANCEL button. newInstance puts
 * the activity number into the arguments, and show then sets the listener and activity before
 * showing, since onCreateDialog builds the layout and adapter from them. selectedValue holds an
 * adapter position, where 0 is the header row; a row tap, a scroll that stops over a row, and OK's
 * default of 1 all set it. Both buttons set the activity's mMode back to 'S'.
 */
package com.torsatia.evaluemaxai;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A dialog listing help rows from eValueMaxHelpAdapter. The chosen row is passed to
 * OnHelpSelectionListener, either by tapping a row or by pressing OK; CANCEL passes -1.
 */
public class eValueMaxHelp extends DialogFragment {

    private RecyclerView recyclerView;
    private Button btnOk, btnCancel;
    /**
     * Adapter position of the chosen row, -1 until one is chosen; data rows start at 1 because
     * position 0 is the header.
     */
    private int selectedValue = -1;
    /**
     * Not kept in the arguments, so a recreated dialog has no listener and OK then only shows a
     * toast.
     */
    private OnHelpSelectionListener mListener;
    /**
     * Set through setActivity before the dialog is created. It is not stored in the arguments
     * bundle, so a recreated dialog takes the activity it is attached to.
     */
    eValueMaxActivity mActivity;
    /**
     * Read from the arguments in setupAdapter.
     */
    private int mActivityNo;
    private eValueMaxHelpAdapter mAdapter;

    public interface OnHelpSelectionListener {
        void onRowSelected(int selectedValue);
    }

    /**
     * The activity number goes into the arguments so it survives recreation of the fragment.
     */
    public static eValueMaxHelp newInstance(int activityNo) {
        eValueMaxHelp fragment = new eValueMaxHelp();
        Bundle args = new Bundle();
        args.putInt("activityNo", activityNo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnHelpSelectionListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Falls back to the host activity when setActivity was not called, as after recreation;
        // the cast assumes the host is an eValueMaxActivity.
        if (mActivity == null)
            setActivity((eValueMaxActivity) getActivity());
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The whole layout, adapter included, is built here once per dialog.
        dialog.setContentView(createLayout());
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the white main layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    private ViewGroup createLayout() {
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(30, 30, 30, 30);
        mainLayout.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(getContext());
        title.setText("eValueMaxAI Help");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setPadding(10, 10, 10, 10);
        title.setBackgroundColor(Color.LTGRAY);
        title.setGravity(Gravity.CENTER);
        mainLayout.addView(title);

        // Scrolling container
        HorizontalScrollView hScroll = new HorizontalScrollView(getContext());
        hScroll.setFillViewport(true);
        ScrollView vScroll = new ScrollView(getContext());
        vScroll.setFillViewport(true);

        LinearLayout scrollContent = new LinearLayout(getContext());
        scrollContent.setOrientation(LinearLayout.VERTICAL);

        recyclerView = new RecyclerView(getContext());
        // The list is fixed at 600 pixels high inside both scroll views, while its width wraps the
        // cells.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 600));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(true);

        scrollContent.addView(recyclerView);
        vScroll.addView(scrollContent);
        hScroll.addView(vScroll);
        mainLayout.addView(hScroll);

        // Buttons side-by-side
        LinearLayout buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);

        btnOk = new Button(getContext());
        btnOk.setText("OK");
        btnOk.setBackgroundColor(Color.GREEN);
        btnOk.setTextColor(Color.WHITE);
        // Zero width with weight 1 on both buttons splits the row evenly between them.
        btnOk.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        btnCancel = new Button(getContext());
        btnCancel.setText("CANCEL");
        btnCancel.setBackgroundColor(Color.RED);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        buttonRow.addView(btnOk);
        buttonRow.addView(btnCancel);
        mainLayout.addView(buttonRow);

        // Must follow creation of recyclerView and the buttons: setupAdapter attaches to the
        // former, setupListeners to the latter, and the listeners read mAdapter.
        setupAdapter();
        setupListeners();

        return mainLayout;
    }

    private void setupAdapter() {
        // Requires the arguments bundle set by newInstance.
        mActivityNo = getArguments().getInt("activityNo");
        // A row tap reports that adapter position straight to the listener and closes the dialog;
        // unlike the buttons, it leaves mActivity.mMode unchanged.
        mAdapter = new eValueMaxHelpAdapter(mActivity, mActivityNo, selectedIndex -> {
            selectedValue = selectedIndex;
            if (mListener != null) {
                mListener.onRowSelected(selectedIndex);
            }
            dismiss();
        }, null);
        recyclerView.setAdapter(mAdapter);
    }

    private void setupListeners() {
        // OK Button click
        btnOk.setOnClickListener(v -> {
            if (mListener != null) {
                // Ensure Row 1 is selected by default if none selected
                if (selectedValue < 0 && mAdapter.mCount > 1) {
                    selectedValue = 1;
                }
                // mCount includes the header, so with no data rows and no choice this reports -1,
                // the same value as CANCEL.
                mListener.onRowSelected(selectedValue);
                mActivity.mMode = 'S';
                dismiss();
            } else {
                // Without a listener the dialog stays open.
                Toast.makeText(getContext(), "Please select a valid row", Toast.LENGTH_SHORT).show();
            }
        });

        // Cancel Button click
        btnCancel.setOnClickListener(v -> {
            mActivity.mMode = 'S';
            // No row: the form takes the focus back and the last key is Return again, not F4
            if (mListener != null)
                mListener.onRowSelected(-1);
            dismiss();
        });

        // Scroll listener to auto-select centered row
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Takes the row at the list's vertical centre once scrolling stops; for a
                    // 600-pixel list that is y = 300.
                    int center = rv.getHeight() / 2;
                    View child = rv.findChildViewUnder(rv.getWidth() / 2f, center);
                    if (child != null) {
                        int pos = rv.getChildAdapterPosition(child);
                        // pos > 0 skips the header and RecyclerView.NO_POSITION (-1); the row is
                        // highlighted and stored but reported only when OK is pressed.
                        if (pos > 0) {
                            mAdapter.setSelectedRowIndex(pos);
                            selectedValue = pos;
                        }
                    }
                }
            }
        });
    }

    public void setActivity(eValueMaxActivity activity) {
        mActivity = activity;
    }

    /**
     * Returns without showing when the activity is missing or finishing; any exception from
     * creating or showing the dialog is logged and not rethrown.
     */
    public static void show(eValueMaxActivity activity, int activityNo, OnHelpSelectionListener listener) {
        Log.d("HelpDialog", "Attempting to show help dialog...");
        if (activity == null || activity.isFinishing()) {
            Log.e("HelpDialog", "Activity is invalid or finishing.");
            return;
        }

        try {
            eValueMaxHelp dialog = eValueMaxHelp.newInstance(activityNo);
            dialog.setListener(listener);
            // Listener and activity are set before show so onCreateDialog finds them.
            dialog.setActivity(activity);
            dialog.show(activity.getSupportFragmentManager(), "HelpDialog");
            Log.d("HelpDialog", "show() invoked successfully.");
        } catch (Exception e) {
            Log.e("HelpDialog", "Failed to show help dialog", e);
        }
    }
}

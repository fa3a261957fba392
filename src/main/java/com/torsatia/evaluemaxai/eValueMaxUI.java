/*
 * Builds a data-entry form from field descriptions that native methods return, places prompts and
 * controls on a character grid, and validates fields as focus moves between them. UpdateViews
 * fetches the activity, screen and accept field descriptions through JNI and creates one view per
 * accept field on the requested page, plus a proceed button on page 0; GenerateConstraintSet then
 * positions them and Init resets the record. Focus gains reach ProcessFieldChanged, which
 * validates the field just left on a background thread and posts the result back to the main
 * thread, where displayRecords copies native updates into the views. mFieldwiseFocus holds
 * per-field flags that let focus changes made in code skip validation. The proceed button copies
 * every view's text into the shared UI array and asks native code to update files; it then shows a
 * report, finishes the activity or restarts the record.
 */
package com.torsatia.evaluemaxai;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class eValueMaxUI extends   eValueMaxFragment {

    /**
     * Request code that onRequestPermissionsResult matches to pick out the camera permission
     * request made by checkCameraPermissionAndShowButton.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 101;

    // CipherLab scanner broadcast receiver
    private CipherLabScanReceiver scanReceiver;

    /**
     * Index of the last field whose accept type displayRecords changed; the scan button's camera
     * reader writes into that field's edit view.
     */
    int mBarcodeField;
    /**
     * Holds the page index; setting it in onCreate is what triggers the UpdateViews observer
     * registered in onCreateView.
     */
    private PageViewModel pageViewModel;
    /**
     * Bundle key under which newInstance stores the page number and onCreate reads it back.
     */
    private static final String PAGE_NO = "page_no";
    /**
     * Holds one descriptor per accept field plus a trailing descriptor for the proceed button, so
     * its length is mNoOfAcceptFields + 1 and index mNoOfAcceptFields addresses the button.
     */
    public JniUserInterface mAcceptFields[];
    /**
     * Parent of every prompt, control, the proceed button and the progress bar; the constraint
     * sets are cloned from it and applied back to it.
     */
    ConstraintLayout mConstraintLayout;
    int mNoOfScreenFields;
    int mNoOfAcceptFields;
    /**
     * Holds one view per accept field, indexed by field number; entries for fields on other pages
     * stay null, and the proceed button has no slot here.
     */
    public View mView[];
    /**
     * Field that last gained focus; the next-field button advances from it and displayHelpPrompt
     * refreshes from it after validation.
     */
    int mCurrentFieldNo;
    /**
     * Spinner shown while the proceed click runs; created in UpdateViews and hidden at first.
     */
    ProgressBar mProgressBar;

    Button mNextButton;
    Button mScanButton;
    /**
     * Text of the field being left, captured on the main thread so the background validation task
     * reads a fixed value rather than the live view.
     */
    private String mSavedText;

    /**
     * Page number read from the arguments; stays 0 when none were set.
     */
    int mIndex = 0;
    int mScope = 0;

    // Method to create an instance of this fragment
    public static  eValueMaxUI newInstance(int index) {
        // Page number goes into the arguments bundle so the fragment manager keeps it if the
        // fragment is recreated.
        eValueMaxUI fragment = new  eValueMaxUI();
        Bundle args = new Bundle();
        args.putInt(PAGE_NO, index);
        fragment.setArguments(args);
        return fragment;
    }

    // Set reference to the Activity
    @Override
    public boolean setActivity(eValueMaxActivity activity) {
        // Stores the host; it is used for dialogs, toasts and lookups of the activity's own views.
        // Returns true in every case.
        mActivity = activity;
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the model and its index outlive configuration changes of the
        // view.
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        if (getArguments() != null) {
            // Missing arguments leave page 0.
            mIndex = getArguments().getInt(PAGE_NO);
        }
        // The index set here is what the observer in onCreateView receives, so the page is built
        // only once the view exists.
        pageViewModel.setIndex(mIndex);
    }

    // This method is called to generate the View hierarchy
    // returned by this fragment.
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept for later use by the fragment.
        mContainer = container;

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_evaluemax, container, false);
        mConstraintLayout = root.findViewById(R.id.constraintLayout);
        // The host must be an eValueMaxActivity; any other activity makes this cast throw.
        setActivity((eValueMaxActivity) getActivity());

        // Observe index changes to update views accordingly
        pageViewModel.mIndex.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            // Bound to the view lifecycle, so it stops when the view is destroyed; each index
            // change rebuilds the page through UpdateViews.
            @Override
            public void onChanged(Integer index) {
                // A null index builds nothing.
                if (index != null) {
                    UpdateViews(index);
                }
            }
        });


        // Observed with an empty body, so text changes have no effect here.
        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });
        return root;
    }

    // Variables for navigation and state tracking
    int mLastID = 0;
    /**
     * Update levels; 1 and 2 are distinct values, so they can serve as separate bits.
     */
    int mBasicUpdated = 1, mAllUpdated = 2;
    /**
     * Option bits for setnValidateBuffer; ProcessFieldChanged passes defValidateDefault |
     * defValidateResponse, which is 1 | 2 = 3.
     */
    int defValidateNone = 0, defValidateDefault = 1, defValidateResponse = 2;
    /**
     * Touch codes 1, 2 and 4 replace the raw MotionEvent action in mLastTouchEvent for down, up
     * and move.
     */
    int mLastKeyPressed = 0, mLastTouchEvent = 0, mTouchUp = 1, mTouchDown = 2, mTouchMove = 4;
    /**
     * Field to focus after the help dialog closes; -1 while none has been chosen.
     */
    int mHelpField = -1;

    // Update the constraints of the trailing entry (the proceed button)
    int UpdateConstraintSet(ConstraintLayout con) {
        // An ID of -1 means there is no neighbour on that side, so the edge attaches to the parent.
        // This only changes mConstraintSet; the caller applies it.
        int height = mAcceptFields[mNoOfAcceptFields].mHeight;
        // With no left neighbour, the button is tied to the parent's left and start edges, with a
        // start margin of 20 px.
        if (mAcceptFields[mNoOfAcceptFields].mLeftID == -1) {
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20);
        } else {
            // Otherwise it sits right of the neighbour, is centred on it and has its end held 20
            // px from the parent's end.
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.LEFT, mAcceptFields[mNoOfAcceptFields].mLeftID, ConstraintSet.RIGHT, 0);
            mConstraintSet.centerHorizontally(mAcceptFields[mNoOfAcceptFields].mItemID, mAcceptFields[mNoOfAcceptFields].mLeftID);
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 20);
        }
        // With no right neighbour, the right edge goes to the parent's right.
        if (mAcceptFields[mNoOfAcceptFields].mRightID == -1) {
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        } else {
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.RIGHT, mAcceptFields[mNoOfAcceptFields].mRightID, ConstraintSet.LEFT, 0);
        }
        // GenerateConstraintSet sets mTopID to mLastID, so the button hangs below the accept
        // control with the highest item ID on the page.
        if (mAcceptFields[mNoOfAcceptFields].mTopID != -1) {
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.TOP, mAcceptFields[mNoOfAcceptFields].mTopID, ConstraintSet.BOTTOM, 0);
        } else {
            // With no top neighbour the button sits 10 px below the parent's top.
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10);
        }
        // GenerateConstraintSet sets mBottomID to -1, so the bottom binds to the parent; with both
        // vertical edges bound, ConstraintLayout places the button between them at the default
        // bias.
        if (mAcceptFields[mNoOfAcceptFields].mBottomID != -1) {
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.BOTTOM, mAcceptFields[mNoOfAcceptFields].mBottomID, ConstraintSet.TOP, 0);
        } else {
            mConstraintSet.connect(mAcceptFields[mNoOfAcceptFields].mItemID, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        }
        // Returns 1 on every path.
        return 1;
    }
    // Update constraints for screen elements
    int UpdateScreenConstraintSetEx(ConstraintLayout con) {
        // Walks the shared screen entries and stops at the first invalid one, so entries after a
        // gap are never laid out.
        for (int i = 0; i < eApp.get().getArraySize(); i += 1) {
            if (!eApp.get().mUI[i].mValid)
                break;
            // Sizes are in character units: width is the display length in average character
            // widths, and height is 1.8 character heights.
            int width = GetHPix(eApp.get().mUI[i].mDisplayLength);
            int height = GetVPix(1.8);
            int left = GetHPix(eApp.get().mUI[i].mColNo);
            // Row numbers are scaled by the line-gap multiplier before they become pixels; for
            // example row 3, multiplier 1.5 and character height 20 give a top of 90 px.
            int top = GetVPix(eApp.get().mUI[i].mRowNo * eApp.mLineGapMulti);
            // An item that would pass the screen edge is cut to end two character widths short of
            // it; with width 720, left 600 and character width 12, a 200 px item becomes 720 - 600
            // - 24 = 96 px.
            if (left + width > eApp.mPixWidth) {
                width = Math.round(eApp.mPixWidth - left - (eApp.mAverageWidth *2));
            }
            // Logs each item's computed pixel rectangle.
            Log.d("UpdateConstraintSetEx", "ItemID: " + eApp.get().mUI[i].mItemID + ", left: " + left + ", top: " + top + ", right: " + (left + width) + ", bottom: " + (top + height));
            mConstraintSet.constrainWidth(eApp.get().mUI[i].mItemID, width);
            mConstraintSet.constrainHeight(eApp.get().mUI[i].mItemID, height);
            // Items are placed absolutely by parent margins, so the grid position alone decides
            // where a prompt appears.
            mConstraintSet.connect(eApp.get().mUI[i].mItemID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, left);
            mConstraintSet.connect(eApp.get().mUI[i].mItemID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, top);
        }
        // Applies the set once here; the accept layout and GenerateConstraintSet apply it again
        // after adding more constraints.
        mConstraintSet.applyTo(con);
        return 1;
    }

    /**
     * Built fresh by GenerateConstraintSet; every Update*ConstraintSet method writes into it, so
     * those methods must run after it is created.
     */
    ConstraintSet mConstraintSet = null;


    // Update constraints for accept fields and their layout
    int UpdateAcceptConstraintSetEx() {
        // Stops at the first invalid accept field, like the screen loop above.
        for (int i = 0; i < mNoOfAcceptFields; i += 1) {
            if (!mAcceptFields[i].mValid)
                break;
            // Extra character columns reserved beside the value: 5 for list, combo and check
            // types, 1 for tree controls, and for other types 1, or 3 when mCriteria is 1, plus 6
            // more for KSDATE.
            int addLength = 1;
            if (mAcceptFields[i].mAcceptType == eDef.COMBOLIST ||
                    mAcceptFields[i].mAcceptType == eDef.COMBOLISTEX ||
                    mAcceptFields[i].mAcceptType == eDef.CHECKLISTBOX ||
                    mAcceptFields[i].mAcceptType == eDef.CHECKLISTBOXEX ||
                    mAcceptFields[i].mAcceptType == eDef.CHECKCTRL ||
                    mAcceptFields[i].mAcceptType == eDef.CHECKBOXCTRL ||
                    mAcceptFields[i].mAcceptType == eDef.COMBOMST ||
                    mAcceptFields[i].mAcceptType == eDef.COMBOID)
                addLength = 5;
            else if (mAcceptFields[i].mAcceptType != eDef.TREECTRL) {
                if (mAcceptFields[i].mCriteria == 1)
                    addLength = 3;
                if (mAcceptFields[i].mAcceptType == eDef.KSDATE)
                    addLength += 6;
            }
            // Example: a KSDATE field with length 10 and criteria 1 gets 10 + 3 + 6 = 19 columns;
            // at 12 px per character that is 228 px before clamping.
            int width = GetHPix(mAcceptFields[i].mDisplayLength + addLength);
            int height = GetVPix(1.8);
            int left = GetHPix(mAcceptFields[i].mColNo);
            int top = GetVPix(mAcceptFields[i].mRowNo *eApp.mLineGapMulti);
            // Uses the same edge clamp as the screen items.
            if (left + width > eApp.mPixWidth) {
                width = Math.round(eApp.mPixWidth - left - (eApp.mAverageWidth *2));
            }
            Log.d("UpdateConstraintSetEx", "ItemID: " + mAcceptFields[i].mItemID + ", left: " + left + ", top: " + top + ", right: " + (left + width) + ", bottom: " + (top + height));

            // Field views carry their descriptor's item ID, which is how these constraints reach
            // them.
            mConstraintSet.constrainWidth(mAcceptFields[i].mItemID, width);
            mConstraintSet.constrainHeight(mAcceptFields[i].mItemID, height);
            mConstraintSet.connect(mAcceptFields[i].mItemID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, left);
            mConstraintSet.connect(mAcceptFields[i].mItemID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, top);
        }
        // Applied to the fragment's layout field rather than to a parameter.
        mConstraintSet.applyTo(mConstraintLayout);
        return 1;
    }

// --- View management and navigation helpers ---

    // Clear focus from a specific field
    void ClearFocus(int FieldNo) {
        // Any exception, such as a null view for a field on another page, is swallowed, so the
        // call then does nothing.
        try {
            // The type dispatch matches createControl, so each cast names the class actually
            // created for that field.
            if (FieldNo < mNoOfAcceptFields) {
                if (mAcceptFields[FieldNo].mAcceptType == eDef.COMBOLIST || mAcceptFields[FieldNo].mAcceptType == eDef.COMBOLISTEX) {

                    ((eValueMaxList) mView[FieldNo]).clearFocus();
                } else if (mAcceptFields[FieldNo].mAcceptType == eDef.CHECKLISTBOX ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.CHECKLISTBOXEX ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.CHECKCTRL ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.CHECKBOXCTRL)
                    ((eValueMaxListCtrl) mView[FieldNo]).clearFocus();
                else if (mAcceptFields[FieldNo].mAcceptType == eDef.COMBOMST ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.COMBOID) {
                    ((eValueMaxComboBox) mView[FieldNo]).clearFocus();
                } else if (mAcceptFields[FieldNo].mAcceptType == eDef.TREECTRL) {
                    ((eValueMaxTreeCtrl) mView[FieldNo]).clearFocus();
                } else
                    ((eValueMaxEdit) mView[FieldNo]).clearFocus();
            }
            // A field number equal to the field count means the proceed button.
            if (FieldNo == mNoOfAcceptFields)
                mProceedButton.clearFocus();
        } catch (Exception e) {
        }
    }

    // Set focus to a specific field
    void SetFocus(int FieldNo) {
        // Same dispatch as ClearFocus; control views use their own setFocus, while the proceed
        // button uses requestFocus. Exceptions are swallowed.
        try {
            if (FieldNo < mNoOfAcceptFields) {
                if (mAcceptFields[FieldNo].mAcceptType == eDef.COMBOLIST || mAcceptFields[FieldNo].mAcceptType == eDef.COMBOLISTEX)
                    ((eValueMaxList) mView[FieldNo]).setFocus();
                else if (mAcceptFields[FieldNo].mAcceptType == eDef.CHECKLISTBOX ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.CHECKLISTBOXEX ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.CHECKCTRL ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.CHECKBOXCTRL) {
                    ((eValueMaxListCtrl) mView[FieldNo]).setFocus();
                } else if (mAcceptFields[FieldNo].mAcceptType == eDef.COMBOMST ||
                        mAcceptFields[FieldNo].mAcceptType == eDef.COMBOID) {
                    ((eValueMaxComboBox) mView[FieldNo]).setFocus();
                } else if (mAcceptFields[FieldNo].mAcceptType == eDef.TREECTRL) {
                    ((eValueMaxTreeCtrl) mView[FieldNo]).setFocus();
                } else
                    ((eValueMaxEdit) mView[FieldNo]).setFocus();
            } else if (FieldNo == mNoOfAcceptFields)
                mProceedButton.requestFocus();
        } catch (Exception e) {
        }
    }

    // Initialize accept fields and UI state
    void Init(int Mode) {
        // Mode 1 comes from GenerateConstraintSet when the page is built; mode 0 is used after a
        // save, a delete or native result 999.
        initialiseAccept(mActivityNo, Mode, eApp.get().getUI(1));
        // Copies whatever initialiseAccept flagged in the shared array into the views.
        displayRecords();
        SetFocus(0);
        // Clearing both indexes makes the next focus gain count as the first entry, which
        // ProcessFieldChanged does not validate.
        mFieldLosingFocus = mFieldGainingFocus = -1;
        mCurrentFieldNo = 0;
    }

    // Generate the constraint set for the layout
    int GenerateConstraintSet(ConstraintLayout con) {
        // Sets the form background from the app colour resource.
        con.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorActivity));

        // The set is cloned from the layout after every view was added, so existing view IDs are
        // known to it.
        mConstraintSet = new ConstraintSet();
        mConstraintSet.clone(con);
        // Refetches the screen entries into the shared UI array, because
        // UpdateScreenConstraintSetEx reads the prompt positions from there.
        JniCrashGuard.safeJniCall("getScreenFields", () ->
                getScreenFields(mActivityNo, eApp.get().getUI(1)));
        UpdateScreenConstraintSetEx(con);
        UpdateAcceptConstraintSetEx();
        // Same ID formula as the button created in UpdateViews; with mID 3 it is 3999, clear of
        // field IDs, which start at 3500.
        mAcceptFields[mNoOfAcceptFields].mItemID = mID * 1000 + 999;
        // Hangs the button under the highest accept control; the other neighbours are set to -1,
        // which means the parent.
        mAcceptFields[mNoOfAcceptFields].mTopID = mLastID;
        mAcceptFields[mNoOfAcceptFields].mBottomID = -1;
        mAcceptFields[mNoOfAcceptFields].mLeftID = -1;
        mAcceptFields[mNoOfAcceptFields].mRightID = -1;

        // Only adds the button's constraints to the set; the applyTo at the end makes them take
        // effect.
        UpdateConstraintSet(con);
        // Wires the activity's next and scan buttons now that mView exists.
        InstallNextFieldButton();
        Init(1);
        // The fragment manager hides a new page until it is shown, which takes its focus away,
        // so field 0 is focused again once the page shows.
        mConstraintLayout.post(() -> SetFocus(0));
        // Second apply, needed because the button constraints were added after the accept layout
        // applied the set.
        mConstraintSet.applyTo(con);
        return 1;
    }

    // Build the prompts and accept controls of the given page
    int UpdateViews(int page) {
        // The activity number and ID come from the app state, not from the page argument.
        mActivityNo = eApp.mCurrentActivity;
        mID = eApp.mCurrentID;
        // Proceed button ID; getFieldNo maps it outside the field range.
        int buttonId = mID * 1000 + 999;
        JniCrashGuard.safeJniCall("getActivityDetails", () ->
                getActivityDetails(mActivityNo, eApp.get().getUI(1)));
        // Entry 0 of the shared array carries the activity header: the company name in mBuff, the
        // field count in mFieldInArrayNo and the title in mPrompt.
        eApp.mCorpName = eApp.get().mUI[0].mBuff;
        String companyName = eApp.mCorpName + "-" + eApp.mUserId;
        mActivity.mvCompanyName.setText(companyName);

        // The field count read here sizes every per-field array below.
        int noOfFields = eApp.get().mUI[0].mFieldInArrayNo;
        mNoOfAcceptFields = noOfFields;
        // One extra entry is kept for the proceed button
        mAcceptFields = new JniUserInterface[noOfFields + 1];
        // Focus flags get the same extra slot for the button.
        mFieldwiseFocus = new int[noOfFields + 1];
        // Runs to mNoOfAcceptFields inclusive so the trailing button entry is also allocated.
        for (int i = 0; i <= mNoOfAcceptFields; i += 1) {
            mAcceptFields[i] = new JniUserInterface();
            mFieldwiseFocus[i] = 0;
        }
        mTreeCtrlRecordsUpdated = new int[eApp.get().mUI[0].mFieldInArrayNo];
        for (int i = 0; i < eApp.get().mUI[0].mFieldInArrayNo; i += 1) {
            mTreeCtrlRecordsUpdated[i] = 0;
        }
        // Only real fields get a view slot; the button is tracked in mProceedButton.
        mView = new View[eApp.get().mUI[0].mFieldInArrayNo];
        mActivity.mvHeader.setText(eApp.get().mUI[0].mPrompt);

        // Screen arrays are fetched before the screen fields, and the shared array is then read
        // until its first invalid entry.
        JniCrashGuard.safeJniCall("getScreenArrays", () ->
                getScreenArrays(mActivityNo, eApp.get().getUI(1)));
        mNoOfScreenFields = 0;
        JniCrashGuard.safeJniCall("getScreenFields", () ->
                getScreenFields(mActivityNo, eApp.get().getUI(1)));
        // Only prompts of the requested page are created; a field on another page is skipped but
        // still counts as valid.
        for (int i = 0; eApp.get().mUI[i].mValid; i += 1) {
            if (eApp.get().mUI[i].mPage == page)
                createTextView(i);
        }

        JniCrashGuard.safeJniCall("getAcceptArrays", () ->
                getAcceptArrays(mActivityNo, eApp.get().getUI(1)));
        // Entry 0 is reset and told the capacity, count plus one, before getAcceptFields fills the
        // array.
        mAcceptFields[0].Init();
        mAcceptFields[0].mArraySize = mNoOfAcceptFields + 1;
        JniCrashGuard.safeJniCall("getAcceptFields", () ->
                getAcceptFields(mActivityNo, mAcceptFields));
        // Creates the page's controls and records the highest item ID, which becomes the button's
        // top neighbour.
        for (int i = 0; i < mNoOfAcceptFields; i += 1) {
            if (mAcceptFields[i].mPage == page) {
                createControl(mConstraintLayout, i);
                if (mAcceptFields[i].mItemID > mLastID)
                    mLastID = mAcceptFields[i].mItemID;
            }
        }
        // Buffers are filled only after every control exists.
        for (int i = 0; i < mNoOfAcceptFields; i += 1) {
            if (mAcceptFields[i].mPage == page)
                setFieldBuffer(i, mAcceptFields[i].mBuff);
        }
        // The proceed button is created only for page 0.
        if (page == 0)
            createButton(mConstraintLayout, buttonId);

        // Large indeterminate spinner with a generated ID, centred horizontally 32 px above the
        // layout's bottom, and kept gone until showProgress.
        mProgressBar = new ProgressBar(mConstraintLayout.getContext(), null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomMargin = 32;
        mProgressBar.setLayoutParams(params);
        mConstraintLayout.addView(mProgressBar);

        // Positions everything and initialises the record.
        GenerateConstraintSet(mConstraintLayout);
        return 1;
    }
// --- Data View, Registry, and DB helpers ---

    // Saves the fields flagged for the registry
    int updateRegistry() {
        // Loops over the accept count but reads the shared UI entries, saving prompt and buffer of
        // each valid entry flagged for the registry.
        eValueMaxRegistry reg = new eValueMaxRegistry(getContext());
        for (int i = 0; i < mNoOfAcceptFields; i += 1) {
            // Invalid entries are skipped rather than ending the loop.
            if (!eApp.get().mUI[i].mValid)
                continue;
            if ((eApp.get().mUI[i].mScope & eDef.defScopeUpdateRegistry) == 0)
                continue;
            reg.saveDeviceType(eApp.get().mUI[i].mPrompt, eApp.get().mUI[i].mBuff);
        }
        // Returns 1 on every path.
        return 1;
    }

    /**
     * Native calls that read and fill the JniUserInterface arrays they are given; results are read
     * back from those arrays, such as mRetValue, mErrorReported and mResponse on entry 0.
     */
    public native boolean getScreenArrays(
            int activityNo,
            JniUserInterface[] ui
    );

    public native boolean getActivityDetails(
            int activityNo,
            JniUserInterface[] ui
    );

    public native boolean getAcceptArrays(
            int activityNo,
            JniUserInterface[] ui
    );

    /**
     * Run by Init; the mode selects the start state of the record.
     */
    public native boolean initialiseAccept(
            int activityNo,
            int mode,
            JniUserInterface[] ui
    );

    public native boolean getScreenFields(int activityNo, JniUserInterface[] ui);

    public native boolean updateFiles(int activityNo, JniUserInterface[] ui);

    public native boolean deleteFiles(int activityNo, JniUserInterface[] ui);

    /**
     * Fills the report array that showReport counts until the first invalid entry.
     */
    public native boolean getReportDetails(int activityNo, JniReportInterface[] ri);

    public native boolean updateAcceptFields(int activityNo, JniUserInterface[] ui);

    public native boolean getAcceptFields(int activityNo, JniUserInterface[] ui);

    public native boolean processBeforeField(int activityNo, int fieldNo, JniUserInterface[] ui);

    /**
     * Takes the field number being left, its text, the last key code and the validation option
     * bits.
     */
    public native boolean setnValidateBuffer(int activityNo, int fieldNo, String buff, int lastKeyPressed, int option, JniUserInterface[] ui);

    /**
     * Receives the help dialog position minus one.
     */
    public native boolean reflectHelpSelection(int activityNo, int index, JniUserInterface[] ui);

    /**
     * Handles barcode fields in place of setnValidateBuffer.
     */
    public native boolean processScan(int activityNo, String buff, JniUserInterface[] ui);


    // Array to save focus details fieldwise
    public int mFieldwiseFocus[];
    /**
     * One counter per field, zeroed in UpdateViews.
     */
    public int mTreeCtrlRecordsUpdated[];

    // Fieldno of the accept which is gaining focus
    int mFieldGainingFocus = -1;
    // Fieldno of the accept which is losing focus
    int mFieldLosingFocus = -1;

    // Get the value present in the accept
    String getFieldBuffer(int fieldNo) {
        // Reads the value by view class; unlike the setter there is no exception guard, so the
        // field must have a view, which is why the proceed loop skips null views.
        if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLIST ||
                mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLISTEX) {
            // List fields report their selected item.
            return ((eValueMaxList) mView[fieldNo]).getSelectedItem().toString();
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOX ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOXEX ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKCTRL ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKBOXCTRL) {
            // Check-type fields report the string form of their selected items.
            return ((eValueMaxListCtrl) mView[fieldNo]).getSelectedItems().toString();
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOMST ||
                mAcceptFields[fieldNo].mAcceptType == eDef.COMBOID) {
            return ((eValueMaxComboBox) mView[fieldNo]).getText().toString();
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.TREECTRL) {
            // Tree fields report their selected text.
            return ((eValueMaxTreeCtrl) mView[fieldNo]).getSelectedText();
        } else
            return ((eValueMaxEdit) mView[fieldNo]).getText().toString();
    }

    // Set the value to the accept
    public int setFieldBuffer(int fieldNo, String buff) {
        // Writes by view class and returns 0 if any exception occurs, such as a missing view, else
        // 1.
        try {
            if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLIST ||
                    mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLISTEX) {
                ((eValueMaxList) mView[fieldNo]).setText(buff);

            } else if (mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOX ||
                    mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOXEX ||
                    mAcceptFields[fieldNo].mAcceptType == eDef.CHECKCTRL ||
                    mAcceptFields[fieldNo].mAcceptType == eDef.CHECKBOXCTRL) {
                ((eValueMaxListCtrl) mView[fieldNo]).setText(buff);
            } else if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOMST ||
                    mAcceptFields[fieldNo].mAcceptType == eDef.COMBOID) {
                ((eValueMaxComboBox) mView[fieldNo]).setText(buff);
            } else if (mAcceptFields[fieldNo].mAcceptType == eDef.TREECTRL) {
                eValueMaxTreeCtrl tree = ((eValueMaxTreeCtrl) mView[fieldNo]);
            } else
                ((eValueMaxEdit) mView[fieldNo]).setText(buff);

        } catch (Exception e) {
            // A failure here is reported only through the return value.
            return 0;
        }
        return 1;
    }

    /**
     * Prompt label; its ID is the screen entry's item ID so the screen constraints can position
     * it.
     */
    int createTextView(int fieldNo) {
        TextView textBox = new TextView(mConstraintLayout.getContext());
        textBox.setText(eApp.get().mUI[fieldNo].mPrompt);
        textBox.setGravity(Gravity.START);
        textBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) eDef.mTextSizeHeader);
        textBox.setId(eApp.get().mUI[fieldNo].mItemID);
        mConstraintLayout.addView(textBox);
        textBox.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
        // The 21 px height is replaced when the constraint set sizes the label to 1.8 character
        // heights.
        textBox.getLayoutParams().height = 21;
        return 1;
    }

    /**
     * Used for CHECKLISTBOX, CHECKLISTBOXEX, CHECKCTRL and CHECKBOXCTRL fields.
     */
    int createCheckControl(ConstraintLayout con, int fieldNo) {
        // Add Checkbox
        eValueMaxListCtrl listCtrl = new eValueMaxListCtrl(con.getContext(), this, fieldNo);
        listCtrl.setId(mAcceptFields[fieldNo].mItemID);
        // The items come from the field's descriptor; the second argument is true here, while
        // updateControlBuffers passes its own flag.
        listCtrl.updateItems(mAcceptFields[fieldNo], true);
        con.addView(listCtrl);

        // Focusable in touch mode so a tap moves focus and triggers the validation path.
        listCtrl.setFocusable(true);
        listCtrl.setFocusableInTouchMode(true);
        setOnFocusChangeListener(listCtrl, mAcceptFields[fieldNo].mItemID);
        mView[fieldNo] = listCtrl;
        return 1;
    }

    /**
     * Converts character columns to pixels; 2.5 columns at 9 px give 22.5, which rounds to 23.
     */
    int GetHPix(double unit) {
        return (int) Math.round(unit * eApp.mAverageWidth);
    }

    /**
     * Same conversion for rows, using the average character height.
     */
    int GetVPix(double unit) {
        return (int) Math.round(unit * eApp.mAverageHeight);
    }

    /**
     * Tree controls get no items here.
     */
    int createTreeControl(ConstraintLayout con, int fieldNo) {
        eValueMaxTreeCtrl treectrl = new eValueMaxTreeCtrl(con.getContext(), this, fieldNo);
        treectrl.setId(mAcceptFields[fieldNo].mItemID);
        con.addView(treectrl);

        treectrl.setFocusable(true);
        treectrl.setFocusableInTouchMode(true);

        setOnFocusChangeListener(treectrl, mAcceptFields[fieldNo].mItemID);
        mView[fieldNo] = treectrl;
        return 1;

    }

    /**
     * Used for COMBOLIST and COMBOLISTEX fields.
     */
    int createListBox(ConstraintLayout con, int fieldNo) {
        eValueMaxList list = new eValueMaxList(con.getContext(), this, fieldNo, false);

        list.setId(mAcceptFields[fieldNo].mItemID);
        con.addView(list);
        list.setFocusable(true);
        list.updateItems(mAcceptFields[fieldNo]);
        list.setFocusableInTouchMode(true);
        setOnFocusChangeListener(list, mAcceptFields[fieldNo].mItemID);
        mView[fieldNo] = list;
        return 1;
    }


    /**
     * Used for COMBOMST and COMBOID fields.
     */
    int createComboBox(ConstraintLayout con, int fieldNo) {

        eValueMaxComboBox comboBox = new eValueMaxComboBox(con.getContext(), this, fieldNo);
        comboBox.setId(mAcceptFields[fieldNo].mItemID);
        con.addView(comboBox);
        comboBox.setFocusable(true);
        comboBox.setFocusableInTouchMode(true);

        setOnFocusChangeListener(comboBox, mAcceptFields[fieldNo].mItemID);
        mView[fieldNo] = comboBox;
        return 1;
    }

    /**
     * Field IDs sit 500 above mID * 1000; with mID 3, ID 3502 gives field 2. This overload uses
     * the activity's mID and does no range check.
     */
    int getFieldNo(int ID) {
        ID -= (mActivity.mID * 1000 + 500);
        return ID;
    }

    /**
     * Range-checked form using the fragment's mID; prompts and the proceed button (offset 999) map
     * to -1 whenever the field count is below 500.
     */
    int getFieldNo(View v) {
        int fieldNo = v.getId() - (mID * 1000 + 500);
        if (fieldNo < 0 || fieldNo >= mNoOfAcceptFields)
            return -1;
        return fieldNo;
    }

    int createControl(ConstraintLayout con, int fieldNo) {

        // Picks the control class by accept type; every type not listed becomes an edit field.
        if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLIST ||
                mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLISTEX)
            return createListBox(con, fieldNo);
        else if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOMST ||
                mAcceptFields[fieldNo].mAcceptType == eDef.COMBOID) {
            return createComboBox(con, fieldNo);
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOX ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOXEX ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKBOXCTRL ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKCTRL) {
            return createCheckControl(con, fieldNo);
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.TREECTRL) {
            return createTreeControl(con, fieldNo);
        } else
            return createEditText(con, fieldNo);
    }

    /**
     * The edit receives the fragment and field number in its constructor.
     */
    int createEditText(ConstraintLayout con, int fieldNo) {
        eValueMaxEdit edit = new eValueMaxEdit(this, fieldNo);
        con.addView(edit);
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        setOnFocusChangeListener(edit, mAcceptFields[fieldNo].mItemID);
        mView[fieldNo] = edit;

        return 1;
    }

    // Check if a string is blank
    boolean CheckBlankString(String text) {
        // Null, empty and whitespace-only text all count as blank.
        return text == null || text.trim().isEmpty();
    }

    private int ReflectJumpMode(int fieldNo, int retValue) {
        // Skip codes -1 and -2 from the upper-case setting pass through unchanged.
        if (retValue == -1 || retValue == -2)
            return retValue;

        // For fields flagged by a jump-mode update, a non-zero option keeps focus; with option 0 a
        // filled field returns -1 and is jumped over.
        if ((mAcceptFields[fieldNo].mScope & eDef.defScopeJumpModeUpdated) != 0) {
            if (mAcceptFields[fieldNo].mOption != 0)
                return 1;
            else {
                // A blank field takes focus, a filled one is jumped over
                if (CheckBlankString(getFieldBuffer(fieldNo)))
                    return 1;
                return -1;
            }
        }
        // Fields without the flag keep the incoming value.
        return retValue;
    }

    // Flag to enable/disable jump modes
    boolean mEnableJumpMode = false;


    private boolean ReflectUpperCase(View editTxt) {
        // Runs native pre-field processing for fields 1 to count - 1; field 0 does not get it.
        int fieldNo = getFieldNo(editTxt);

        if (fieldNo > 0 && fieldNo < mNoOfAcceptFields)
            processBeforeField(fieldNo);

        // mUpperCase doubles as a skip code: -1 or -2 means focus must pass over this field.
        int retValue = mAcceptFields[fieldNo].mUpperCase;

        // Jump mode may turn a non-skip value into a skip for filled fields.
        if (mEnableJumpMode)
            retValue = ReflectJumpMode(fieldNo, retValue);

        // retValue is not updated in the loop, so it walks forward until it finds a field whose
        // code is not a skip; with fields 2 and 3 skipped and 4 not, focus moves from 2 to 4.
        while (retValue == -1 || retValue == -2) {
            // Marks the loss of focus as requested, so the focus handlers consume it without
            // validating.
            mFieldwiseFocus[fieldNo] |= eDef.defClearFocusRequested;
            ClearFocus(fieldNo);
            // Skipping past the last field lands on the proceed button.
            if (fieldNo == mNoOfAcceptFields - 1) {
                SetFocus(fieldNo + 1);
                return true;
            }
            fieldNo += 1;
            if (mAcceptFields[fieldNo].mUpperCase != -1 && mAcceptFields[fieldNo].mUpperCase != -2) {
                mCurrentFieldNo = fieldNo;
                SetFocus(fieldNo);
                return true;
            }
        }
        // False means the field keeps focus and the caller continues with it.
        return false;

    }

    private boolean ReflectFocus(View editTxt, int retValue) {
        // Out-of-range views return true with nothing done.
        int fieldNo = getFieldNo(editTxt);
        if (fieldNo < 0 || fieldNo > mNoOfAcceptFields)
            return true;
        // Clears pending flags on every other field so stale requests cannot swallow a later real
        // focus change.
        for (int i = 0; i < mNoOfAcceptFields; i += 1) {
            if (i != fieldNo)
                mFieldwiseFocus[i] = 0;
        }

        // Returns as soon as focus was moved on to another field.
        if (ReflectUpperCase(editTxt))
            return true;

        displayHelpPrompt(fieldNo);


        // Treats the move as a Return key for the next validation.
        mLastKeyPressed = eDef.def_RETURN;
        if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLIST ||
                mAcceptFields[fieldNo].mAcceptType == eDef.COMBOLISTEX) {
            eValueMaxList list = ((eValueMaxList) mView[fieldNo]);
            // Flags the gain that setFocus will cause, so ProcessFieldChanged consumes it instead
            // of starting validation again.
            mFieldwiseFocus[fieldNo] |= eDef.defFocusRequested;
            list.setFocus();
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOX ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKLISTBOXEX ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKCTRL ||
                mAcceptFields[fieldNo].mAcceptType == eDef.CHECKBOXCTRL) {
            eValueMaxListCtrl listCtrl = ((eValueMaxListCtrl) mView[fieldNo]);
            mFieldwiseFocus[fieldNo] |= eDef.defFocusRequested;
            listCtrl.setFocus();
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.COMBOMST ||
                mAcceptFields[fieldNo].mAcceptType == eDef.COMBOID) {
            eValueMaxComboBox cmb = ((eValueMaxComboBox) mView[fieldNo]);
            mFieldwiseFocus[fieldNo] |= eDef.defFocusRequested;
            cmb.setFocus();
        } else if (mAcceptFields[fieldNo].mAcceptType == eDef.TREECTRL) {
            eValueMaxTreeCtrl tree = ((eValueMaxTreeCtrl) mView[fieldNo]);
            tree.setFocus();
        } else {
            eValueMaxEdit edit = (eValueMaxEdit) mView[fieldNo];

            mFieldwiseFocus[fieldNo] |= eDef.defFocusRequested;
            edit.setFocus();
        }

        return true;
    }

    /**
     * Result holder written inside the JNI lambdas, from the main thread or from a worker thread.
     */
    boolean result = false;

    // Run the native pre-field processing and reflect its result on the main thread
    private boolean processBeforeField(int FieldNo) {

        // The native call runs on the caller's thread, and its return code is read right after it.
        JniCrashGuard.safeJniCall("processBeforeField", () -> {
            result = processBeforeField(mActivityNo, FieldNo, eApp.get().getUI(1));
        });

        // Captured before posting, so the posted code works on this call's return code.
        int RetValue = eApp.get().mUI[0].mRetValue;
        // Dialogs, focus changes and view updates are posted to the main looper because this can
        // run off the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A shown error dialog stops handling here and the gaining field gives up focus;
                // ErrorMessageEx returns true only for a null response.
                // Either index is -1 while no field has been left since the record started.
                if (eApp.get().mUI[0].mErrorReported) {
                    // A false result means a dialog is now open.
                    if (!ErrorMessageEx(eApp.get().mUI[0].mResponse)) {
                        if (mFieldGainingFocus >= 0) {
                            mFieldwiseFocus[mFieldGainingFocus] |= eDef.defClearFocusRequested;
                            mView[mFieldGainingFocus].clearFocus();
                        }
                        return;
                    }
                }
                // The help grid was filled: focus goes back to the field being left, that field
                // becomes the help target and the help dialog opens.
                if (RetValue == eDef.defHelpGridUpdated) {
                    if (mFieldGainingFocus >= 0) {
                        mFieldwiseFocus[mFieldGainingFocus] |= eDef.defClearFocusRequested;
                        mView[mFieldGainingFocus].clearFocus();
                    }
                    if (mFieldLosingFocus >= 0) {
                        mFieldwiseFocus[mFieldLosingFocus] |= eDef.defFocusRequested;
                        mView[mFieldLosingFocus].requestFocus();
                    }

                    mHelpField = mFieldLosingFocus;
                    showHelp();
                } else if (RetValue == eDef.defDeleteRecord) {
                    displayRecords();
                    DeleteRecord();
                } else
                    displayRecords();
            }
        });

        return true;
    }

    public boolean ProcessFieldChanged(View view, boolean hasFocus, boolean show) {
        // Views that are not accept fields take no part in validation.
        int fieldNo = getFieldNo(view);

        if (fieldNo == -1)
            return false;

        if (!hasFocus) {
            // A loss that code requested is consumed; the XOR clears the bit because it is known
            // to be set.
            if ((mFieldwiseFocus[fieldNo] & eDef.defClearFocusRequested) != 0) {
                mFieldwiseFocus[fieldNo] ^= eDef.defClearFocusRequested;
                return true;
            }
        } else {
            // Each real gain updates the current field and the status line before any consumption
            // check.
            mCurrentFieldNo = fieldNo;
            displayHelpPrompt(fieldNo);
            // A gain that code requested is consumed here.
            if ((mFieldwiseFocus[fieldNo] & eDef.defFocusRequested) != 0) {
                mFieldwiseFocus[fieldNo] ^= eDef.defFocusRequested;
                return true;
            }
        }

        // Read on the main thread before any background work starts.
        String text = getFieldBuffer(fieldNo);
        if (!hasFocus) {
            mFieldLosingFocus = fieldNo;
            mSavedText = text;
        }

        if (hasFocus) {
            // With no field left since Init, there is nothing to validate, so only skip rules and
            // focus are applied.
            if (mFieldLosingFocus == -1) {
                ReflectFocus(view, 0);
                return true;
            }
            mFieldGainingFocus = fieldNo;
            // Moving backwards is not validated; going from field 4 to field 2 leaves field 4
            // unchecked.
            if (fieldNo < mFieldLosingFocus)
                return true;
            // Option bits 3 are written into the shared entry of the field being left.
            eApp.get().mUI[mFieldLosingFocus].mOption = (defValidateDefault | defValidateResponse);
            result = false;
            // A new single-thread executor per change; shutdown below lets the submitted task
            // finish and then ends the thread.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // --- BACKGROUND THREAD ---
                if (mAcceptFields[mFieldLosingFocus].mAcceptType == eDef.BARCODE) {
                    ProcessScan(mSavedText);
                } else {
                    JniCrashGuard.safeJniCall("setnValidateBuffer", () -> {
                        result = setnValidateBuffer(
                                mActivityNo,
                                mFieldLosingFocus,
                                mSavedText,
                                mLastKeyPressed,
                                defValidateDefault | defValidateResponse,
                                eApp.get().getUI(1)
                        );
                    });
                }

                // mRetValue is read on the worker thread right after the native call.
                int RetValue = eApp.get().mUI[0].mRetValue;

                new Handler(Looper.getMainLooper()).post(() -> {
                    if (eApp.get().mUI[0].mErrorReported) {
                        // When an error dialog opens, the gaining field gives up focus, so the
                        // user stays on the field being left.
                        if (!ErrorMessageEx(eApp.get().mUI[0].mResponse)) {
                            mFieldwiseFocus[mFieldGainingFocus] |= eDef.defClearFocusRequested;
                            mView[mFieldGainingFocus].clearFocus();
                            return;
                        }
                    }

                    // A report result switches the activity to report display.
                    if (RetValue == eDef.defReportGenerated) {
                        showReport();
                    } else if (RetValue == 999) {
                        Init(0);
                    } else if (RetValue == eDef.defHelpGridUpdated) {
                        mFieldwiseFocus[mFieldGainingFocus] |= eDef.defClearFocusRequested;
                        mView[mFieldGainingFocus].clearFocus();
                        mFieldwiseFocus[mFieldLosingFocus] |= eDef.defFocusRequested;
                        mView[mFieldLosingFocus].requestFocus();
                        mHelpField = mFieldLosingFocus;
                        showHelp();
                    } else if (RetValue == eDef.defDeleteRecord) {
                        displayRecords();
                        DeleteRecord();
                    } else {
                        // In the normal case the views are refreshed, then ReflectFocus applies
                        // skip rules to the gaining field.
                        displayRecords();
                        ReflectFocus(view, RetValue);
                    }

                    // Runs after every branch except the error return.
                    displayHelpPrompt(mCurrentFieldNo);
                    mLastKeyPressed = eDef.def_RETURN;
                });
            });
            // The method returns at once; validation finishes later on the main thread.
            executor.shutdown();
        }
        return true;
    }

    /**
     * Runs the native scan on the caller's thread; ProcessFieldChanged calls it from its worker
     * thread.
     */
    public void ProcessScan(String buff) {
        JniCrashGuard.safeJniCall("processScan", () -> {
            result = processScan(mActivityNo, buff, eApp.get().getUI(1));
        });


        // Return code captured before the post.
        int RetValue = eApp.get().mUI[0].mRetValue;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // --- MAIN THREAD ---
                if (eApp.get().mUI[0].mErrorReported) {
                    // The error shows as a toast, in the status line and in a dialog.
                    Toast.makeText(mActivity, eApp.get().mUI[0].mResponse, Toast.LENGTH_SHORT).show();
                    displayHelpPrompt(eApp.get().mUI[0].mResponse);
                    // Clearing the index makes the next focus gain count as a first entry, so it
                    // is not validated again.
                    mFieldLosingFocus = -1;
                    ErrorMessageEx(eApp.get().mUI[0].mResponse);
                }
                // Views are refreshed whether or not an error was reported.
                displayRecords();
            }
        });
    }

    // Set focus, key and touch listeners on a view
    public boolean setOnFocusChangeListener(View editTxt, int itemId) {
        // One listener wires focus, key and touch handling; the itemId argument is not read.
        editTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int fieldNo = getFieldNo(v);
                if (fieldNo != -1) {

                    // A field's focus loss ends here after toggling defLayout and dropping any
                    // pending clear request; only focus gains, and views outside the field range,
                    // reach ProcessFieldChanged.
                    if (!hasFocus) {

                        mFieldwiseFocus[fieldNo] ^= eDef.defLayout;
                        if ((mFieldwiseFocus[fieldNo] & eDef.defClearFocusRequested) != 0) {
                            mFieldwiseFocus[fieldNo] ^= eDef.defClearFocusRequested;
                        }
                        return;
                    }
                    // Gains set both the current-layout bit and the visited bit.
                    mFieldwiseFocus[fieldNo] |= eDef.defLayout;
                    mFieldwiseFocus[fieldNo] |= eDef.defLayoutVisited;
                }

                ProcessFieldChanged(v, hasFocus, true);
            }
        });

        editTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up events are recorded, so the validator sees the key that finished the
                // entry.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    mLastKeyPressed = keyCode;
                // Returning false leaves key handling to the view.
                return false;
            }
        });

        editTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The raw action is stored first; down, up and move then replace it with 2, 1 and
                // 4, and other actions keep the raw value.
                mLastTouchEvent = event.getAction();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchEvent = mTouchDown;
                        break;
                    case MotionEvent.ACTION_UP:
                        mLastTouchEvent = mTouchUp;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mLastTouchEvent = mTouchMove;
                        break;
                }
                // Returning false lets normal touch handling, including focus, continue.
                return false;
            }
        });
        return true;
    }

// --- UI Utility & Flow ---

    private void InstallNextFieldButton() {
        // Find the button in the main activity's layout
        mNextButton = mActivity.findViewById(R.id.next_button);
        // Both buttons live in the activity layout, not in this fragment.
        mScanButton = mActivity.findViewById(R.id.scan_button);

        // On devices with a hardware scanner the scan button only stays hidden.
        if ((eApp.mDeviceType & eDef.defDeviceBarcodeScanner) != 0) {
            if (mScanButton != null) {
                // Ensure button is hidden initially
                mScanButton.setVisibility(View.GONE);
            }
        } else {
            if (mScanButton != null) {
                // Otherwise a click starts the camera reader on the edit view of mBarcodeField;
                // displayRecords shows the button once a field becomes the barcode field and
                // camera permission exists.
                mScanButton.setOnClickListener(v -> {
                    eValueMaxEdit barcodeEdit = (eValueMaxEdit) mView[mBarcodeField];
                    eValueMaxBarcodeReader barcodeReader = new eValueMaxBarcodeReader(getContext(), barcodeEdit, this);
                    barcodeReader.startCamera();
                });
                // Ensure button is hidden initially
                mScanButton.setVisibility(View.GONE);
            }
        }


        // The next button is optional in the layout.
        if (mNextButton != null) {
            // Set the click listener for the button
            mNextButton.setOnClickListener(v -> onNextFieldButton());
        }
    }

    /**
     * Moves focus to the next field on the form.
     * If the current field is the last one, it moves focus to the "Proceed" button.
     */
    private void onNextFieldButton() {
        // Ensure the view array is not null and we are not on the "Proceed" button
        if (mView != null && mCurrentFieldNo < mNoOfAcceptFields) {
            // Clearing focus first lets the focus handlers see the move.
            mView[mCurrentFieldNo].clearFocus();
            int nextFieldIndex = mCurrentFieldNo + 1;

            // Past the last field, focus goes to the proceed button, and scrolling is posted so
            // getTop reflects the finished layout.
            if (nextFieldIndex == mNoOfAcceptFields) {
                if (mProceedButton != null) {
                    mProceedButton.requestFocus();
                    // Scroll the view down to make the button visible
                    mProceedButton.post(() -> {
                        final ScrollView scrollView = mActivity.findViewById(R.id.scrollView);
                        if (scrollView != null) {
                            scrollView.smoothScrollTo(0, mProceedButton.getTop());
                        }
                    });
                }
            } else if (nextFieldIndex < mView.length) {
                View nextView = mView[nextFieldIndex];
                if (nextView != null) {
                    nextView.requestFocus();
                }
            }
        }
    }


    /**
     * Writes any text, including a native error response, to the status line if the layout has
     * one.
     */
    private void displayHelpPrompt(String helpString) {
        TextView statusTextView = mActivity.findViewById(R.id.status_text);
        if (statusTextView != null) {
            statusTextView.setText(helpString);
        }
    }

    // Displays the help prompt for the currently focused field
    private void displayHelpPrompt(int fieldNo) {
        // Field numbers up to the count are accepted, so the button's trailing descriptor can
        // supply help text; a null help string leaves the status line unchanged.
        if (fieldNo < 0 || fieldNo > mNoOfAcceptFields || mAcceptFields[fieldNo].mHelpString == null)
            return;
        final String helpString = mAcceptFields[fieldNo].mHelpString;

        TextView statusTextView = mActivity.findViewById(R.id.status_text);
        if (statusTextView != null) {
            statusTextView.setText(helpString);
        }
    }



    /**
     * Reloads a check-type control only when its shared entry is flagged; the CHECKCTRL test is
     * bitwise, so any type sharing those bits qualifies.
     */
    boolean updateControlBuffers(int fieldNo) {
        if ((eApp.get().mUI[fieldNo].mScope & eDef.defScopeCtrlBufferUpdated) != 0) {
            if ((mAcceptFields[fieldNo].mAcceptType & eDef.CHECKCTRL) != 0) {
                eValueMaxListCtrl list = (eValueMaxListCtrl) mView[fieldNo];
                boolean ctrl = false;
                // The init flag is passed on to updateItems.
                if ((eApp.get().mUI[fieldNo].mScope & eDef.defScopeInitCtrlBuffer) != 0) {
                    ctrl = true;
                }
                list.updateItems(eApp.get().mUI[fieldNo], ctrl);
                // True means the control was reloaded.
                return true;
            }
        }
        return false;

    }


    // Load record into the form for display/edit
    int displayRecords() {
        // Applies each update flagged in the shared entries to the field descriptors and views;
        // invalid entries are skipped.
        for (int i = 0; i < mNoOfAcceptFields; i += 1) {
            if (!eApp.get().mUI[i].mValid)
                continue;
            // New upper-case or skip codes replace the field's value.
            if ((eApp.get().mUI[i].mScope & eDef.defScopeUpperCaseUpdated) != 0) {
                mAcceptFields[i].mUpperCase = eApp.get().mUI[i].mUpperCase;
            }

            // Any field flagged this way turns jump mode on for the whole form; nothing here turns
            // it off.
            if ((eApp.get().mUI[i].mScope & eDef.defScopeJumpModeUpdated) != 0) {
                mAcceptFields[i].mScope |= eDef.defScopeJumpModeUpdated;
                mAcceptFields[i].mOption = eApp.get().mUI[i].mOption;
                mEnableJumpMode = true;
            }
            //Update new AcceptType
            if ((eApp.get().mUI[i].mScope & eDef.defScopeUpdateAcceptType) != 0) {
                mAcceptFields[i].mAcceptType = eApp.get().mUI[i].mAcceptType;
                mBarcodeField = i;
                // Check and show/hide the button based on device type and permission
                if ((eApp.mDeviceType & eDef.defDeviceBarcodeScanner) == 0) {
                    checkCameraPermissionAndShowButton();
                }
            }
            //Update Control Buffer
            if ((eApp.get().mUI[i].mScope & eDef.defScopeCtrlBufferUpdated) != 0) {
                // Control buffers are reloaded only for check-type fields.
                if ((mAcceptFields[i].mAcceptType & eDef.CHECKCTRL) != 0) {
                    updateControlBuffers(i);
                }
            }

            // Buffer updates are written last, after type and item changes.
            if ((eApp.get().mUI[i].mScope & eDef.defScopeBufferUpdated) != 0) {

                try {
                    setFieldBuffer(i, eApp.get().mUI[i].mBuff);
                } catch (Exception e) {
                    // A throw stops the loop and returns 0, leaving later fields unchanged.
                    return 0;
                }
            }
        }
        return 1;
    }

    int showReport() {

        // Mode 'R' with the fragment detached switches the activity to report display; reports are
        // counted up to the first invalid entry.
        mPosition = -1;
        mActivity.mMode = 'R';
        // commitNow detaches at once, before the reports are counted and the adapter refreshed.
        mActivity.getSupportFragmentManager().beginTransaction().detach(this).commitNow();

        mActivity.mNoOfReports = 0;
        JniCrashGuard.safeJniCall("getReportDetails", () -> {
            getReportDetails(mActivity.mActivityNo, eApp.get().getRI(1));
        });

        int count = 0;
        // Counts reports until the first invalid entry.
        while (eApp.get().mRI[count].mValid) {
            mActivity.mNoOfReports += 1;
            count += 1;
        }

        // Refreshes the activity's adapter to show the reports.
        mActivity.mAdapter.refreshAdapter(false);
        return 1;
    }

    int showHelp() {

        // Help mode also resets the position and the report count before the dialog opens.
        mPosition = -1;
        // Mode 'H' marks help display.
        mActivity.mMode = 'H';
        mActivity.mNoOfReports = 0;
        showHelpDialog(mActivityNo);

        return 1;
    }

    private void showHelpDialog(int activityNo) {
        // The dialog hands back the chosen position through this callback.
        eValueMaxHelp.show(mActivity, activityNo, newSelection -> {
            updateSelectedHelpValue(newSelection);
        });
    }

    private void updateSelectedHelpValue(int position) {
        // A negative position means nothing was chosen; only focus is restored.
        if (position >= 0) {
            // make JNI call
            JniCrashGuard.safeJniCall("reflectHelpSelections", () -> {
                // The native index is one less than the dialog position.
                reflectHelpSelection(mActivityNo, position - 1, eApp.get().getUI(1));
            });

                // Copies every buffer the selection changed into the views and returns on the
                // first failure without restoring focus.
                for (int i = 0; i < mNoOfAcceptFields; i++) {
                if (!eApp.get().mUI[i].mValid) continue;
                if ((eApp.get().mUI[i].mScope & eDef.defScopeBufferUpdated) != 0) {
                    try {
                        setFieldBuffer(i, eApp.get().mUI[i].mBuff);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }
        // Focus goes back to the field that requested help.
        SetFocus(mHelpField);
        mLastKeyPressed = eDef.def_RETURN;
    }




    /**
     * Created only on page 0; its ID is mID * 1000 + 999.
     */
    Button mProceedButton;
    public int createButton(ConstraintLayout con, int itemId) {
        mProceedButton = new Button(con.getContext());
        mProceedButton.setText("Proceed");
        mProceedButton.setGravity(Gravity.CENTER);
        mProceedButton.setId(itemId);
        con.addView(mProceedButton);
        int color = ContextCompat.getColor(getContext(), R.color.colorButton);
        mProceedButton.setBackgroundColor(color);
        mProceedButton.setTextColor(Color.WHITE);
        // Saving runs off the main thread, with a spinner shown and the button disabled until the
        // result is posted back.
        mProceedButton.setOnClickListener(v -> {
            showProgress();
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                try {
                    eApp.get().getUI(1);
                    // Copies each view's text into the shared entries and marks them valid; fields
                    // without a view keep what their validation stored.
                    for (int i = 0; i < mNoOfAcceptFields; i++) {
                        // A field on another page has no view here; the native record keeps the
                        // value that its validation stored.
                        if (mView[i] == null)
                            continue;
                        String buffer = getFieldBuffer(i);
                        eApp.get().mUI[i].mBuff = buffer;
                        eApp.get().mUI[i].mValid = true;
                    }

                    // Accept fields are passed to native code first, then the files are updated.
                    JniCrashGuard.safeJniCall("updateAcceptFields", () ->
                            updateAcceptFields(mActivityNo, eApp.get().getUI(0)));
                    JniCrashGuard.safeJniCall("updateFiles", () ->
                            updateFiles(mActivityNo, eApp.get().getUI(1)));

                    mainHandler.post(() -> {
                        hideProgress();
                        // On a reported error with a dialog shown, the gaining field gives up
                        // focus and nothing else happens.
                        if (eApp.get().mUI[0].mErrorReported && !ErrorMessageEx(eApp.get().mUI[0].mResponse)) {
                            // -1 while no field has been left since the record started
                            if (mFieldGainingFocus >= 0) {
                                mFieldwiseFocus[mFieldGainingFocus] |= eDef.defClearFocusRequested;
                                mView[mFieldGainingFocus].clearFocus();
                            }
                            return;
                        }
                        int RetValue = eApp.get().mUI[0].mRetValue;
                        // The return code is treated as bits: a report takes precedence; otherwise
                        // the registry bit saves flagged fields, mToContinue 0 finishes the
                        // activity, and the record-updated bit restarts in mode 0.
                        if ((eDef.defReportGenerated & RetValue) != 0) {
                            showReport();
                        } else {
                            if ((eDef.defScopeUpdateRegistry & RetValue) != 0)
                                updateRegistry();
                            if (eApp.get().mUI[0].mToContinue == 0)
                                mActivity.finish();
                            if ((RetValue & eDef.defRecordUpdated) != 0)
                                Init(0);
                        }
                    });
                } catch (Exception e) {
                    // Any exception only hides the spinner and re-enables the button; no error is
                    // shown.
                    mainHandler.post(this::hideProgress);
                }
            });
            executor.shutdown();
        });
        return 1;
    }

    /**
     * Disabling the button keeps a second click from starting another save while one runs.
     */
    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProceedButton.setEnabled(false);
    }

    private void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
        mProceedButton.setEnabled(true);
    }

    /**
     * Returns true only for a null response; otherwise it shows a non-cancelable dialog and
     * returns false without waiting for it.
     */
    boolean ErrorMessageEx(String res) {
        if (res == null)
            return true;
        AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
        dlg.setTitle("TorsaTia eValueMaxAI");
        dlg.setMessage(res);
        dlg.setIcon(android.R.drawable.ic_dialog_alert);
        dlg.setCancelable(false);
        dlg.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {

                        dialog.dismiss();
                        // After OK, focus returns to the field being left with its gain flagged,
                        // and ReflectFocus re-applies the skip rules; the index is -1 when no
                        // field has been left yet.
                        if (mFieldLosingFocus >= 0) {
                            mFieldwiseFocus[mFieldLosingFocus] |= eDef.defFocusRequested;
                            mView[mFieldLosingFocus].requestFocus();
                            ReflectFocus(mView[mFieldLosingFocus], 0);
                        }
                    }
                });

        AlertDialog dialog = dlg.create();
        dialog.setCancelable(false);

        // A failure to show the dialog is only logged.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e("ErrorMessageEx", "Dialog failed to show", e);
        }
        return false;
    }

    @Override
    public void onResume() {
        // The receiver lives only while the fragment is resumed; onPause unregisters it.
        super.onResume();

        // Normal device → do nothing
        if ((eApp.mDeviceType & eDef.defDeviceNormal) != 0) {
            // The normal-device bit is checked first and wins over any scanner bit.
            return;
        }

        // --- CipherLab handling ---
        if ((eApp.mDeviceType & eDef.defDeviceCipherLab) != 0) {
            // A new receiver is registered on each resume for scanner devices, given this fragment
            // and the activity number.
            scanReceiver = new CipherLabScanReceiver(requireContext(), this, mActivityNo);

            IntentFilter cipherFilter = new IntentFilter("com.cipherlab.barcodebase.intent.action.DATA_SCAN");
            requireActivity().registerReceiver(scanReceiver, cipherFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    // Unregister the receiver
    @Override
    public void onPause() {
        // Nulling the field after unregistering keeps a later pause from unregistering it twice.
        super.onPause();
        if (scanReceiver != null) {
            requireActivity().unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    /**
     * Uses entry 0's response as the question; Yes deletes and restarts the record in mode 0.
     */
    private void DeleteRecord() {
        deleteConfirm(eApp.get().mUI[0].mResponse, new ConfirmCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    JniCrashGuard.safeJniCall("deleteFiles", () -> {
                        deleteFiles(mActivityNo, eApp.get().getUI(1));
                    });

                    Init(0);
                } else {
                    // Either index is -1 when pre-field processing asked before any field was left
                    if (mFieldGainingFocus >= 0) {
                        mFieldwiseFocus[mFieldGainingFocus] |= eDef.defClearFocusRequested;
                        mView[mFieldGainingFocus].clearFocus();
                    }
                    if (mFieldLosingFocus >= 0) {
                        mFieldwiseFocus[mFieldLosingFocus] |= eDef.defFocusRequested;
                        mView[mFieldLosingFocus].requestFocus();
                    }
                }
            }
        });
    }

    //Camera Button
    private void checkCameraPermissionAndShowButton() {
        // With permission, the scan button is shown at once; otherwise the system request is made
        // and onRequestPermissionsResult shows it.
        Context context = requireContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Permission is already granted, show the button
            mScanButton.setVisibility(View.VISIBLE);
        } else {
            // Permission not granted, ask for it
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
        }
    }

    /**
     * Results for other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            // An empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, now show the button
                mScanButton.setVisibility(View.VISIBLE);
            } else {
                // Permission was denied
                Toast.makeText(requireContext(), "Camera permission is required to scan.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only Yes or No closes it, and each runs the callback
     * once.
     */
    public void deleteConfirm(String message, final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("TorsaTia eValueMaxAI");
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);

        // Positive button click listener
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            callback.onResult(true); // Call back with true for Yes
        });

        // Negative button click listener
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
            callback.onResult(false); // Call back with false for No
        });

        // Display the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Callback interface to handle the result of the deleteConfirm method
    public interface ConfirmCallback {
        /**
         * Receives true for Yes and false for No.
         */
        void onResult(boolean result);
    }
}

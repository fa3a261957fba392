/*
 * Builds the program menu from the native engine's answer and opens the chosen form. onCreate has
 * getMenuOptions fill eApp's shared UI array, copies each valid entry's id, prompt and format into
 * parallel lists, and hands them to eValueMaxRecycler. Pressing invoke with an id in program_id
 * asks the adapter to call that option. On success the id, activity number and format go into
 * eApp's static fields before eValueMaxActivity starts, and that activity reads them there. Speech
 * input only fills program_id; the user still has to press invoke.
 */
package com.torsatia.evaluemaxai;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torsatia.evaluemaxai.databinding.ActivityEvaluemaxclientBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of programs that LoginActivity opens after login. The engine lists the options; an
 * option's icon, or its id typed into program_id and invoked, opens its form.
 */
public class eValueMaxClient extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks to pick out the speech result.
     */
    private static final int REQUEST_SPEECH = 1;

    private ActivityEvaluemaxclientBinding mBinding;
    private eValueMaxRecycler mAdapter;
    /**
     * mNames, mFormats and mOptionIDs are parallel: index i in each describes the same menu
     * option.
     */
    private final List<String> mNames = new ArrayList<>();
    private final List<String> mFormats = new ArrayList<>();
    private int[] mOptionIDs;
    /**
     * Activity number returned by callOption; -1 means the engine refused the option.
     */
    private int mActivityNo;

    public native boolean getMenuOptions(JniUserInterface[] ui);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityEvaluemaxclientBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        JniCrashGuard.safeJniCall("getMenuOptions", () -> getMenuOptions(eApp.get().getUI(1)));
        List<Integer> ids = new ArrayList<>();
        // The loop stops at the array size or at the first entry whose mValid is false, so entries
        // after a gap are not listed.
        for (int i = 0; i < eApp.get().getArraySize() && eApp.get().mUI[i].mValid; i++) {
            ids.add(eApp.get().mUI[i].mItemID);
            mNames.add(eApp.get().mUI[i].mPrompt);
            mFormats.add(eApp.get().mUI[i].mBuff);
        }
        mOptionIDs = new int[ids.size()];
        int[] images = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            mOptionIDs[i] = ids.get(i);
            // Every option gets the same stock platform icon.
            images[i] = android.R.drawable.ic_menu_agenda;
        }
        mAdapter = new eValueMaxRecycler(mNames, images, mOptionIDs, mFormats);
        mBinding.recylerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recylerView.setAdapter(mAdapter);

        mBinding.invoke.setOnClickListener(v -> invokeProgram());
        mBinding.voiceButton.setOnClickListener(v -> startSpeechInput());
    }

    // Opens the option whose id is typed in program_id, as a tap on its icon does
    private void invokeProgram() {
        int option;
        try {
            // Blank or non-numeric input returns with no message.
            option = Integer.parseInt(mBinding.programId.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        // The lambda assigns a field because a lambda cannot write a local variable.
        JniCrashGuard.safeJniCall("callOption", () ->
                mActivityNo = mAdapter.callOption(option, eApp.get().getUI(1)));
        if (mActivityNo == -1) {
            // On refusal the engine's text in the first UI entry is shown as a toast.
            Toast.makeText(this, eApp.get().mUI[0].mResponse, Toast.LENGTH_SHORT).show();
            return;
        }
        eApp.mCurrentID = option;
        eApp.mCurrentActivity = mActivityNo;
        // The format comes from the entry with the same id. With no match eApp.mFormat keeps its
        // earlier value, and with duplicate ids the last match wins.
        for (int i = 0; i < mOptionIDs.length; i++) {
            if (mOptionIDs[i] == option)
                eApp.mFormat = mFormats.get(i);
        }
        startActivity(new Intent(this, eValueMaxActivity.class));
    }

    private void startSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(intent, REQUEST_SPEECH);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Speech input is not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SPEECH || resultCode != RESULT_OK || data == null)
            return;
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Only the first transcript is kept, and it is written into program_id.
        if (results != null && !results.isEmpty())
            mBinding.programId.setText(results.get(0));
    }
}

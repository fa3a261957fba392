/*
 * Collects server, user, password, corporate ID and beginning date on a login screen and checks
 * them through native methods loaded at creation. Moving focus from one field to another queues a
 * check of the field that lost focus on a single background thread. The results set validity
 * flags, and any failure posts an alert to the main thread. The login button runs the corporate
 * check and then the login check, in that order, on the same thread. Only when both return nonzero
 * does it store the user and corporate ID, save the entered details and open the client screen.
 */
package com.torsatia.evaluemaxai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends AppCompatActivity
{
    private EditText mServerView;
    private EditText mUserView;
    private EditText mPasswordView;
    private EditText mCorporateIDView;
    private EditText mBeginningDateView;
    private ProgressBar loading;
    private Button login;
    /**
     * One worker thread means field checks and login checks run one at a time, in the order they
     * were queued, and never overlap.
     */
    private final ExecutorService backgroundExecutor =
            Executors.newSingleThreadExecutor();
    /**
     * Background tasks post UI work through this handler because views, toasts and dialogs are
     * only touched on the main thread.
     */
    private final Handler uiHandler =
            new Handler(Looper.getMainLooper());

    private Button mButton;
    /**
     * Both are written inside the native-call lambdas on the worker thread and read there right
     * after; each click resets them so an earlier attempt's result cannot carry over.
     */
    boolean corporateValid;
    boolean loginValid;


    /**
     * Per-field results of the focus checks; reflectErrorMessage reads them in the order server,
     * password, corporate to decide where focus goes back.
     */
    private boolean mValidServerID = false;
    private boolean mValidPassword = false;
    private boolean mValidCorporate = false;
    /**
     * Raised just before reflectErrorMessage clears or requests focus, so the focus listener skips
     * the matching event instead of treating it as a user move and starting another check.
     */
    private boolean mClearFocusRequested = false;
    private boolean mFocusRequested = false;

    int fieldNo = -1;
    private int mScope = 0;
    /**
     * Resource ID of the field that last lost focus; -1 matches none of the checked IDs, so a
     * focus gain before any loss only hides the spinner.
     */
    int mSavedID = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The native libraries load before any native method runs; if loading fails the error is
        // swallowed and the layout is still shown.
        try {
            System.loadLibrary("KeVm10Android");
            System.loadLibrary("KeVm10AndroidClient");
            System.loadLibrary("KeVm10Lzma");

            // Both return values are discarded.
            getPlatformABI();
            welcomeMessage();
        } catch (UnsatisfiedLinkError e) {
        }



        setContentView(R.layout.activity_login);

        eApp.updateActivity(this);
        eApp.updateDisplayAndLayoutMetrics(getApplicationContext());


        mServerView = findViewById(R.id.server);
        mUserView = findViewById(R.id.username);
        mPasswordView = findViewById(R.id.password);
        mCorporateIDView = findViewById(R.id.corporateid);
        mBeginningDateView = findViewById(R.id.beginningdate);
        mButton = findViewById(R.id.login);


        int color = ContextCompat.getColor(getBaseContext() , R.color.colorButton);
        mButton.setBackgroundColor(color);
        mButton.setTextColor(Color.WHITE);


        // Focus starts on the server field, so the first field the user leaves is normally the
        // server, which triggers the server check.
        mServerView.requestFocus();

        setOnFocusChangeListener(mServerView, R.id.server);
        setOnFocusChangeListener(mUserView, R.id.username);
        setOnFocusChangeListener(mPasswordView, R.id.password);
        setOnFocusChangeListener(mCorporateIDView, R.id.corporateid);
        setOnFocusChangeListener(mBeginningDateView, R.id.beginningdate);

        login = findViewById(R.id.login);
        loading = findViewById(R.id.loading);

        // Runs after the focus listeners are attached; setText changes text only, not focus, so
        // filling the fields starts no check.
        showSavedDetails();

        login.setOnClickListener(v -> {

            loading.setVisibility(View.VISIBLE);
            Context ctx = v.getContext();
            corporateValid = false;
            loginValid = false;

            // The native calls block, so they run on the worker, and the field text is read there
            // as well.
            backgroundExecutor.execute(() -> {

                try {

                    JniCrashGuard.safeJniCall("validateCorporate", () -> {
                        // A nonzero return means the corporate check passed; on failure the
                        // message shown comes from mUI[0].mResponse.
                        corporateValid = validateCorporate(
                                mServerView.getText().toString(),
                                mUserView.getText().toString(),
                                mPasswordView.getText().toString(),
                                mCorporateIDView.getText().toString(),
                                mBeginningDateView.getText().toString(),
                                eApp.get().mUI
                        ) != 0;
                    });

                    // A failed corporate check stops here, so the login check is never attempted,
                    // and the alert and spinner are handled on the main thread.
                    if (!corporateValid) {
                        uiHandler.post(() -> {
                            ErrorMessageEx(eApp.get().mUI[0].mResponse);
                            loading.setVisibility(View.GONE);
                        });
                        return;
                    }

                    JniCrashGuard.safeJniCall("validateLogin", () -> {
                        loginValid = validateLogin(
                                mServerView.getText().toString(),
                                mUserView.getText().toString(),
                                mPasswordView.getText().toString(),
                                mCorporateIDView.getText().toString(),
                                mBeginningDateView.getText().toString(),
                                eApp.get().getUI(1)
                        ) != 0;
                    });

                    if (!loginValid) {
                        // With this false, a later reflectErrorMessage sends focus to the
                        // corporate field when the server and password flags are both true.
                        mValidCorporate = false;
                        uiHandler.post(() -> {
                            ErrorMessageEx(eApp.get().mUI[0].mResponse);
                            loading.setVisibility(View.GONE);
                        });
                        return;
                    }

                    // Set on the worker before the navigation is posted, so both values are in
                    // place when the client screen is started.
                    eApp.mUserId = mUserView.getText().toString();
                    eApp.mCorpID = mCorporateIDView.getText().toString();

                    // Saving and navigation happen only after both checks return nonzero;
                    // RESULT_OK is what a caller that started this screen for a result receives.
                    uiHandler.post(() -> {
                        saveLoginDetails();
                        loading.setVisibility(View.GONE);
                        setResult(RESULT_OK);
                        startActivity(new Intent(this, eValueMaxClient.class));
                    });

                } catch (Exception e) {
                    // Exceptions from either check end up here; they are logged and shown as a
                    // short toast, and the spinner is hidden.
                    Log.e("LoginActivity", "Login failed", e);
                    uiHandler.post(() -> {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(ctx, "Login failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    });
                }
            });


        });

        ImageButton exit_button = findViewById(R.id.exit_button);
        exit_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * Moves focus after an error alert. It first clears the field that last gained focus. It then
     * focuses the server field if its flag is false, otherwise the user field if the password flag
     * is false, otherwise the corporate field, otherwise the field that last lost focus. It always
     * returns false.
     */
    boolean reflectErrorMessage()
    {
        mClearFocusRequested = true;
        if (mFieldGainingFocus != null) {
            mFieldGainingFocus.clearFocus();
        }

        mFocusRequested = true;
        if (!mValidServerID) {
            mServerView.requestFocus();

        } else if (!mValidPassword) {
            mUserView.requestFocus();
        } else if (!mValidCorporate) {
            mCorporateIDView.requestFocus();
        } else if (mFieldLosingFocus != null) {
            mFieldLosingFocus.requestFocus();
        }
        // A view that already had or lacked the focus fires no change; the next real one counts.
        mClearFocusRequested = false;
        mFocusRequested = false;

        return false;
    }

    /**
     * Maps each form view to a fixed number and any other view to -1; for example, the password
     * view gives 3 and the beginning date view gives 5.
     */
    int getFieldNo(View view)
    {
        if (view == mServerView)
            return 0;

        if (view == mUserView)
            return 1;

        if (view == mPasswordView)
            return 3;

        if (view == mCorporateIDView)
            return 4;

        if (view == mBeginningDateView)
            return 5;

        return -1;
    }

    private View mFieldGainingFocus = null;
    private View mFieldLosingFocus = null;


    /**
     * When a field loses focus, the listener records its ID and view. When a field gains focus and
     * the gain is not suppressed, it checks the field recorded as last lost. For example, tabbing
     * from server to user stores R.id.server, and the user field's gain then runs the server
     * check. Only server, password and beginning date have checks; leaving the user or corporate
     * ID field just hides the spinner.
     */
    private void setOnFocusChangeListener(TextView textView, int id)
    {
        textView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // The ID is recorded even for a suppressed loss, so the next real focus gain
                // checks the field that reflectErrorMessage cleared.
                mSavedID = id;
                if (mClearFocusRequested) {
                    mClearFocusRequested = false;
                    return;
                }
                mFieldLosingFocus = v;
            } else {
                // A suppressed gain returns before the spinner is shown, so focus moved by
                // reflectErrorMessage starts no check.
                if (mFocusRequested) {
                    mFocusRequested = false;
                    return;
                }
                mFieldGainingFocus = v;
                mFocusRequested = false;
            }

            if (hasFocus) {
                // Shown here on the main thread and hidden by each check's posted finally block
                // once that check ends.
                loading.setVisibility(View.VISIBLE);
                // Validate the field that last lost focus
                if (mSavedID == R.id.server) {
                    backgroundExecutor.execute(() -> {
                        try {
                            JniCrashGuard.safeJniCall("eValueMaxGetRequiredVersion", () -> {
                                // A nonzero result sets the server flag. This branch never sets it
                                // false; ErrorMessageEx clears it only for connection-failure
                                // messages.
                                if (eValueMaxGetRequiredVersion(mServerView.getText().toString(), eApp.get().getUI(1)) != 0) {
                                    mValidServerID = true;
                                } else {
                                    uiHandler.post(() -> {
                                        ErrorMessageEx(eApp.get().mUI[0].mResponse);
                                        showKeyboard(mServerView);
                                    });

                                }
                            });
                        } catch (Exception e) {
                            Log.e("LoginActivity", "Server validation exception", e);
                            uiHandler.post(() -> Toast.makeText(this, "Server validation failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        } finally {
                            uiHandler.post(() -> loading.setVisibility(View.GONE));
                        }
                    });
                } else if (mSavedID == R.id.password) {
                    backgroundExecutor.execute(() -> {
                        try {
                            JniCrashGuard.safeJniCall("validatePassword", () -> {
                                // The password flag is overwritten with each result, whether it is
                                // true or false.
                                mValidPassword = validatePassword(
                                        mServerView.getText().toString(),
                                        mUserView.getText().toString(),
                                        mPasswordView.getText().toString(),
                                        eApp.get().getUI(1)
                                ) != 0;
                                if (!mValidPassword) {
                                    uiHandler.post(() -> {
                                        ErrorMessageEx(eApp.get().mUI[0].mResponse);
                                    });
                                }
                            });
                        } catch (Exception e) {
                            Log.e("LoginActivity", "Password validation exception", e);
                            uiHandler.post(() -> Toast.makeText(this, "Password validation failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        } finally {
                            uiHandler.post(() -> loading.setVisibility(View.GONE));
                        }
                    });
                } else if (mSavedID == R.id.beginningdate) {
                    backgroundExecutor.execute(() -> {
                        try {
                            JniCrashGuard.safeJniCall("beginningDate", () -> {
                                // Leaving the beginning date field runs the full corporate check
                                // with all five fields. On failure the corporate field becomes the
                                // last-lost field and the corporate flag is cleared, so the alert
                                // sends focus to it unless the server or password flag is false.
                                if (validateCorporate(
                                        mServerView.getText().toString(),
                                        mUserView.getText().toString(),
                                        mPasswordView.getText().toString(),
                                        mCorporateIDView.getText().toString(),
                                        mBeginningDateView.getText().toString(),
                                        eApp.get().getUI(1)
                                ) != 0) {
                                    mValidCorporate = true;
                                } else {
                                    mFieldLosingFocus = mCorporateIDView;
                                    mValidCorporate = false;
                                    uiHandler.post(() -> {
                                        ErrorMessageEx(eApp.get().mUI[0].mResponse);
                                    });
                                }
                            });
                        } catch (Exception e) {
                            Log.e("LoginActivity", "Corporate validation exception", e);
                            uiHandler.post(() -> Toast.makeText(this, "Corporate validation failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                        } finally {
                            uiHandler.post(() -> loading.setVisibility(View.GONE));
                        }
                    });
                } else {
                    // Fields without a check only hide the spinner again, right away.
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }






    /**
     * Shows a long toast made of the welcome string, a space and the entered user name.
     */
    private void updateUiWithUser()
    {
        String welcome = getString(R.string.welcome);

        String displayName = mUserView.getText().toString();
        Toast.makeText(getApplicationContext(), welcome + " " + displayName, Toast.LENGTH_LONG).show();

    }

    private void showLoginFailed(@StringRes int errorString)
    {
        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the form from the registry; a null or empty stored beginning date is replaced with a
     * fixed default, and the device type lookup's result is discarded.
     */
    private void showSavedDetails() {
        eValueMaxRegistry regObj = new eValueMaxRegistry(this);

        String userID = regObj.getUserID();
        String Password = regObj.getPassword();
        String corporateID = regObj.corporateID();
        String beginningDate = regObj.GetBeginningDate();
        regObj.GetDeviceType();

        if (beginningDate == null || beginningDate.isEmpty()) {
            beginningDate = "01/04/2024"; // Optional default
        }


        String server = regObj.getServer();
        mServerView.setText(server);
        mBeginningDateView.setText(beginningDate);
        mUserView.setText(userID);

        mPasswordView.setText(Password);
        mCorporateIDView.setText(corporateID);


    }

    /**
     * Reads all five fields on the main thread and passes them to the registry in one call; it is
     * reached only after both login checks succeed.
     */
    private void saveLoginDetails() {
        String server = mServerView.getText().toString();
        String userID = mUserView.getText().toString();
        String Password = mPasswordView.getText().toString();
        String corporateID = mCorporateIDView.getText().toString();
        String beginningDate = mBeginningDateView.getText().toString();

        eValueMaxRegistry regObj = new eValueMaxRegistry(this);

        regObj.saveLoginDetails(server, userID, Password, corporateID, beginningDate);
    }


    public interface AfterTextChangedListener {
        void afterTextChanged(String text);
    }

    /**
     * Wraps a TextWatcher so the listener receives the whole text as a String after each edit; the
     * other two callbacks do nothing.
     */
    private void afterTextChanged(EditText editText, AfterTextChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable editable) {
                listener.afterTextChanged(editable.toString());
            }
        });
    }


    /**
     * Shows a non-cancelable alert for any message that is neither null nor a single space, then
     * hides the spinner and moves focus through reflectErrorMessage. A message containing "could
     * not connect" or "could not contact", in any letter case, first clears the server flag, so
     * focus returns to the server field. It returns true for every input. Every shown caller posts
     * it to the main thread.
     */
    public boolean ErrorMessageEx(String internalErrorInfo) {
        if (internalErrorInfo != null && !internalErrorInfo.equals(" ")) {
            String info = internalErrorInfo.toLowerCase();
            if (info.contains("could not connect"))
                mValidServerID = false;
            else if (info.contains("could not contact"))
                mValidServerID = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("TorsaTia eValueMaxAI");
            builder.setMessage(internalErrorInfo);

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
            loading.setVisibility(View.GONE);

            reflectErrorMessage();
        }

        return true;
    }

    private void showKeyboard(View view) {
        view.requestFocus(); // Ensure the view gets focus
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Back asks for confirmation: Yes closes every activity in the task through finishAffinity,
     * and No only dismisses the dialog. Because the superclass call is skipped, Back alone never
     * finishes this screen.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit the app?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    finishAffinity(); // Close all activities in the app
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // The worker thread ends with the screen; work already queued still runs.
        backgroundExecutor.shutdown();
        super.onDestroy();
    }
    /**
     * The int-returning methods signal success with nonzero, as every caller above tests; failure
     * text is read from the first JniUserInterface entry.
     */
    public native String getPlatformABI();
    public native String welcomeMessage();
    public native int validatePassword(String serverId, String user, String password, JniUserInterface[] ui);
    public native int validateCorporate(String serverId, String user, String password, String corporateId, String beginningDate, JniUserInterface[] ui);
    public native int validateLogin(String serverId, String user, String password, String corporateId, String beginningDate, JniUserInterface[] ui);
    public native int eValueMaxGetRequiredVersion(String serverId, JniUserInterface[] ui);

}

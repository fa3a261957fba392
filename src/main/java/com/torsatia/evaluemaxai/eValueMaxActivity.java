package com.torsatia.evaluemaxai;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the paged grid for the activity number stored in eApp and receives row clicks from the
 * grid fragments.
 */
public class eValueMaxActivity extends AppCompatActivity implements eValueMaxGrid.OnListFragmentInteractionListener {

    public TextView mvHeader;
    public TextView mvCompanyName;
    public TextView mvStatus;
    public int mActivityNo;

    private CoordinatorLayout mActivityLayout;
    private ProgressBar mvProgress;
    private Button mvNextButton;
    private Button mvScanButton;
    public eValueMaxPageAdapter mAdapter;
    public int mNoOfReports = 1;
    public int mNoOfPages = 1;
    public int mID;
    public int mMode;
    public int mHelp = 0;
    public int mCurrentTab = 0; // Track current active tab

    public native boolean getActivityDetails(int iActivityNo, JniUserInterface[] iUI);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluemax);
        // Order matters. initUI sets mActivityNo before loadActivityDetails uses it, and
        // mNoOfPages is read before the adapter is created.
        initUI();
        loadActivityDetails();
        setupViewPager();
    }

    private void initUI() {
        mActivityLayout = findViewById(R.id.evalueMaxActivityLayout);
        mvHeader = findViewById(R.id.header);
        mvCompanyName = findViewById(R.id.companyName);
        mvStatus = findViewById(R.id.status_text);
        mvProgress = findViewById(R.id.progress_bar);
        mvNextButton = findViewById(R.id.next_button);
        mvScanButton = findViewById(R.id.scan_button);

        // Handle edge-to-edge footer spacing
        View statusBarLayout = findViewById(R.id.status_bar);

        // Grows the footer by the bottom system-bar inset, so its 50 dp content stays above the
        // navigation bar in edge-to-edge layouts.
        ViewCompat.setOnApplyWindowInsetsListener(statusBarLayout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int bottomInset = systemBars.bottom;

            ViewGroup.LayoutParams params = v.getLayoutParams();
            float density = getResources().getDisplayMetrics().density;
            // For example, at density 2.75 this is 137 px; with a 66 px inset the footer becomes
            // 203 px.
            int baseHeightPx = (int) (50 * density);
            params.height = baseHeightPx + bottomInset;
            v.setLayoutParams(params);

            // Returned unconsumed so other views still receive the insets.
            return insets;
        });

        // Setup toolbar
        setSupportActionBar(findViewById(R.id.toolbar));

        // Initialize from singleton
        mMode = 'S';
        // Static values read through the singleton, carried over from whichever screen chose this
        // activity.
        mActivityNo = eApp.get().mCurrentActivity;
        mID = eApp.get().mCurrentID;

        // Set click listener for next button
        if (mvNextButton != null) {
            mvNextButton.setOnClickListener(s -> onNextButtonClicked());
        }
    }

    private void loadActivityDetails() {
        // Load activity details from native code.
        // getUI(1) re-initializes the valid slots before the native call fills them. The page
        // count is then read from slot 0 after the call.
        JniCrashGuard.safeJniCall("getActivityDetails", () ->
                getActivityDetails(mActivityNo, eApp.get().getUI(1)));
        // If the native call does not fill slot 0, this keeps whatever mPage it already held.
        mNoOfPages = eApp.get().mUI[0].mPage;
    }

    private void setupViewPager() {
        // Setup ViewPager adapter
        mAdapter = new eValueMaxPageAdapter(this, getSupportFragmentManager(), this);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(mAdapter);

        // Setup TabLayout with ViewPager
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Handle tab selection
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                String tabTitle = tab.getText() != null ? tab.getText().toString() : "Unknown";

                // Handle tab change
                eValueMaxActivity.this.onTabChanged(position, tabTitle);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Called when a tab is unselected
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Called when a tab is reselected (same tab clicked again)
            }
        });
    }

    /**
     * Called when a tab is selected
     *
     * @param position The position of the selected tab (0-based)
     * @param tabTitle The title of the selected tab
     */
    private void onTabChanged(int position, String tabTitle) {
        // Update status bar to show current tab info
        mvStatus.setText("Viewing: " + tabTitle);

        // Get the fragment at this position
        Fragment fragment = mAdapter.getItem(position);

        // Only grid pages are refreshed. Any other fragment type just updates the status text and
        // current tab.
        if (fragment instanceof eValueMaxGrid) {
            eValueMaxGrid gridFragment = (eValueMaxGrid) fragment;
            // Refresh the grid data for this page
            gridFragment.refreshGridData(position);
        }

        // Recorded after the refresh, so during the refresh mCurrentTab still holds the previous
        // tab.
        mCurrentTab = position;
    }

    private void onNextButtonClicked() {
        // Handle next button click
        Toast.makeText(this, "Next clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.evaluemaxmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here
        int id = item.getItemId();

        if (id == R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.module) {
            // Handle module selection
            showToast("Module selected");
            return true;
        } else if (id == R.id.Solution) {
            // Handle solution selection
            showToast("Solution selected");
            return true;
        } else if (id == R.id.logout) {
            performLogout();
            return true;
        } else if (id == R.id.exit) {
            // Finishes this activity and those below it in the same task.
            finishAffinity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void performLogout() {
        // Navigate to LoginActivity in a fresh task
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task drops this activity from the back stack, so Back from login cannot
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs for every attached grid, including ones recreated by the fragment manager, so each gets
     * this activity as its listener.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Set up listener when grid fragment is attached
        if (fragment instanceof eValueMaxGrid) {
            ((eValueMaxGrid) fragment).setOnListFragmentInteractionListener(this);
        }
    }

    /**
     * Implementation of OnListFragmentInteractionListener
      */

    @Override
    public void onListFragmentInteraction(GridInteractionContext context) {
        // Placeholder handling: it only reports the row, page and activity number from the
        // context.
        showToast("Clicked row " + context.rowIndex +
                " on page " + context.pageIndex +
                " (Activity " + context.activityNo + ")");
    }
}

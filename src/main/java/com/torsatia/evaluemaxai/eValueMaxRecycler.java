/*
 * Feeds a RecyclerView with menu entries, each an image and a title inflated from recycler_menu.
 * The constructor's list and arrays are read with the same index, so one entry's title, image
 * resource, option ID and format sit at one position. Tapping an entry's image asks the native
 * callOption for an activity number. Unless that number is -1, the option, activity and format are
 * stored in eApp statics and eValueMaxActivity is started.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class eValueMaxRecycler extends RecyclerView.Adapter<eValueMaxRecycler.ViewHolder> {
    private List<String> values;
    private int[] imageIDs;
    private int[] nIDs;
    /**
     * Set from the native result on each tap and tested right after the call.
     */
    private int mActivityNo;
    private Context context;
    private List<String> format;


    // Add menu item at the specified position
    public void add(int position, String item) {
        // Changes only values and tells the RecyclerView about the inserted row; imageIDs, nIDs
        // and format are not touched.
        values.add(position, item);
        notifyItemInserted(position);
    }

    // Delete menu item at the specified position
    public void remove(int position) {
        // Like add, this shifts only values and notifies the RecyclerView of the removed row.
        values.remove(position);
        notifyItemRemoved(position);
    }

    // Class to hold TextView and View in each menu item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView menuTitle;
        public View layout;
        public ImageView menuImage;

        public ViewHolder(View v) {
            super(v); // Calls the constructor of the parent class RecyclerView.ViewHolder, passing the View (v) to it.
            layout = v; // Stores the passed View (v) in the layout member variable.
            menuTitle = v.findViewById(R.id.recyclerDescription); // Initializes the menuTitle with the TextView from the layout, where R.id.recyclerDescription is the ID of the TextView in the XML layout file.

            menuImage = v.findViewById(R.id.recyclerImage); // Similarly initializes the ImageView from the layout for displaying the menu image.
            // Stored in the adapter's field because the click handler needs a Context to start the
            // activity; each new holder overwrites it.
            context = v.getContext(); // Retrieves the context from the View (v) and stores it in the context variable.
        }
    }

    // Constructor: initializes the lists with values, image IDs, option IDs and formats
    public eValueMaxRecycler(List<String> myDataset, int[] imageDataset, int[] nOptionID, List<String> listFormat) {
        values = myDataset;
        imageIDs = imageDataset;
        nIDs = nOptionID;
        format = listFormat;

    }

    // Creates a new view for each menu item
    @NonNull
    @Override
    public eValueMaxRecycler.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_menu, parent, false); // Inflate the layout of each menu item
        return new ViewHolder(layout); // Create ViewHolder for the inflated layout
    }

    // Replaces the content of a view based on the specified position
    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        String name = values.get(pos); // Get name of the menu item at the current position
        holder.menuTitle.setText(name); // Set the menu item title
        // imageIDs must have an entry for every position in values.
        holder.menuImage.setImageResource(imageIDs[pos]); // Set the menu item image

        // Handle click events on the menu item image
        holder.menuImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Read at the tap, so the option stays right after items are added or removed
                final int position = holder.getBindingAdapterPosition();

                // Run JNI call through the crash guard
                JniCrashGuard.safeJniCall("callOption", () ->
                        mActivityNo = callOption(nIDs[position], eApp.get().getUI(1)));

                // -1 from callOption means no activity opens; otherwise the eApp statics are set
                // before startActivity is called.
                if (mActivityNo != -1) {
                    eApp.mCurrentID = nIDs[position];
                    eApp.mCurrentActivity = mActivityNo;
                    eApp.mFormat = format.get(position);

                    // The intent carries no extras; the chosen option and format are passed only
                    // through the eApp statics set above.
                    Intent intent = new Intent(context, eValueMaxActivity.class); // Create intent for the next activity
                    try {
                        context.startActivity(intent); // Start the new activity
                    } catch (Exception e) {
                        e.printStackTrace(); // Handle exception
                    }
                }
            }
        });
    }

    // Returns the number of items in the menu
    @Override
    public int getItemCount() {
        return values.size();
    }

    // Native method declaration for calling the menu option
    public native int callOption(int nOption, JniUserInterface[] ui);
}

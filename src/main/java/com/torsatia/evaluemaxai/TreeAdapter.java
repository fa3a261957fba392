/*
 * Shows a flat list of tree items in a RecyclerView, with each row built in code as a checkbox, a
 * marker and an indented title. Binding copies the item's name, group flag, level and selection
 * into the row. A checkbox change writes the new state back to the item and runs the callback
 * given at construction. The adapter keeps the list reference it was given.
 */
package com.torsatia.evaluemaxai;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class TreeAdapter extends RecyclerView.Adapter<TreeAdapter.ViewHolder> {
    private List<eValueMaxTreeCtrlData> items;
    private final Runnable onSelectionChanged;

    public TreeAdapter(List<eValueMaxTreeCtrlData> items, Runnable onSelectionChanged) {
        this.items = items;
        this.onSelectionChanged = onSelectionChanged;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // Each row is a horizontal strip as wide as the list and as tall as its content.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Checkbox
        CheckBox checkBox = new CheckBox(context);
        layout.addView(checkBox);

        // Icon TextView
        TextView icon = new TextView(context);
        icon.setWidth(60);
        layout.addView(icon);

        // Title TextView
        TextView title = new TextView(context);
        // Zero width with weight 1 lets the title take whatever width remains after the checkbox
        // and the fixed-width icon.
        title.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1));
        layout.addView(title);

        return new ViewHolder(layout, icon, title, checkBox);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        eValueMaxTreeCtrlData item = items.get(position);
        holder.textView.setText(item.getName());
        // Groups show "+" and leaf items show "○".
        holder.iconView.setText(item.isGroup() ? "+" : "○");

        // Indentation based on level
        int indentPx = item.getLevel() * 30;
        holder.textView.setPadding(indentPx, 10, 10, 10);

        // Checkbox setup
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.itemView.setBackgroundColor(
                item.isGroup() ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);

        // Clear old listener to prevent recycling issues
        holder.checkBox.setOnCheckedChangeListener(null);

        // Set checkbox state
        holder.checkBox.setChecked(item.isSelected());

        // Handle checkbox click
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Selection lives on the item rather than the view, so a recycled row bound to another
            // position shows that item's own state.
            item.setSelected(isChecked);
            onSelectionChanged.run();
        });
    }

    @Override
    public int getItemCount() {
        // Count of the held list; after the caller changes that list, RecyclerView needs a notify
        // call to redraw.
        return items.size();
    }

    /**
     * Holds the three child views made in onCreateViewHolder so binding needs no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView iconView;
        TextView textView;
        CheckBox checkBox;

        public ViewHolder(View itemView, TextView iconView, TextView textView, CheckBox checkBox) {
            super(itemView);
            this.iconView = iconView;
            this.textView = textView;
            this.checkBox = checkBox;
        }
    }
}

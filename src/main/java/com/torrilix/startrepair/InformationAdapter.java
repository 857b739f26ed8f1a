/*
 * Binds a list of InformationPhoneAdapter rows to a RecyclerView. onCreateViewHolder inflates
 * item_information_phone into a ViewHolder that finds its three views once, and onBindViewHolder
 * copies the row at each position into them as rows are reused. The list is kept by reference, so
 * a caller that changes it must notify the adapter for the screen to follow.
 */
package com.torrilix.startrepair;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each InformationPhoneAdapter as a row with its icon, title and value. TextView shows a
 * null value as empty text.
 */
public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> {

    private final Context context;
    private final List<InformationPhoneAdapter> informationPhoneAdapters;

    public InformationAdapter(Context context, List<InformationPhoneAdapter> informationPhoneAdapters) {
        this.context = context;
        this.informationPhoneAdapters = informationPhoneAdapters;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the row the parent's layout params, while false leaves attaching to
        // RecyclerView, which attaches rows itself and rejects a view that already has a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_information_phone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InformationPhoneAdapter information = informationPhoneAdapters.get(position);
        holder.icon_information.setImageResource(information.getIcon());
        holder.title_information.setText(information.getTitle());
        holder.value_information.setText(information.getValue());
    }

    @Override
    public int getItemCount() {
        return informationPhoneAdapters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_information;
        TextView title_information;
        TextView value_information;

        ViewHolder(View itemView) {
            super(itemView);
            icon_information = itemView.findViewById(R.id.icon_information);
            title_information = itemView.findViewById(R.id.title_information);
            value_information = itemView.findViewById(R.id.value_information);
        }
    }
}

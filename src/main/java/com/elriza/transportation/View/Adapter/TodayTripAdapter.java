/*
 * Lists trips in a RecyclerView, each row inflated from item_transport. A row shows the trip name,
 * its date formatted by the static TransFunctions.getDate, the start and end points, and the start
 * and end times. Data passes straight from TripModel into the row's text views on each bind, with
 * no click handling.
 */
package com.elriza.transportation.View.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.TripModel;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.TransFunctions;

import java.util.List;

public class TodayTripAdapter extends RecyclerView.Adapter<TodayTripAdapter.ViewHolder> {
    private List<TripModel> list;
    private Context context;
    private TransFunctions func;
    private Activity activity;
    /**
     * A TransFunctions instance is built from the context that is passed in, once per adapter.
     */
    public TodayTripAdapter(Context _context, List<TripModel> details) {
        this.list = details;
        context = _context;
        func = new TransFunctions(_context);
    }

    @NonNull
    @Override
    public TodayTripAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transport, parent, false);
        return new TodayTripAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final TodayTripAdapter.ViewHolder holder, int position) {
        final TripModel listItem =list.get(position);
        holder.trip_name.setText(listItem.getTrip_name());
        // Only the date is transformed before display; every other field is shown exactly as
        // TripModel returns it.
        holder.trip_date.setText(TransFunctions.getDate(listItem.getTrip_date()));
        holder.trip_start.setText(listItem.getTrip_start());
        // The end and start times go into separate views, trip_etime and trip_stime, so their
        // order here does not matter.
        holder.trip_etime .setText(listItem.getEnd_time());
        holder.trip_stime .setText(listItem.getStart_time());
        holder.trip_end.setText(listItem.getTrip_end());
        // Writes the raw fields to standard output, joined with no separators.
        System.out.println("TRIP DETAILS : "+listItem.getTrip_name()+listItem.getTrip_date()+listItem.getTrip_start()+listItem.getEnd_time()+listItem.getStart_time()+listItem.getTrip_end());

    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

    /**
     * trip_name maps to the txt_trip_no view, and the two time fields map to txt_start_time and
     * txt_end_time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView trip_name,trip_date,trip_start,trip_end,trip_stime,trip_etime;
        public ViewHolder(@NonNull final View v) {
            super(v);
            trip_name=v.findViewById(R.id.txt_trip_no);
            trip_date=v.findViewById(R.id.txt_trip_date);
            trip_start=v.findViewById(R.id.txt_start);
            trip_end=v.findViewById(R.id.txt_end);
            trip_stime=v.findViewById(R.id.txt_start_time);
            trip_etime=v.findViewById(R.id.txt_end_time);
        }
    }
}

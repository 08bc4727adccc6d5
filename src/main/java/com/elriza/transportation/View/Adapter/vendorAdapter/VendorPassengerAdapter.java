/*
 * Binds each PassengerModel to a row showing its name, code, pickup time and location. It attaches
 * the editing click listeners only when the context is a RouteDetails. Each listener captures the
 * model bound at that moment and passes its emp_id to RouteDetails. It then calls
 * notifyDataSetChanged, so every visible row redraws from the shared list. For the redraw to show
 * the edit, RouteDetails has to change the model inside that same list. Delete is the only action
 * that edits the list here.
 */
package com.elriza.transportation.View.Adapter.vendorAdapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.PassengerModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Vendor.RouteDetails;
import com.elriza.transportation.ViewModel.TransFunctions;

import java.util.Calendar;
import java.util.List;

/**
 * Lists a route's passengers for editing. Tapping the pickup time opens a time picker, tapping
 * the location asks for it as text, and the delete icon removes the passenger; each goes to the
 * hosting RouteDetails (SetPickupTime, SetLocation, Setdelete) by the employee id. The list is the
 * caller's own, so the models RouteDetails changes show on the next redraw. Hosted anywhere else
 * (RouteInfo) the rows only show.
 */
public class VendorPassengerAdapter extends RecyclerView.Adapter<VendorPassengerAdapter.ViewHolder> {


    /**
     * The caller's list itself, not a copy, so removals here also shrink the caller's list.
     */
    private List<PassengerModel> list;
    /**
     * Used as the parent of the time picker and the alert dialog, and cast to RouteDetails by the
     * listeners.
     */
    private Context context;

    public VendorPassengerAdapter(Context context, List<PassengerModel> list) {
        this.list=list;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params of item_route_passenger apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_passenger, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so the anonymous listeners below can capture it; a click acts on this
        // model even if the row is later rebound.
        final PassengerModel listItem=list.get(position);

        holder.emp_name.setText(listItem.getEmp_name());
        holder.emp_code.setText(listItem.getEmp_code());
        // "null" is the "not set" mark, so the hint shows instead.
        if (listItem.getEmp_pickup() == null || listItem.getEmp_pickup().equals("null")) {
            holder.emp_pickup.setText("");
        } else {
            holder.emp_pickup.setText(TransFunctions.formattime(listItem.getEmp_pickup()));
        }
        holder.emp_location.setText(listItem.getEmp_add1());

        // Rows in any other host return here without listeners, so the casts to RouteDetails below
        // run only when this check has passed.
        if (!(context instanceof RouteDetails)) {
            return;
        }

        holder.emp_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the current clock time, not at the passenger's stored
                // pickup time.
                Calendar calendar = Calendar.getInstance();
                // The last constructor argument, false, selects the 12-hour picker.
                TimePickerDialog timepickerdialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        int hour = hourOfDay;
                        String a;
                        // Same 12-hour text as RouteActivity's pickers: 0 is 12 AM, 13 is 1 PM.
                        if (hour > 12) {
                            a = "PM";
                            hour = hour - 12;
                        } else if (hour == 0) {
                            hour = hour + 12;
                            a = "AM";
                        } else if (hour == 12)
                            a = "PM";
                        else
                            a = "AM";

                        String min;
                        if (minute < 10)
                            min = "0" + minute;
                        else
                            min = String.valueOf(minute);

                        // Hours are not zero-padded but minutes are: hourOfDay 9 and minute 5 give
                        // "9:05 AM", and hourOfDay 0 and minute 30 give "12:30 AM".
                        String aTime = hour + ":" + min + " " + a;
                        ((RouteDetails)context).SetPickupTime(listItem.getEmp_id(), aTime);
                        // Redraws all rows, so the new time shows only if SetPickupTime updated
                        // the model held in this list.
                        notifyDataSetChanged();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                timepickerdialog.show();
            }
        });

        holder.emp_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is prefilled with the current location so the user edits rather than
                // retypes it.
                final EditText et_location = new EditText(context);
                et_location.setText(listItem.getEmp_add1());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Pickup Location");
                builder.setView(et_location);
                // The trimmed text goes to SetLocation as it is; an empty entry is passed on as an
                // empty string.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((RouteDetails)context).SetLocation(listItem.getEmp_id(), et_location.getText().toString().trim());
                        notifyDataSetChanged();
                    }
                });
                // A null listener makes Cancel just close the dialog, with no change.
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setdelete only drops the id from the route's arrays; the row goes here.
                ((RouteDetails)context).Setdelete(listItem.getEmp_id());
                // PassengerModel does not override equals, so this removes this exact object and
                // not another passenger with the same fields.
                list.remove(listItem);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return list!= null ? list.size():0;
    }

    /**
     * Looks up the four text views and the delete icon once per inflated row, so rebinding only
     * sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView emp_name,emp_code,emp_pickup,emp_location;
        ImageView btn_delete;

        public  ViewHolder(View view){
            super(view);

            emp_name=view.findViewById(R.id.txt_emp_name);
            emp_code=view.findViewById(R.id.txt_emp_code);
            emp_pickup=view.findViewById(R.id.txt_pickup_time);
            emp_location=view.findViewById(R.id.txt_pickup_location);
            btn_delete=view.findViewById(R.id.btn_delete);
        }
    }
}

/*
 * Binds address records to RecyclerView rows built from item_address. Each row is labelled either
 * as the pickup address or as a numbered address, and shows a comma-joined detail line. Delete and
 * change-request taps are passed back to the hosting ProfileActivity with the address id, so the
 * adapter has to be created with that activity as its context.
 */
package com.elriza.transportation.View.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.AddressModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.ProfileActivity;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private List<AddressModel> list;
    private Context context;
    private Activity activity;
    /**
     * The context must be a ProfileActivity: it is cast to Activity here and to ProfileActivity in
     * the click handlers, and any other type throws ClassCastException.
     */
    public AddressAdapter(Context _context, List<AddressModel> details) {
        this.list = details;
        context = _context;
        activity= (Activity) context;
    }

    @NonNull
    @Override
    public AddressAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        return new AddressAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressAdapter.ViewHolder holder, int position) {
        // The label number is one-based, so position 0 is shown as "ADDRESS 1". Both flags are
        // compared with the string "true", and equals is called on the getter result, so a flag
        // must not be null.
        final AddressModel listItem =list.get(position);
        int index=position+1;
        // Holders are recycled, so both branches set the button's visibility and text explicitly.
        // Otherwise a reused row could keep the previous item's state.
        if (listItem.getIsPickupAddress().equals("true")){
            holder.txt_name.setText("PICkUP ADDRESS");
            holder.btn_request.setVisibility(View.GONE);
        }else {
            holder.txt_name.setText("ADDRESS "+index);
            holder.btn_request.setVisibility(View.VISIBLE);
            if (listItem.getRequestedForChange().equals("true")){
                holder.btn_request.setText("Requested");
            }else {
                holder.btn_request.setText("Request");
            }
        }
        // Six parts are joined by ", " and the line ends with a period. A null part is printed as
        // the text "null" by string concatenation.
        holder.txt_details .setText(listItem.getAddressLine1()+", "+listItem.getAddressLine2() + ", "+listItem.getCity() + ", "+listItem.getState() + ", "+listItem.getCountry() + ", "+listItem.getPincode()+".");
        // The id captured for this bind is sent to ProfileActivity, which shows the delete
        // confirmation.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProfileActivity)context).showAlertDialogButtonClicked(listItem.getId());
            }
        });
        // The listener is set again on every bind, so a recycled holder always acts on the item it
        // currently shows.
        holder.btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only addresses that have not been requested yet can be requested
                if (!listItem.getRequestedForChange().equals("true")){
                    ((ProfileActivity)context).showAlertRequst(listItem.getId());
                }


            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of throwing.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_details,txt_name;
        TextView  btn_request;
        ImageView btn_delete;
        public ViewHolder(@NonNull final View v) {
            super(v);
            txt_name=v.findViewById(R.id.txt_address);
            txt_details=v.findViewById(R.id.txt_address_details);
            btn_request=v.findViewById(R.id.btn_request);
            btn_delete=v.findViewById(R.id.btn_delete);
        }
    }
}

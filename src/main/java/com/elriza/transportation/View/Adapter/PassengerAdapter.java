/*
 * Lists a trip's passengers in a RecyclerView using the item_passender layout. Each row shows the
 * employee name, code, two address lines and current trip status, plus a photo loaded by Picasso.
 * Values go straight from the PassengerModel getters into the row views, and no click handling is
 * attached.
 */
package com.elriza.transportation.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.PassengerModel;
import com.elriza.transportation.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.ViewHolder> {
    private List<PassengerModel> list;
    private Context context;
    public PassengerAdapter(Context _context, List<PassengerModel> details) {
        this.list = details;
        context = _context;
    }

    @NonNull
    @Override
    public PassengerAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The layout name is used as it stands, and every row shares this one layout.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_passender, parent, false);
        return new PassengerAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final PassengerAdapter.ViewHolder holder, int position) {
        final PassengerModel listItem =list.get(position);
        // Every field is set on each bind, so a recycled row never keeps text from a previous
        // passenger.
        holder.emp_add1.setText(listItem.getEmp_add1());
        holder.emp_add2.setText(listItem.getEmp_add2());
        holder.emp_name.setText(listItem.getEmp_name());
        holder.emp_code.setText(listItem.getEmp_code());
        holder.emp_status.setText(listItem.getTrip_Current_Status());
        // The context from the constructor is passed to Picasso. ic_default_user shows until
        // getEmp_photo's image loads.
        Picasso.with(context).load(listItem.getEmp_photo()).placeholder(R.drawable.ic_default_user).into(holder.img_emp_picture);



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
     * Maps the address views to the emp_address1 and emp_address2 ids and the photo to img_image,
     * once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView emp_name,emp_code,emp_status,emp_add1,emp_add2;
        CircleImageView img_emp_picture;
        public ViewHolder(@NonNull final View v) {
            super(v);
            emp_name=v.findViewById(R.id.emp_name);
            emp_code=v.findViewById(R.id.emp_code);
            emp_status=v.findViewById(R.id.emp_status);
            emp_add1=v.findViewById(R.id.emp_address1);
            emp_add2=v.findViewById(R.id.emp_address2);
            img_emp_picture=v.findViewById(R.id.img_image);
        }
    }
}

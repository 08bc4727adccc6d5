/*
 * Lists PassengerModel entries as rows showing name, code, trip status, two address lines, mobile
 * number and photo. Tapping a row hands the whole PassengerModel to the hosting RouteDetails
 * screen through its SetList method, so the adapter must be created with a RouteDetails context.
 * The list passed in is held as it is, and getItemCount treats null as empty.
 */
package com.elriza.transportation.View.Adapter.vendorAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.PassengerModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Vendor.RouteDetails;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class VendorEmployeeListAdapter extends RecyclerView.Adapter<VendorEmployeeListAdapter.ViewHolder> {


    private List<PassengerModel> list;
    private Context context;
    public VendorEmployeeListAdapter(Context context, List<PassengerModel> list) {
        this.list=list;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_passender, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // final lets the row's click listener capture this passenger. The listener is replaced on
        // every bind, so a reused row reports the passenger it now shows.
        final PassengerModel listItem=list.get(position);

        holder.emp_add1.setText(listItem.getEmp_add1());
        holder.emp_add2.setText(listItem.getEmp_add2());
        holder.emp_name.setText(listItem.getEmp_name());
        holder.emp_code.setText(listItem.getEmp_code());
        // The status text is the passenger's current trip status as held in the model; nothing is
        // computed here.
        holder.emp_status.setText(listItem.getTrip_Current_Status());
        holder.emp_mobile.setText(listItem.getEmp_number());

        // ic_default_user shows while Picasso loads the photo into this row's circular image view.
        Picasso.with(context)
                .load(listItem.getEmp_photo())
                .placeholder(R.drawable.ic_default_user)
                .into(holder.img_emp_picture);


        // Casting the context to RouteDetails throws ClassCastException if the adapter was built
        // with any other context.
        holder.btn_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((RouteDetails)context).SetList(listItem);


            }
        });

    }

    @Override
    public int getItemCount() {
        return list!= null ? list.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView emp_name,emp_code,emp_status,emp_add1,emp_add2;
        public RelativeLayout btn_head;
        public TextView emp_mobile;
        CircleImageView img_emp_picture;

        public  ViewHolder(View view){
            super(view);

            emp_name=view.findViewById(R.id.emp_name);
            emp_code=view.findViewById(R.id.emp_code);
            emp_status=view.findViewById(R.id.emp_status);
            emp_add1=view.findViewById(R.id.emp_address1);
            emp_add2=view.findViewById(R.id.emp_address2);
            btn_head=view.findViewById(R.id.head_list);
            emp_mobile=view.findViewById(R.id.emp_mobile);
            img_emp_picture=view.findViewById(R.id.img_image);
        }
    }
}

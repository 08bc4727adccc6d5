/*
 * Binds VehicleList items to RecyclerView cards showing make, model and number, plus a picture
 * loaded with Picasso. Tapping a card opens VehicleDetailsActivity with the vehicle id as "value"
 * and "1" as "find". Tapping the delete icon passes the id to the hosting VehicleListActivity's
 * confirmation method. The listeners are set anew on every bind, so a recycled card always acts on
 * the vehicle it currently shows.
 */
package com.elriza.transportation.View.Adapter.vendorAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.vendorModel.VehicleList;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Vendor.VehicleDetailsActivity;
import com.elriza.transportation.View.Vendor.VehicleListActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.ViewHolder> {
 
 
    private List<VehicleList> list;
    private Context context;
    public VehicleListAdapter(Context context,List<VehicleList> list) {
        this.list=list;
        this.context=context;
    }
 
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);

        return new ViewHolder(view);
    }
      
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

       // Every bind reads the item fresh by position, and final lets the anonymous listeners
       // capture it.
       final VehicleList listItem = list.get(position);

        holder.txt_vmake.setText(listItem.getVehicle_make());
        holder.txt_vmoodel.setText(listItem.getVehicle_model());
        holder.txt_vno.setText(listItem.getVehicle_no());

       // The photo must be non-null. ic_taxi shows while a load is pending, and for an empty path,
       // so a recycled card never keeps another vehicle's picture.
       if (!listItem.getVehicle_photo().isEmpty()){

           Picasso.with(context)
                   .load(listItem.getVehicle_photo())
                   .placeholder(R.drawable.ic_taxi)
                   .into(holder.vehicle_image);
       } else {
           // Without this cancel, a load started for an earlier vehicle on this recycled view
           // could finish and overwrite ic_taxi.
           Picasso.with(context).cancelRequest(holder.vehicle_image);
           holder.vehicle_image.setImageResource(R.drawable.ic_taxi);
       }

        holder.btn_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("ID : "+listItem.getVehicle_id());

                Intent intent=new Intent(context, VehicleDetailsActivity.class);
                intent.putExtra("value", listItem.getVehicle_id());
                // This screen always sends "find" as the string "1", along with the id.
                intent.putExtra("find", "1");
                context.startActivity(intent);

            }
        });

        // The context must be a VehicleListActivity, or the cast throws ClassCastException on the
        // first tap.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((VehicleListActivity)context).showAlertDialogButtonClicked(listItem.getVehicle_id());

               }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return list!= null ? list.size():0;
    }
       
    /**
     * Finds the card's views once per created holder, so onBindViewHolder only has to fill them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_vno,txt_vmoodel,txt_vmake;
        CardView btn_head;
        ImageView vehicle_image;
        ImageView btn_delete;
        public  ViewHolder(View view){
           super(view);
           txt_vno=view.findViewById(R.id.txt_vehicle_no);
           txt_vmoodel=view.findViewById(R.id.txt_vehicle_model);
           txt_vmake=view.findViewById(R.id.txt_vehicle_make);
           btn_head=view.findViewById(R.id.btn_head);
           vehicle_image=view.findViewById(R.id.img_vehicle);
           btn_delete=view.findViewById(R.id.btn_delete);
        }
    }
}

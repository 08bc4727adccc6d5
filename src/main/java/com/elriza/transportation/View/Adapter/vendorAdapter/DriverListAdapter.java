/*
 * Binds DriverList items to cards in a RecyclerView, filling in name, email and phone, loading the
 * photo with Picasso and wiring two click actions. Tapping the card opens DriverDetailsActivity
 * with the driver id as the "value" extra. Tapping the delete icon hands the same id to the
 * hosting DriverListActivity, which must therefore be the context passed in. The adapter holds the
 * caller's list directly, so changes to it appear only after the caller notifies the adapter.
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

import com.elriza.transportation.Model.vendorModel.DriverList;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Vendor.DriverDetailsActivity;
import com.elriza.transportation.View.Vendor.DriverListActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.ViewHolder> {
 
 
    private List<DriverList> list;
    private Context context;
    public DriverListAdapter(Context context,List<DriverList> list) {
        this.list=list;
        this.context=context;
    }
 
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_driver, parent, false);

        return new ViewHolder(view);
    }
      
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

       // final lets the click listeners below capture this item; each bind replaces both
       // listeners, so a recycled card acts on the driver it now shows.
       final DriverList listItem = list.get(position);

       holder.txt_name.setText(listItem.getDriver_name());
       holder.txt_email.setText(listItem.getDriver_email());
       holder.txt_cell.setText(listItem.getDriver_phone());

       // The photo must be non-null. An empty path shows the default picture, so a recycled card
       // never keeps the previous driver's photo.
       if (!listItem.getDriver_photo().isEmpty()){

           Picasso.with(context)
                   .load(listItem.getDriver_photo())
                   .placeholder(R.drawable.ic_default_user)
                   .into(holder.user_image);

       } else {
           // Cancelling any pending load for this view stops an earlier request from replacing the
           // default picture after it has been set.
           Picasso.with(context).cancelRequest(holder.user_image);
           holder.user_image.setImageResource(R.drawable.ic_default_user);
       }

       holder.btn_head.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(context, DriverDetailsActivity.class);
               intent.putExtra("value", listItem.getDriver_id());
               context.startActivity(intent);
           }
       });


       // The cast throws ClassCastException if the adapter was built with any context other than a
       // DriverListActivity.
       holder.btn_delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ((DriverListActivity)context).showAlertDialogButtonClicked(listItem.getDriver_id());
              }
       });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return list!= null ? list.size():0;
    }
       
    /**
     * Looks up each child view once, when a card is created, so that binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_name,txt_email,txt_cell;
        CardView btn_head;
        CircleImageView user_image;
        ImageView btn_delete;
        public  ViewHolder(View view){
           super(view);
           txt_name=view.findViewById(R.id.txt_driver_name);
           txt_email=view.findViewById(R.id.txt_email);
           txt_cell=view.findViewById(R.id.txt_cell_no);
           btn_head=view.findViewById(R.id.btn_head);
           user_image=view.findViewById(R.id.img_image);
           btn_delete=view.findViewById(R.id.btn_delete);
        }
    }
}

/*
 * Shows RouteListModel items as route cards and sends their actions back to the hosting
 * RouteActivity. Each bind fills the date, name, start, end and number texts, then reads two
 * string flags. The completion flag decides whether the generate icon shows. The status flag picks
 * the publish button's label and background and the dot beside the name. Taps on the publish
 * button and the generate icon call methods on RouteActivity, so the adapter must be built with
 * that activity as its context. A tap on the card opens RouteDetails with the route's details as
 * the "value" extra.
 */
package com.elriza.transportation.View.Adapter.vendorAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.vendorModel.RouteListModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Vendor.RouteActivity;
import com.elriza.transportation.View.Vendor.RouteDetails;

import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.ViewHolder> {


    private List<RouteListModel> list;
    private Context context;
    public RouteListAdapter(Context context, List<RouteListModel> list) {
        this.list=list;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final RouteListModel listItem = list.get(position);

        System.out.println(listItem.getRoute_date());

        holder.txt_route_date.setText(listItem.getRoute_date());
        holder.txt_route_name.setText(listItem.getRoute_name());
        holder.txt_route_start.setText(listItem.getRoute_start());
        holder.txt_route_end.setText(listItem.getRoute_end());
        holder.txt_route_no.setText(listItem.getRoute_no());

        // Only the exact string "false" hides the generate icon, and any other value shows it.
        // Both branches set visibility because a recycled card keeps its last state.
        if (listItem.getRoute_iscompleted().equals("false")){

            holder.btn_generate.setVisibility(View.GONE);

        }else {

            holder.btn_generate.setVisibility(View.VISIBLE);
        }

        // Status "false" means unpublished: the button offers Publish on bg_active, and the name
        // gets the ic_lens_green dot. Any other value shows Unpublish on bg_decline with
        // ic_lens_red.
        if (listItem.getRoute_status().equals("false")){

            holder.btn_publish.setText("Publish");
            holder.btn_publish.setBackground(context.getResources().getDrawable(R.drawable.bg_active));

            Drawable img = context.getResources().getDrawable( R.drawable.ic_lens_green);
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // first; here that is a 30 by 30 pixel box to the left of the name.
            img.setBounds( 0, 0, 30, 30 );
            holder.txt_route_name.setCompoundDrawables( img, null, null, null );

        }else {

            holder.btn_publish.setText("Unpublish");
            holder.btn_publish.setBackground(context.getResources().getDrawable(R.drawable.bg_decline));
            Drawable img = context.getResources().getDrawable( R.drawable.ic_lens_red);
            img.setBounds( 0, 0, 30, 30 );
            holder.txt_route_name.setCompoundDrawables( img, null, null, null );
        }

        holder.btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exact "true" or "false" triggers a call. The path given to showAlert
                // ends with the route number, so route 12 gives /api/route/unpublish/12.
                if (listItem.getRoute_status().equals("true")){

                    ((RouteActivity)context).showAlert("UnPublish","/api/route/unpublish/"+listItem.getRoute_no());

                }else if (listItem.getRoute_status().equals("false")){

                    ((RouteActivity)context).showAlert("Publish","/api/route/publish/"+listItem.getRoute_no());

                }

            }
        });

        holder.btn_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("DATA : "+listItem.getRoute_details());

                Intent intent=new Intent(context, RouteDetails.class);
                intent.putExtra("value", listItem.getRoute_details());
                context.startActivity(intent);

            }
        });

        // Passes the route number to RouteActivity.ShowGenerate. The icon can be tapped only while
        // it is visible, that is when the completion flag is not "false".
        holder.btn_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("DONE: "+listItem.getRoute_no());

              ((RouteActivity)context).ShowGenerate(listItem.getRoute_no());

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return list!= null ? list.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_route_no,txt_route_date,txt_route_name,txt_route_start,txt_route_end;
        AppCompatButton btn_publish;
        CardView btn_head;
        ImageView btn_generate;
        public  ViewHolder(View view){
            super(view);
            txt_route_no=view.findViewById(R.id.txt_trip_no);
            txt_route_date=view.findViewById(R.id.txt_trip_date);
            txt_route_name=view.findViewById(R.id.txt_trip_name);
            txt_route_start=view.findViewById(R.id.txt_trip_start);
            txt_route_end=view.findViewById(R.id.txt_trip_end);
            btn_publish=view.findViewById(R.id.btn_details);
            btn_head=view.findViewById(R.id.btn_head);
            btn_generate=view.findViewById(R.id.btn_generate);
        }
    }
}

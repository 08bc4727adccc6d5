/*
 * Shows a list of string maps as spinner rows, one text view for the map's "id" and one for its
 * "name". A new row is inflated from item_spinner_list, gets the poppins font on its name, and
 * keeps its views in a Holder set as the tag. When a row is reused, getView reads that Holder back
 * from the tag and only replaces the texts.
 */
package com.elriza.transportation.View.Adapter.vendorAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.elriza.transportation.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterVehicle extends BaseAdapter {

    private ArrayList<HashMap<String, String>> nListValues;
    private Context nContext;


    public  AdapterVehicle(Context context, ArrayList<HashMap<String, String>> listValues) {
       nContext = context;
       nListValues = listValues;
        // The size() call makes a null list fail here, in the constructor, rather than when the
        // list is first drawn.
        Log.d("nListValues",""+nListValues.size());

    }
    @Override
    public int getCount() {
        return nListValues.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives back the index, not the vehicle's map, so callers needing the data index into
        // their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder mHolder;
        if (view == null) {
            mHolder = new Holder();
            LayoutInflater layoutInflater = (LayoutInflater) nContext.getSystemService(nContext.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_spinner_list, null);

            mHolder.cr_Name = view.findViewById(R.id.cr_name);
            mHolder.cr_Id = view.findViewById(R.id.cr_id);

            mHolder.cr_Name.setTypeface(ResourcesCompat.getFont(nContext,R.font.poppins));

            view.setTag(mHolder);

        } else {
            mHolder = (Holder) view.getTag();
        }

        // The empty-string prefix turns an absent key into the literal text "null" rather than
        // passing null to setText.
        mHolder.cr_Id.setText(""+nListValues.get(position).get("id"));
        mHolder.cr_Name.setText(""+nListValues.get(position).get("name"));



        return view;
    }

    class Holder {
        TextView cr_Id;
        TextView cr_Name;

    }
}

/*
 * Shows chat messages in a RecyclerView. Every row is inflated from the same item_message_right
 * layout and filled with the message time, the text and the sender image, which Picasso loads. No
 * view types are used, so all messages look the same whatever their sender.
 */
package com.elriza.transportation.View.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.ChatModel;
import com.elriza.transportation.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private List<ChatModel> list;
    private Context context;
    private Activity activity;
    /**
     * The context is kept so that onBindViewHolder can pass it to Picasso when loading images.
     */
    public ChatAdapter(Context _context, List<ChatModel> details) {
        this.list = details;
        context = _context;
    }

    @NonNull
    @Override
    public ChatAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // viewType is ignored, and every message gets the right-side message layout.
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_right, parent, false);
        return new ChatAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChatAdapter.ViewHolder holder, int position) {
        final ChatModel listItem = list.get(position);
        holder.txt_time.setText(listItem.getChat_time());
        holder.txt_message.setText(listItem.getChat_message());
        // Picasso shows ic_default_user until the image at getChat_img loads into the circular
        // view.
        Picasso.with(context).load(listItem.getChat_img()).placeholder(R.drawable.ic_default_user).into(holder.img_profile);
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
     * Looks up the row's views once per inflated layout. Binding fills only the time, the message
     * and the profile image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txt_time, txt_message;
        RelativeLayout total_head;
        LinearLayoutCompat head_msg;
        CircleImageView img_profile;

        public ViewHolder(@NonNull final View v) {
            super(v);
            txt_time = v.findViewById(R.id.txt_time);
            txt_message = v.findViewById(R.id.txt_message);
            total_head = v.findViewById(R.id.total_head);
            head_msg = v.findViewById(R.id.msg_head);
            img_profile = v.findViewById(R.id.img_profile);
        }
    }

}

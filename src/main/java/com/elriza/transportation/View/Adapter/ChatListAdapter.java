/*
 * Renders a conversation in which every row uses item_chat_list and only the receiver views are
 * filled. The side of each message is chosen at bind time from the item's msg_status. "Employee"
 * messages get the left bubble, black text, right-hand margins and a right-to-left row; all other
 * messages get the right bubble, left-hand margins and a left-to-right row. Layout params are
 * replaced on each bind, so a recycled row takes the styling of its new item. The holder's
 * removeItem edits the shared list and then notifies the adapter.
 */
package com.elriza.transportation.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Model.ChatList;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    private List<ChatList> chatList;
    Loadingdialog loadingdialog;
    /**
     * This public field is overwritten on every bind. It holds the role of the last bound row, not
     * of any particular position.
     */
    public String senderRole;
    String admin_ststus_code,poster_id;
    private Context context;
    public String stu1="1";
    public ChatListAdapter(List<ChatList> chatList, Context context) {
        this.chatList = chatList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position must be a valid index into chatList, which is the same list that removeItem
        // shrinks.
        final ChatList listItem = chatList.get(position);


        senderRole = listItem.getMsg_status();
        System.out.println("SSS"+senderRole);
        // Employee messages use the left bubble and a right-to-left row; others the right bubble
        if (senderRole.equals("Employee")) {
            // setMargins works in pixels, not dp. Here the message gets 130 px on the right and 15
            // px at the bottom.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 130, 15);

            holder.txt_msg_receiver.setLayoutParams(layoutParams);
            holder.txt_msg_receiver.setBackground(context.getDrawable(R.drawable.bg_message_left));
            holder.txt_msg_receiver.setTextColor(context.getColor(R.color.black));

            // Fresh LayoutParams start with no rules, so the BELOW rule is added again to keep the
            // time under the message bubble.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(0, 0, 130, 0);
            layoutParams1.addRule(RelativeLayout.BELOW, R.id.txt_msg_receiver);
            holder.time_receiver.setLayoutParams(layoutParams1);
            // Right-to-left direction mirrors the start and end placement of this row's children.
            holder.view_receiver.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            System.out.println("SSS"+senderRole);
        } else {
            // Both sets of params are rebuilt from scratch, so the margins and rules from the
            // Employee branch do not remain on a recycled row.
            holder.txt_msg_receiver.setBackground(context.getDrawable(R.drawable.bg_message_right));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The time gets 170 px of left margin and stays below the message.
            layoutParams.setMargins(170, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.txt_msg_receiver);
            holder.time_receiver.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The message gets 170 px on the left and 15 px at the bottom, which pushes it toward
            // the opposite side from Employee messages.
            layoutParams1.setMargins(170, 0, 0, 15);

            holder.txt_msg_receiver.setLayoutParams(layoutParams1);

            // The row direction is reset to left-to-right explicitly, because a recycled row may
            // still carry RTL from an earlier Employee message.
            holder.view_receiver.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        holder.txt_msg_receiver.setText(listItem.getMessage());
        holder.time_receiver.setText(listItem.getMsg_date());

        String imagUrl= listItem.getMsg_user_img();
        System.out.println("PHOTO : " +imagUrl);
        // Picasso shows ic_default_user until the image at the logged URL loads into the receiver
        // avatar.
        Picasso.with(context).load(imagUrl).placeholder(R.drawable.ic_default_user).into(holder.img_photo_receiver);


    }


    @Override
    public int getItemCount() {
        // The count is read straight from the list, so chatList has to be non-null.
        return chatList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time_sender;
        public TextView txt_msg_sender;
        public CircleImageView img_photo_sender;
        public RelativeLayout view_sender;
        public TextView time_receiver;
        public TextView txt_msg_receiver;
        public CircleImageView img_photo_receiver;
        public RelativeLayout view_receiver;
        public ImageView btn_delete;

        /**
         * Only the four receiver views are looked up here, and binding uses only those.
         */
        public ViewHolder(View v) {
            super(v);

            view_receiver = v.findViewById(R.id.view_receiver);

            txt_msg_receiver = v.findViewById(R.id.txt_msg_receiver);

            time_receiver = v.findViewById(R.id.text_message_time);

            img_photo_receiver = v.findViewById(R.id.ic_photo_receiver);
        }

        /**
         * This is an inner class, so it reaches the adapter's list and notify methods directly.
         * The position must be in range, or remove throws IndexOutOfBoundsException. The list is
         * edited before the adapter is notified, so the adapter's count already matches when it is
         * told of the change.
         */
        public void removeItem(int position) {
            chatList.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }
}

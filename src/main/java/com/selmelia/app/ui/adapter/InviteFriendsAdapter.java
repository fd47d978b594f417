/*
 * Lists email invitations under a fixed header row, with the list owned by this adapter and
 * changed in place. Position 0 is the header, whose click opens a dialog that appends a new Email;
 * positions 1 and up show list entries at position - 1, each with a cross that removes it. The
 * activity's invite button is enabled while a row binds with a non-empty list and disabled
 * wherever the list is found empty. Every add or remove calls notifyDataSetChanged, so all rows
 * rebind with fresh positions.
 */
package com.selmelia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.inviteFriends.Email;
import com.selmelia.app.ui.activity.other.InviteFriendsActivity;
import com.selmelia.app.utils.AlertDialogUtils;

import java.util.ArrayList;

public class InviteFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = "InviteFriendsAdapter";
    public ArrayList<Email> list;
    private Context mContext;
    private InviteFriendsActivity mActivity;
    private int size = 0;
    private int count = 0;

    public InviteFriendsAdapter(Context mContext, InviteFriendsActivity activity) {
        this.mContext = mContext;
        this.mActivity = activity;
        list = new ArrayList<>();
    }

    public ArrayList<Email> getList() {
        return list;
    }

    /**
     * Replacing the list does not notify the adapter; a redraw is still needed to show it.
     */
    public void setList(ArrayList<Email> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The header is always created because the count is at least one, so an empty list still
        // disables the invite button here.
        if (list.size() == 0) {
            mActivity.inviteButton.setEnabled(false);
        }
        // Any nonzero view type selects the row layout.
        if (viewType == 0) {
            View heading = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_invite_header, viewGroup, false);
            return new ViewHolderHeader(heading);
        } else {
            View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_invite_row, viewGroup, false);
            return new ViewHolderRow(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolderRow)
            ((ViewHolderRow) viewHolder).onBind(i);
    }

    // One header row followed by one row per email
    @Override
    public int getItemCount() {
        // With three emails the count is four: the header at 0 and rows at 1 to 3.
        count = list.size();
        size = list.size() + 1;

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row position returns itself as its type, so only the header shares a type with
        // nothing else; 0 is reserved for it.
        if (position == 0)
            return 0;
        else
            return position;
    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout rowHeader;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            rowHeader = itemView.findViewById(R.id.rowHeader);
            rowHeader.setOnClickListener(this);
            if (list.size() == 0) {
                mActivity.inviteButton.setEnabled(false);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rowHeader:
                    AlertDialogUtils.showInviteFriendsDialog(mContext, new AlertDialogUtils.SendInviteCallBack() {
                        @Override
                        public void getDetails(String name, String emailAddress) {
                                Email attendantItemObj = new Email();
                                attendantItemObj.setName(name);
                                attendantItemObj.setEmail(emailAddress);

                                // Adding an entry and redrawing everything binds a new row at
                                // position list.size().
                                list.add(attendantItemObj);
                                count = list.size();
                                notifyDataSetChanged();
                        }
                    });

                    break;
            }
        }

    }

    public class ViewHolderRow extends RecyclerView.ViewHolder {

        public CustomTextView userName;
        public CustomTextView userEmail;
        public RelativeLayout rlDescription;
        public AppCompatImageView crossButton;

        public ViewHolderRow(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.txtUserName);
            userEmail = itemView.findViewById(R.id.txtUserEmail);
            rlDescription = itemView.findViewById(R.id.rlDescription);
            crossButton = itemView.findViewById(R.id.imgInviteCross);

            if (list.size() == 0) {
                mActivity.inviteButton.setEnabled(false);
            }
        }

        /**
         * Rows map to list entries at position - 1 because position 0 is the header.
         */
        private void onBind(final int position) {

            if (list.size() > 0) {
                mActivity.inviteButton.setEnabled(true);
                userName.setText(list.get(position - 1).getName());
                userEmail.setText(list.get(position - 1).getEmail());

                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured position stays valid because notifyDataSetChanged below
                        // rebinds every row with its new position after the removal.
                        list.remove(position - 1);
                        if (list.size() == 0) {
                            mActivity.inviteButton.setEnabled(false);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                // A row bound with an empty list hides its description and disables the invite
                // button.
                mActivity.inviteButton.setEnabled(false);
                rlDescription.setVisibility(View.GONE);
            }

        }
    }
}

/*
 * Builds the content of a fans dialog: a horizontal list of friend profiles taken from a like
 * result, their count, and a close button. The list is read once in the constructor into the fans
 * field, which FanAdapter reads on each bind. release nulls that field, so the adapter then
 * reports zero items. The close button only forwards to the FansOfThisListener, leaving dismissal
 * to whoever set it.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clip.response.UserProfile;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.model.JsonModelList;

public class FansOfThisView extends LinearLayout {

    /**
     * Read by the count label and by FanAdapter; null after release.
     */
    private JsonModelList<UserProfile> fans;
    private RecyclerView recyclerView;
    private FanAdapter adapter;

    public FansOfThisView(Context context, LikeItUserStatusResult likeUserItem, int totalDialogHeight) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.view_fans_of_this, this);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.FansOfThisView_holder);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        // The root's height is fixed to the height the caller computed for the whole dialog.
        params.height = totalDialogHeight;
        root.setLayoutParams(params);

        recyclerView = (RecyclerView) view.findViewById(R.id.FanOfThisDialog_recyclerview);
        fans = likeUserItem.getFriendList();

        adapter = new FanAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every item but the first gets a 22dp left gap, so gaps fall only between
                // profiles; a view with no adapter position (-1) gets none.
                int position = parent.getChildAdapterPosition(view);

                if (position > 0) {
                    outRect.left = DimensionUtils.dpToPx(22);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));

        // The label shows how many profiles the list holds, so four fans show "4".
        String fanCount = "" + fans.size();
        TextView count = (TextView) findViewById(R.id.FanOfThisDialog_count);
        count.setText(fanCount);

        View close = findViewById(R.id.FanOfThisDialog_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release the listener is null, so taps do nothing.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /**
     * Drops the listener, list and adapter, and detaches the adapter from the RecyclerView so no
     * later bind reads the list. Nothing here rebuilds them.
     */
    public void release() {
        this.listener = null;
        if (fans != null) {
            fans = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        adapter = null;
    }

    private class FanAdapter extends RecyclerView.Adapter<FanViewHolder> {

        @Override
        public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FanViewHolder(LayoutInflater.from(FansOfThisView.this.getContext()).inflate(R.layout.listitem_fan_of_view_dialog, parent, false));
        }

        @Override
        public void onBindViewHolder(FanViewHolder holder, int position) {

            UserProfile user = getFan(position);

            holder.displayName.setText(user.displayName);

            // A recycled holder may still show an earlier avatar, so an empty URL sets the
            // placeholder explicitly.
            if (TextUtils.isEmpty(user.smallPictureUrl)) {
                ImageUtil.displayResource(holder.profileImage, R.drawable.linetv_my_profile_noimage_s);
            } else {
                ImageUtil.loadImage(getContext(), user.smallPictureUrl, holder.profileImage, R.drawable.linetv_my_profile_noimage_s, R.drawable.linetv_my_profile_noimage_s, ImageUtil.ImageType.NORMAL, false);
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself.
            return position;
        }

        @Override
        public int getItemCount() {
            return fans == null ? 0 : fans.size();
        }


        /**
         * Returns null for any position outside the list, and after release.
         */
        public UserProfile getFan(int position) {
            if (fans == null || position < 0 || position >= fans.size()) {
                return null;
            }

            return fans.get(position);
        }
    }


    /**
     * Keeps one list item's avatar and name views so binding needs no lookups.
     */
    private class FanViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView displayName;


        public FanViewHolder(View view) {
            super(view);
            profileImage = (ImageView) view.findViewById(R.id.FanOfThisDialog_listitem_profileImage);
            displayName = (TextView) view.findViewById(R.id.FanOfThisDialog_listitem_displayName);
        }
    }


    ////////////// FansOfThisListener /////////////
    private FansOfThisListener listener;

    public void setOnFansOfThisListener(FansOfThisListener listener) {
        this.listener = listener;
    }

    public interface FansOfThisListener {
        void onClose();
    }
    ////////////// FansOfThisListener /////////////


}

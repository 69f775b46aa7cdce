/*
 * A full-width row that shows a cast member's alias and name and reports taps to the listener
 * given at construction. bind stores the member and its position, then refreshes both text views.
 * A tap hands back the stored member and position, so a tap before the first bind reports null and
 * zero.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clip.response.CastMember;
import com.linecorp.linetv.end.common.BaseEventListener;

public class ProgramCastItemView extends LinearLayout {

    private CastMember castMember;
    private TextView aliasText, nameText;
    private int position;
    private OnCastItemClickListener listener;

    public ProgramCastItemView(Context context, OnCastItemClickListener listener) {
        super(context);

        this.listener = listener;

        LinearLayout.LayoutParams lp = generateDefaultLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        setLayoutParams(lp);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout to this row and returns the row itself, so the
        // lookups below search the row's own children.
        View view = inflater.inflate(R.layout.view_end_top_program_cast_item, this);
        aliasText = view.findViewById(R.id.ProgramCastItem_alias_text);
        nameText = view.findViewById(R.id.ProgramCastItem_name_text);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onCastItemClick(castMember, position);
                }
            }
        });
    }

   public void bind(CastMember castMember, int position) {
        this.castMember = castMember;
        this.position = position;
        updateViews();
   }

   /**
    * Requires castMember to be non-null; bind is its only caller.
    */
   private void updateViews() {
        aliasText.setText(castMember.castName);
        nameText.setText(castMember.name);
   }

    public interface OnCastItemClickListener extends BaseEventListener {
        void onCastItemClick(CastMember castMember, int position);
    }
}

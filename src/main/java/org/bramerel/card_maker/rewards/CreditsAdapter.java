/*
 * Lists credit descriptions in a RecyclerView, one row per CreditsDesc showing its description and
 * credit value. onCreateViewHolder and onBindViewHolder delegate to createItemHolder and bindItem.
 * Each row forwards taps to an optional OnItemClickListener. The list passed to the constructor is
 * kept as given, and its size sets the row count.
 */
package org.bramerel.card_maker.rewards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.util.Collections;
import java.util.List;

import org.bramerel.card_maker.models.CreditsDesc;

public class CreditsAdapter extends RecyclerView.Adapter {
    private List<CreditsDesc> credits = Collections.emptyList();
    private List<Integer> ids = Collections.emptyList();
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;

    public CreditsAdapter(Context context, List<CreditsDesc> credits) {
        this.inflater = LayoutInflater.from(context);
        this.credits = credits;
    }


    public CreditViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.row_credits_score_rv, parent, false);
        return new CreditViewHolder(rowView);
    }

    /**
     * index comes straight from RecyclerView, so it stays within 0..getItemCount()-1 of credits.
     */
    public void bindItem(CreditViewHolder viewHolder, int index) {
        CreditsDesc creditsDesc = credits.get(index);
        viewHolder.descriptionView.setText(creditsDesc.getDescription());
        viewHolder.creditsView.setText(creditsDesc.getCredits());
    }

    @Override
    public int getItemCount() {
        return credits.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter receives was made by createItemHolder.
        bindItem((CreditViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class CreditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView descriptionView;
        public TextView creditsView;

        public CreditViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.share_tv);
            creditsView = (TextView) itemView.findViewById(R.id.sq_num_tv);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps do nothing unless a listener is set. getAdapterPosition can be
            // RecyclerView.NO_POSITION while an update is pending, and that value is passed on
            // unchanged.
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}

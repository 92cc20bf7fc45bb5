/*
 * Fills a RecyclerView with FAQ question and answer pairs. onCreateViewHolder inflates a row
 * through inflateViewHolder. onBindViewHolder delegates to bindItem, which copies the question and
 * answer of the item at that position into the holder's two text views. A tap on a row is passed
 * to the listener with the row's adapter position, but only when a listener is set.
 */
package org.bramerel.card_maker.general;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.util.Collections;
import java.util.List;

import org.bramerel.card_maker.models.FaqModel;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder>
{

    private LayoutInflater inflater;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list
     * by reference. getItemCount and bindItem therefore read whatever that list holds at the time.
     */
    private List<FaqModel> items = Collections.emptyList();
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position)
    {
        bindItem(holder, position);
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }


    public FaqAdapter(Context context, List<FaqModel> items)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public FaqViewHolder inflateViewHolder(ViewGroup parent, int type)
    {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is passed only
        // so the row's layout params resolve.
        View view = inflater.inflate(R.layout.row_faqs_rv, parent, false);
        return new FaqViewHolder(view);
    }

    public void bindItem(FaqViewHolder viewHolder, int position)
    {

        // position must lie within items, or get throws IndexOutOfBoundsException.
        FaqModel item = items.get(position);

        viewHolder.questionText.setText(item.getQuestion());
        viewHolder.answerText.setText(item.getAnswer());
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }


    public class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView questionText;
        public TextView answerText;

        public FaqViewHolder(View itemView)
        {
            super(itemView);
            this.questionText = (TextView) itemView.findViewById(R.id.question_tv);
            this.answerText = (TextView) itemView.findViewById(R.id.answer_tv);
            // The holder is the click listener for the whole row, not just its text views.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition can be NO_POSITION (-1) while a row is being removed or the data
            // is changing.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}

/*
 * Shows abstracts in a RecyclerView, each row giving the abstract's title underlined and its
 * presenter's name. The constructor keeps the caller's list itself and reads it at bind time, so
 * changes to that list appear once the adapter is notified. Each bound row gets a
 * FragmentOpenListener holding this adapter and the row's item, and a tap on the row passes that
 * item to the adapter's listener.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.conference.model.AbstractDetails;

import java.util.ArrayList;
import java.util.List;

import evrotor.conferences.R;

public class AbstractListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Context context;
    /**
     * This initial empty list is replaced by the constructor argument, so a null passed in leaves
     * items null and getItemCount() then throws.
     */
    public List<AbstractDetails> items= new ArrayList<>();
    /**
     * Caches the two text views of one abstract_item row, so binding does not look them up again.
     */
    public static class AbstractViewHolder extends  RecyclerView.ViewHolder{
        public TextView speakerName;
        public TextView abstractTitle;
        public AbstractViewHolder(View itemView){
            super(itemView);
            speakerName =itemView.findViewById(R.id.textViewNameSpeaker);
            abstractTitle = itemView.findViewById(R.id.textViewNameAbstract);
        }

    }
    public AbstractsListener listener;
    public AbstractListAdapter(Context context, List<AbstractDetails> items,AbstractsListener listener){
        this.context=context;
        this.items=items;

        this.listener=listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.abstract_item,parent,false);
        return new AbstractViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AbstractViewHolder.
        AbstractViewHolder abstractHolder = (AbstractViewHolder) holder;
        AbstractDetails details =items.get(position);

        SpannableString underlinedTitle = new SpannableString(details.title);
        // The span runs from index 0 to the title's length, so the whole title is underlined.
        underlinedTitle.setSpan(new UnderlineSpan(), 0, underlinedTitle.length(), 0);

        abstractHolder.abstractTitle.setText(underlinedTitle);
        abstractHolder.speakerName.setText(details.presenter);

        // A new listener is set on every bind, so a recycled row always opens the item now at its
        // position.
        abstractHolder.itemView.setOnClickListener(new FragmentOpenListener(this,details));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

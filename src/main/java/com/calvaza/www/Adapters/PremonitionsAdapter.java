/*
 * Lists premonition items, binding each one's text, published date and title to its row. Every row
 * has a button that opens the phone dialer with that item's counselor number. The context passed
 * in is cast to MainActivity and used to start the dial intent.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Models.Premonition;
import com.calvaza.www.R;

import java.util.List;

public class PremonitionsAdapter extends RecyclerView.Adapter<PremonitionsAdapter.MyViewHolder> {

    /**
     * The same object as context, cast in the constructor; a context that is not a MainActivity
     * throws ClassCastException there.
     */
    MainActivity activity;
    Context context;
    List<Premonition> premonitionList;

    public PremonitionsAdapter(Context context, List<Premonition> premonitionList) {
        this.context = context;
        this.premonitionList = premonitionList;
        activity = (MainActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tips_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        Premonition premonition = premonitionList.get(position);

        holder.productName.setText(premonition.getText());
        holder.date.setText(premonition.getPublishedDate());
        holder.title.setText(premonition.getTitle());
        holder.content.setText(premonition.getText());

        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        holder.callAdviserButton.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel: " + premonition.getCounselorNumber()));
            activity.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // Size of the caller's list, read each time the RecyclerView asks.
        return premonitionList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView productName;
        TextView date;
        TextView title;
        TextView content;
        TextView link;
        TextView callAdviserButton;

        MyViewHolder(View itemView) {
            super(itemView);

            productName = itemView.findViewById(R.id.product_name_text);
            date = itemView.findViewById(R.id.date_text);
            title = itemView.findViewById(R.id.title_text);
            content = itemView.findViewById(R.id.content_text);
            link = itemView.findViewById(R.id.link);
            callAdviserButton = itemView.findViewById(R.id.call_adviser_button);

        }
    }

}

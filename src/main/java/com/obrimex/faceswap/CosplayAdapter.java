package com.obrimex.faceswap;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A grid cell per cosplay category, with its picture and name; a tap hands the position on.
 */
public class CosplayAdapter extends RecyclerView.Adapter<CosplayAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final OnItemClickListener listener;
    private final ArrayList<Pair<String, Integer>> categories;

    public CosplayAdapter(Context context, OnItemClickListener listener, ArrayList<Pair<String, Integer>> categories) {
        this.context = context;
        this.listener = listener;
        this.categories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cosplay_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Pair<String, Integer> category = categories.get(position);
        holder.image.setImageResource(category.second);
        holder.title.setText(category.first);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}

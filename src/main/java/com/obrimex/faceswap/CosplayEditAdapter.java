package com.obrimex.faceswap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A cell per variant picture of one cosplay category; a tap hands that picture's drawable id on.
 */
public class CosplayEditAdapter extends RecyclerView.Adapter<CosplayEditAdapter.ViewHolder> {

    public interface OnImageClickListener {
        void onImageClick(int drawableId);
    }

    private final Context context;
    private final OnImageClickListener listener;
    private final int[] drawables;

    public CosplayEditAdapter(Context context, OnImageClickListener listener, int[] drawables) {
        this.context = context;
        this.listener = listener;
        this.drawables = drawables;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.edit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.image.setImageResource(drawables[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(drawables[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item);
        }
    }
}

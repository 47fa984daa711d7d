/*
 * Shows cards that each have a title and a bundled drawable, and opens MusicList with the card's
 * title when its image is tapped. The caller supplies both the list and how many of its items to
 * show.
 */
package com.raldarix.musicdownload.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.activities.MusicList;
import com.raldarix.musicdownload.items.MainElementsItems;

import java.util.ArrayList;

public class MainElementsAdapter extends RecyclerView.Adapter<MainElementsAdapter.MViewHolder> {

    ArrayList<MainElementsItems> arrayList = new ArrayList<>();
    /**
     * The caller supplies this count instead of it being taken from the list. It must not exceed
     * arrayList's size, because binding indexes the list by position.
     */
    private int total_items =0;
    private Context mCtx;

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_card_view,parent,false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MViewHolder holder, final int position) {

        holder.titleTV.setText(arrayList.get(position).getTitle());
        // Here getImage is a drawable resource id, not a URL, because setImageResource takes an
        // int.
        holder.imageView.setImageResource(arrayList.get(position).getImage());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, MusicList.class);
                // MusicList receives the tapped card's title under the "titlename" extra, taken
                // from the position captured when the card was bound.
                intent.putExtra("titlename",arrayList.get(position).getTitle());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return total_items;
    }

    public class MViewHolder extends RecyclerView.ViewHolder {

        TextView titleTV;
        RelativeLayout genre_head_layout;
        ImageView imageView;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);

            titleTV = itemView.findViewById(R.id.main_title_card);
            imageView = itemView.findViewById(R.id.main_image_card);
            genre_head_layout = itemView.findViewById(R.id.genre_head_layout);

        }
    }

    public MainElementsAdapter(ArrayList<MainElementsItems> arrayList, int total_items, Context mCtx) {
        this.arrayList = arrayList;
        this.total_items = total_items;
        this.mCtx = mCtx;
    }
}

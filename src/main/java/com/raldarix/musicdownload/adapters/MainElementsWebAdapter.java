/*
 * Shows web results as cards, each with a title and a remote image loaded by Picasso. Tapping a
 * card opens Player_Activity with the track's stream URL, download URL, duration, artist and
 * image. The item count is the list's current size, so rows appear as the caller adds to the list
 * and notifies the adapter.
 */
package com.raldarix.musicdownload.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldarix.musicdownload.R;
import com.raldarix.musicdownload.items.MainElementsWebItems;
import com.raldarix.musicdownload.player.Player_Activity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MainElementsWebAdapter extends RecyclerView.Adapter<MainElementsWebAdapter.MMViewHolder> {

    ArrayList<MainElementsWebItems> arrayList = new ArrayList<>();
    private int total_items = 0;
    Context mCtx;
    @NonNull
    @Override
    public MMViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_card_view,parent,false);
        return new MMViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MMViewHolder holder, final int position) {

        holder.name.setText(arrayList.get(position).getTitle());
        // Picasso's centerCrop needs a target size, which resize supplies. The placeholder and the
        // error image are the same arrow drawable, so a failed load looks the same as one still in
        // progress.
        Picasso.get()
                .load(arrayList.get(position).getImage())
                .placeholder(R.drawable.ic_navigate_next)
                .error(R.drawable.ic_navigate_next)
                .centerCrop()
                .resize(450,450)
                .into(holder.image);

        // Every value goes to Player_Activity as a string extra, so these keys must match the ones
        // that activity reads. The item is looked up by the position captured at binding.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, Player_Activity.class);
                intent.putExtra("audiourl",arrayList.get(position).getAudio_url());
                intent.putExtra("downloadurl",arrayList.get(position).getAudiodownload_url());
                intent.putExtra("duration",arrayList.get(position).getDuration());
                intent.putExtra("artistname",arrayList.get(position).getArtist_name());
                intent.putExtra("artistid",arrayList.get(position).getArtist_id());
                intent.putExtra("musicname",arrayList.get(position).getTitle());
                intent.putExtra("image",arrayList.get(position).getImage());
                mCtx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MMViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView image;
        LinearLayout linearLayout;
        public MMViewHolder(@NonNull View itemView) {
            super(itemView);
            name =itemView.findViewById(R.id.main_title_card);
            image = itemView.findViewById(R.id.main_image_card);
            linearLayout = itemView.findViewById(R.id.main_card_item_linear);
        }

    }

    /**
     * The list is kept by reference, so the caller's later additions appear once it notifies this
     * adapter.
     */
    public MainElementsWebAdapter(ArrayList<MainElementsWebItems> arrayList, int total_items, Context mCtx) {
        this.arrayList = arrayList;
        this.total_items = total_items;
        this.mCtx = mCtx;
    }
}

/*
 * Shows MovieItem entries as act_row_item_series_str cards with a name and a poster; tapping a
 * card starts DetailActivity with the item id, as a string, under "Id". Each holder sizes its
 * poster from the screen width when it is created.
 */
package com.ixlevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.items.MovieItem;
import com.ixlevia.utility.ServerConst;
import com.priratec.appmovies.DetailActivity;
import com.priratec.appmovies.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TVseriesAdapter extends RecyclerView.Adapter<TVseriesAdapter.ItemRowHolder> {

    /**
     * Stored without copying; a null list gives a count of 0, so no card is bound.
     */
    private ArrayList<MovieItem> items;
    private Context context;

    public TVseriesAdapter(Context context, ArrayList<MovieItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.act_row_item_series_str, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int pos) {
        final MovieItem item = items.get(pos);
        holder.text.setText(item.getChannelName());

        // The poster URL is ServerConst.IMAGE_PATH followed by getImage(); the bg drawable stands
        // in until the load finishes.
        Picasso.with(context)
                .load(ServerConst.IMAGE_PATH + item.getImage())
                .placeholder(R.drawable.bg)
                .into(holder.image);

        // Set again on each bind, so a recycled card opens the item it now shows.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("Id", String.valueOf(item.getId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    /**
     * An inner class because it reads the adapter's context to size the poster.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        public CardView movieCard;
        public TextView text,rating,quality;
        public ImageView image;
        public LinearLayout lyt_parent;

        public ItemRowHolder(View view) {
            super(view);
            movieCard = view.findViewById(R.id.card_view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
            rating = view.findViewById(R.id.rating);
            // rootLayout is assigned to a LinearLayout field, so the row layout must give it that
            // type.
            lyt_parent = view.findViewById(R.id.rootLayout);
            quality=view.findViewById(R.id.quality);

            // Width is 31% of the screen width, cut to an int: 1440 px gives 446.4, so 446.
            image.getLayoutParams().width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.31);
            // Height is 30% of the screen width divided by 0.68: 1440 px gives 432 / 0.68 =
            // 635.29, so 635.
            image.getLayoutParams().height = (int) (((context.getResources().getDisplayMetrics().widthPixels) * 0.30) / 0.68);
        }
    }
}

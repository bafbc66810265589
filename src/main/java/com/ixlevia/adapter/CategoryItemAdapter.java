/*
 * Lists CategoryItem entries as act_row_category_item rows, each with a name and a picture loaded
 * by Picasso; tapping a row starts CategoryActivity with the id, as a string, under "Id" and the
 * name under "name".
 */
package com.ixlevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevia.items.CategoryItem;
import com.ixlevia.utility.ServerConst;
import com.priratec.appmovies.CategoryActivity;
import com.priratec.appmovies.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.ItemRowHolder> {

    /**
     * Stored without copying; a null list gives a count of 0, so no row is bound.
     */
    private ArrayList<CategoryItem> items;
    private Context context;

    public CategoryItemAdapter(Context context, ArrayList<CategoryItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.act_row_category_item, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int pos) {
        final CategoryItem item = items.get(pos);
        holder.text.setText(item.getCategoryName());

        // The URL is ServerConst.IMAGE_PATH followed by getCategoryImage(), so a prefix "p/" and
        // image "c.png" load "p/c.png". The splash drawable shows until the load finishes, and
        // Picasso cancels an earlier request on the same ImageView, so a recycled row does not
        // keep the old picture.
        Picasso.with(context)
                .load(ServerConst.IMAGE_PATH + item.getCategoryImage())
                .placeholder(R.drawable.splash)
                .into(holder.image);

        // Replaced on every bind, so a recycled row opens the item it now shows.
        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("Id", String.valueOf(item.getCategoryId()));
                intent.putExtra("name", item.getCategoryName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView image;
        public LinearLayout lyt_parent;

        /**
         * rootLayout is assigned to a LinearLayout field, so the row layout must give it that
         * type; an id missing from the layout leaves its field null.
         */
        public ItemRowHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
            lyt_parent = view.findViewById(R.id.rootLayout);
        }
    }
}

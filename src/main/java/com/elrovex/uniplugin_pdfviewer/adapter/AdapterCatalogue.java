/*
 * Shows a list of CatalogueEntity as rows inflated from item_catalogue, each a TextView holding
 * the title and left-padded by its titleLevel. The list is the caller's own reference, so changes
 * to it reach the rows only through the usual notify calls. A row click reports the holder's
 * current adapter position to the listener set with setOnItemClickListener, and clicks do nothing
 * while none is set.
 */
package com.elrovex.uniplugin_pdfviewer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovex.uniplugin_pdfviewer.R;
import com.elrovex.uniplugin_pdfviewer.entity.CatalogueEntity;

import java.util.List;

/**
 * Lists the catalogue titles, each indented by its titleLevel.
 */
public class AdapterCatalogue extends RecyclerView.Adapter<AdapterCatalogue.ViewHolder> {
    private final Context context;
    private final List<CatalogueEntity> listData;
    private OnItemClickListener onItemClickListener;

    public AdapterCatalogue(Context context, List<CatalogueEntity> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalogue, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CatalogueEntity entity = listData.get(position);
        // The cast needs item_catalogue's root view to be a TextView.
        TextView tvTitle = (TextView) holder.itemView;
        tvTitle.setText(entity.getTitle());
        // Level 0 keeps the row's own padding; each level adds one indent.
        int indent = context.getResources().getDimensionPixelSize(R.dimen.catalogue_indent);
        // Left padding is built from the right padding, not the current left, so a recycled row
        // that is bound again gets a fresh indent instead of a stacked one: with a right padding
        // of 16 px and a 24 px indent, level 2 gives 64 px however often the row is rebound.
        tvTitle.setPadding(tvTitle.getPaddingRight() + indent * entity.getTitleLevel(), tvTitle.getPaddingTop(),
                tvTitle.getPaddingRight(), tvTitle.getPaddingBottom());
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.click(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void click(int position);
    }
}

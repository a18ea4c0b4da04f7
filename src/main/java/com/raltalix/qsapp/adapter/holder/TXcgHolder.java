/*
 * Holds one row of the effect category strip. bindData sets the name and picks its colour by
 * comparing this row's adapter position with the selected one. A tap passes the position and the
 * holder to the click listener.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TXcgAdapter;
import com.raltalix.qsapp.model.effect.Categorie;

/**
 * One effect category: its name, yellow while selected. A tap goes to the listener with this
 * row's position.
 */
public class TXcgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView txcg;
    private final TXcgAdapter.onCgClickListener clickListener;

    public TXcgHolder(View itemView, TXcgAdapter.onCgClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        txcg = (TextView) itemView.findViewById(R.id.txcg_name);
        itemView.setOnClickListener(this);
    }

    public void bindData(Categorie categorie, int currSelPosition) {
        txcg.setText(categorie.getCategoryName());
        // Compares positions rather than items, so the highlight follows whichever index the
        // adapter passes; for example, with currSelPosition 2 only the third row turns yellow.
        boolean selected = getAdapterPosition() == currSelPosition;
        txcg.setTextColor(txcg.getResources().getColor(selected ? R.color.base_yellow : R.color.white));
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // A tap on a row that has no adapter position, such as one being removed, is dropped; a
        // missing listener is allowed.
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onCgClick(position, this);
        }
    }
}

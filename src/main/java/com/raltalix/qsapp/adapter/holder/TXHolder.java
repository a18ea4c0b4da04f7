package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TXAdapter;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.CircleBorderImageView;

import java.io.File;

/**
 * One effect of the strip: its picture, a download mark while its package is not on the device,
 * and a progress bar EffectUI shows while it downloads. A tap goes to the listener with this
 * row's position.
 */
public class TXHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CircleBorderImageView txImg;
    public ImageView ivDownTx;
    public ProgressBar txProgressbar;
    private final TXAdapter.onTxClickListener clickListener;

    public TXHolder(View itemView, TXAdapter.onTxClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        txImg = (CircleBorderImageView) itemView.findViewById(R.id.tx_img);
        ivDownTx = (ImageView) itemView.findViewById(R.id.iv_down_tx);
        txProgressbar = (ProgressBar) itemView.findViewById(R.id.tx_progressbar);
        itemView.setOnClickListener(this);
    }

    /**
     * Shows the effect with the 5dp ring when this row is currSelPosition; the download mark
     * when its unpacked package is missing.
     */
    public void bindData(EffectRes effectRes, int currSelPosition) {
        txImg.setImageResource(R.drawable.tx_icon_default);
        boolean selected = getAdapterPosition() == currSelPosition;
        txImg.setBorderWidth(selected ? (int) SystemUtils.dp2px(txImg.getContext(), 5.0F) : 0);
        String epath = effectRes.getEpath();
        boolean downloaded = !TextUtils.isEmpty(epath) && new File(epath).exists();
        ivDownTx.setVisibility(downloaded ? View.INVISIBLE : View.VISIBLE);
        txProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onTxClick(position, this);
        }
    }
}

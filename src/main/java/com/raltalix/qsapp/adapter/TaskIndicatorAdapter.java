/*
 * RecyclerView adapter that lists task indicators. Each row is inflated from item_task_indicator
 * with the inflater passed in, and shows the task name and an icon chosen from its status. The row
 * views are bound through ButterKnife.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.task.TaskIndicator;

public class TaskIndicatorAdapter extends BaseAdapter2<TaskIndicatorAdapter.IndicatorViewHolder,TaskIndicator>{

    private LayoutInflater mLayoutInflater;

    /**
     * The caller supplies the inflater used for every row.
     */
    public TaskIndicatorAdapter(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
    }

    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, int position) {
        holder.bindIndicator(getData(position));
    }

    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndicatorViewHolder(mLayoutInflater.inflate(R.layout.item_task_indicator,parent,false));
    }

    static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.indicator_of_task_status)
        ImageView taskStatus;
        @BindView(R.id.tv_task_name)
        TextView taskName;
        public IndicatorViewHolder(View itemView) {
            super(itemView);
            // Fills taskStatus and taskName through the generated ViewBinding, so this must run
            // before bindIndicator uses them.
            ButterKnife.bind(this,itemView);
        }

        public void bindIndicator(TaskIndicator indicator){
            taskName.setText(indicator.name);
            // Status 1 shows default_icon and status 2 shows sucess_task. Any other status leaves
            // whatever image the recycled view last had.
            if(indicator.status==1){
                taskStatus.setImageResource(R.drawable.default_icon);
            }else if(indicator.status==2){
                taskStatus.setImageResource(R.drawable.sucess_task);
            }
        }
    }
}

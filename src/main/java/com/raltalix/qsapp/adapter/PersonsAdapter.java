/*
 * Shows Person entries from the inherited data list, one item_person cell each, filled with the
 * name and number. Each holder keeps the Person and position it was bound with and passes a cell
 * tap to the listener set through setListener, if there is one.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.Person;

/**
 * Phone contacts as cells (name above number). A tap hands the contact to the listener, e.g. to
 * invite it by SMS.
 */
public class PersonsAdapter extends BaseAdapter2<PersonsAdapter.PersonHolder, Person> {
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public PersonsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Empties the list in place when there is one, and refreshes. */
    public void clearData() {
        // The list object is kept and emptied rather than replaced, and the refresh runs even when
        // there is no list.
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonHolder(mInflater.inflate(R.layout.item_person, parent, false));
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
        holder.bindData(getData(position), position);
    }

    class PersonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mName;
        private TextView mNumber;
        private Person mPerson;
        /**
         * The position at bind time, handed to the listener on tap; it only changes when the
         * holder is bound again.
         */
        private int mPosition;

        PersonHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.adapter_list_index_tv_body);
            mNumber = (TextView) itemView.findViewById(R.id.number);
            itemView.setOnClickListener(this);
        }

        void bindData(Person person, int position) {
            mPerson = person;
            mPosition = position;
            mName.setText(person.getName());
            mNumber.setText(person.getNumber());
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener, or before any bind, does nothing.
            if (mListener != null && mPerson != null) {
                mListener.onItemClickListener(mPosition, mPerson);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, Person person);
    }
}

/*
 * Lists languages as check boxes, keeps at most one checked and reports each new choice to a
 * LanguageSelectListener. The check listener in each holder records the chosen position and the
 * last checked box. onBindViewHolder reads that position, or an id given through
 * setPendingSelection, to restore the checked state as rows are recycled.
 */
package com.drametor.agro.fragment.menuFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.model.Language;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private ArrayList<Language> languages;
    /**
     * Box that was checked last, so unchecking it when another box is checked gives a single
     * selection. Unchecking fires the listener with false, which does nothing.
     */
    private CheckBox selectedCheckBox;
    private int selectedPosition = -1;
    /**
     * Language id to check the next time its row is bound. It is cleared once a row is bound as
     * checked.
     */
    private String pendingSelection = "";
    private LanguageSelectListener listener;


    public interface LanguageSelectListener {
        void onLanguageSelected(Language language);
    }


    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.language_item);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedPosition = getAdapterPosition();
                        if (selectedCheckBox != null)
                            selectedCheckBox.setChecked(false);
                        selectedCheckBox = checkBox;
                        listener.onLanguageSelected(languages.get(getAdapterPosition()));
                    }

                }
            });
        }


    }

    public LanguageAdapter(Context context, ArrayList<Language> languages, LanguageSelectListener listener) {
        this.languages = languages;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {

        Language language = languages.get(position);

        // The check listener is attached once in the holder's constructor, so setChecked(true)
        // here also runs it. That records the selection again and calls the listener for this row.
        if (position == selectedPosition) {
            holder.checkBox.setChecked(true);
            pendingSelection = "";
        } else {
            // A row is checked by id only when it isn't the selected position. The pending id is
            // then used up, so no later row matches it.
            if (!pendingSelection.equals(language.getLanguageId()))
                holder.checkBox.setChecked(false);
            else {
                holder.checkBox.setChecked(true);
                pendingSelection = "";
            }
        }

        holder.checkBox.setText(languages.get(position).toString());
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setPendingSelection(String pendingSelection) {
        this.pendingSelection = pendingSelection;
    }
}

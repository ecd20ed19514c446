/*
 * Shows survey options as a RecyclerView of checkboxes where any number can be picked, and gathers
 * the picked ones in a JSON array that callers read through selectedAnswerArray. Each bind sets a
 * row's text, checked state and look from the current selection. It then adds a listener that adds
 * this option's object when checked and drops entries with its id when unchecked. setOptionsList
 * does not notify the adapter, and the color ints start at 0, so the options and colors should be
 * set before rows bind.
 */
package com.ixlatro.androidSDK.viewCrawler.surveyForms;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlatro.androidSDK.R;
import com.ixlatro.androidSDK.networking.models.survey.Option;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyQuestionsListAdapter extends RecyclerView.Adapter<SurveyQuestionsListAdapter.ItemViewHolder> {

    /**
     * setOptionsList replaces this by reference, so the adapter reads the caller's own list.
     */
    private ArrayList<Option> optionsList = new ArrayList<>();
    /**
     * Each entry holds option_text, _id and order. The array outlives every binding, so a recycled
     * row can rebuild its checked state from it.
     */
    private final JSONArray selectedAnswerList = new JSONArray();
    /**
     * Color ints exactly as passed to the setters. If a setter is never called the value stays 0,
     * which draws fully transparent.
     */
    private int selectedBackgroundColor, selectedStrokeColor, unselectedBackgroundColor, unselectedStrokeColor, unselectedTextColor;

    public void setOptionsList(ArrayList<Option> optionsList) {
        this.optionsList = optionsList;
    }

    /**
     * Holds the checkbox and its container from item_view_options. Only cbOption is used when
     * binding.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        CheckBox cbOption;
        LinearLayout layoutAnswer;

        ItemViewHolder(View itemView) {
            super(itemView);
            cbOption    = itemView.findViewById(R.id.cbOption);
            layoutAnswer = itemView.findViewById(R.id.layoutAnswer);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_options, parent, false);

        return new ItemViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The option comes from the holder's current adapter position, not from the position
        // argument.
        Option model = optionsList.get(holder.getAdapterPosition());

        holder.cbOption.setText(model.getOptionText());
        // One object per binding, added on check. The uncheck lookup is by _id, so it also finds
        // what an earlier binding of the same option added.
        JSONObject optionsObj = new JSONObject();

        // A recycled row still holds the state of the option it showed before, so its checkbox is
        // set from the selection, with the old listener removed first.
        holder.cbOption.setOnCheckedChangeListener(null);
        holder.cbOption.setChecked(false);
        // Linear scan of the selection. With options a and c picked, binding c checks the box and
        // binding b leaves it unchecked.
        for (int i = 0; i < selectedAnswerList.length(); i++) {
            if (selectedAnswerList.optJSONObject(i).optString("_id").equals(model.getId())) {
                holder.cbOption.setChecked(true);
            }
        }
        // This runs after the checked state is final, so the colors and icon match it.
        setSelectedOptionBackground(holder.cbOption);

        holder.cbOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.cbOption.setChecked(isChecked);
            setSelectedOptionBackground(holder.cbOption);

            // The same three keys are written on every toggle, so the object always describes this
            // one option.
            try {
                optionsObj.put("option_text", model.getOptionText());
                optionsObj.put("_id", model.getId());
                optionsObj.put("order", model.getOrder());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isChecked) {
                selectedAnswerList.put(optionsObj);
            } else {
                // Each entry is tested by _id, so the one added by an earlier binding of this
                // option is found too.
                for(int i = 0; i < selectedAnswerList.length(); i++){
                    try {
                        if(selectedAnswerList.getJSONObject(i).getString("_id").equals(model.getId())){
                            selectedAnswerList.remove(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setSelectedOptionBackground(CheckBox cbOption){
        // mutate gives this checkbox its own drawable state, so changing the stroke and fill here
        // does not change other rows that load the same resource.
        LayerDrawable shape = (LayerDrawable) cbOption.getContext().getResources().getDrawable(R.drawable.answer_box_selector).mutate();

        if (cbOption.isChecked()) {
            GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble);
            // The stroke width is dimen_1dp converted to pixels and cut to an int. A checked row
            // uses the stroke color for its border, its text and the tint of its check icon.
            gradientDrawable.setStroke((int) cbOption.getContext().getResources().getDimension(R.dimen.dimen_1dp), selectedStrokeColor);
            gradientDrawable.setColor(selectedBackgroundColor);
            cbOption.setTextColor(selectedStrokeColor);
            Drawable img = cbOption.getContext().getResources().getDrawable(R.drawable.ic_check).mutate();
            img.setTint(selectedStrokeColor);
            cbOption.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }else {
            GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble);
            // An unchecked row uses a separate text color, while its border and uncheck icon share
            // the unselected stroke color.
            gradientDrawable.setStroke((int) cbOption.getContext().getResources().getDimension(R.dimen.dimen_1dp), unselectedStrokeColor);
            gradientDrawable.setColor(unselectedBackgroundColor);
            cbOption.setTextColor(unselectedTextColor);
            Drawable img = cbOption.getContext().getResources().getDrawable(R.drawable.ic_uncheck).mutate();
            img.setTint(unselectedStrokeColor);
            cbOption.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
        cbOption.setBackground(shape);
    }

    @Override
    public int getItemCount() {
        return optionsList.size();
    }

    /**
     * Returns the live array and not a copy, so later checks and unchecks show up in it.
     */
    public JSONArray selectedAnswerArray() {
        return selectedAnswerList;
    }

    public void setSelectedColors(int bckgColor, int strokeColor) {
        this.selectedBackgroundColor = bckgColor;
        this.selectedStrokeColor = strokeColor;
    }

    public void setUnSelectedColors(int bckgColor, int strokeColor, int unselectedTextColor) {
        this.unselectedBackgroundColor = bckgColor;
        this.unselectedStrokeColor = strokeColor;
        this.unselectedTextColor = unselectedTextColor;
    }
}

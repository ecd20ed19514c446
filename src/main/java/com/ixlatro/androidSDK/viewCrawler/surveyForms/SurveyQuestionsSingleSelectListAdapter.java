/*
 * Shows survey options as a RecyclerView of checkboxes where only one can be picked, and submits
 * the answer as soon as a box is checked. The selection is a JSON array holding at most one
 * object, and each bind reads it to decide whether its row is checked. A check clears the array,
 * adds the new option and rebinds every row. It then writes the array into the shared response map
 * under responses and passes the map with the dialog to SdkManager.submitSurveyResponse. Colors
 * and options come through setters and should be set before rows bind.
 */
package com.ixlatro.androidSDK.viewCrawler.surveyForms;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.ixlatro.androidSDK.SdkManager;
import com.ixlatro.androidSDK.networking.models.survey.Option;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyQuestionsSingleSelectListAdapter extends RecyclerView.Adapter<SurveyQuestionsSingleSelectListAdapter.ItemViewHolder> {

    /**
     * Passed to submitSurveyResponse with each answer. This adapter never shows or dismisses it
     * itself.
     */
    private final Dialog mDialog;
    private ArrayList<Option> optionsList = new ArrayList<>();
    /**
     * Holds zero or one option object, and binding reads only index 0.
     */
    private final JSONArray selectedAnswerList = new JSONArray();
    private final SdkManager mSdkManager;
    /**
     * This is the caller's map itself. Each check overwrites its responses key, and any other keys
     * the caller set are sent along unchanged.
     */
    private final HashMap<String, String> surveyResponseHashMap;
    private int selectedBackgroundColor, selectedStrokeColor, unselectedBackgroundColor, unselectedStrokeColor, unselectedTextColor;

    public SurveyQuestionsSingleSelectListAdapter(SdkManager sdkManager, HashMap<String, String> surveyResponseHashMap, Dialog dialog) {
        this.surveyResponseHashMap = surveyResponseHashMap;
        this.mDialog = dialog;
        this.mSdkManager = sdkManager;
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

    public void setOptionsList(ArrayList<Option> optionsList) {
        this.optionsList = optionsList;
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
        // Filled with option_text, _id and order when this box is checked.
        JSONObject optionsObj = new JSONObject();

        // A recycled row still holds the state of the option it showed before, so its checkbox is
        // set from the selection, with the old listener removed first.
        holder.cbOption.setOnCheckedChangeListener(null);
        // Example: with B picked, the array holds one object whose _id is B, so binding B checks
        // it and binding A leaves it unchecked. An empty array leaves every row unchecked.
        holder.cbOption.setChecked(selectedAnswerList.length() > 0
                && selectedAnswerList.optJSONObject(0).optString("_id").equals(model.getId()));
        setSelectedOptionBackground(holder.cbOption);

        holder.cbOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.cbOption.setChecked(isChecked);
            setSelectedOptionBackground(holder.cbOption);

            try {
                optionsObj.put("option_text", model.getOptionText());
                optionsObj.put("_id", model.getId());
                optionsObj.put("order", model.getOrder());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only checking submits, and unchecking changes nothing. A check replaces the earlier
            // answer, and the rows are bound again so that the earlier option shows unchecked.
            if(isChecked){
                // The array is emptied by removing its first entry until its length is zero.
                while (selectedAnswerList.length() > 0) {
                    selectedAnswerList.remove(0);
                }
                selectedAnswerList.put(optionsObj);
                // Each rebind detaches the row's listener before setting its checked state, so
                // redrawing the earlier option as unchecked does not run this listener again.
                notifyDataSetChanged();
                // The value is the array's JSON text: square brackets around the one chosen
                // option's object.
                surveyResponseHashMap.put("responses", selectedAnswerList.toString());
                mSdkManager.submitSurveyResponse(surveyResponseHashMap, mDialog);
            }
        });
    }

    private void setSelectedOptionBackground(CheckBox cbOption){
        // mutate gives this checkbox its own drawable state, so changing the stroke and fill here
        // does not change other rows that load the same resource.
        LayerDrawable shape = (LayerDrawable) cbOption.getContext().getResources().getDrawable(R.drawable.answer_box_selector).mutate();

        if (cbOption.isChecked()) {
            GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble);
            // The stroke width is dimen_1dp in pixels, cut to an int. A checked row uses the
            // stroke color for border, text and check icon tint.
            gradientDrawable.setStroke((int) cbOption.getContext().getResources().getDimension(R.dimen.dimen_1dp), selectedStrokeColor);
            gradientDrawable.setColor(selectedBackgroundColor);
            cbOption.setTextColor(selectedStrokeColor);
            Drawable img = cbOption.getContext().getResources().getDrawable(R.drawable.ic_check).mutate();
            img.setTint(selectedStrokeColor);
            cbOption.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }else {
            GradientDrawable gradientDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble);
            gradientDrawable.setStroke((int) cbOption.getContext().getResources().getDimension(R.dimen.dimen_1dp), unselectedStrokeColor);
            gradientDrawable.setColor(unselectedBackgroundColor);
            cbOption.setTextColor(unselectedTextColor);
            Drawable img = cbOption.getContext().getResources().getDrawable(R.drawable.ic_uncheck).mutate();
            img.setTint(unselectedStrokeColor);
            cbOption.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
        cbOption.setBackground(shape);
    }

    /**
     * Zero until setOptionsList supplies a list with items.
     */
    @Override
    public int getItemCount() {
        return optionsList.size();
    }

    /**
     * Holds the checkbox and its container from item_view_options. Binding uses only cbOption.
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
}

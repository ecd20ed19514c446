/*
 * Shows a survey as a dialog anchored to the bottom of an activity, one question at a time, and
 * sends each answer through the SDK manager as a map of strings. show() stores the survey, the
 * trigger and the theme colors in static fields, resets the question index and renders the first
 * question. updateDialog() then moves the index forward and renders either the next question or
 * the closing thanks step. setDialogUI picks a layout and a screen builder from the question type.
 * Every builder reads the shared color fields, so setColorFromTheme has to run before any screen
 * is built.
 */
package com.ixlatro.androidSDK.viewCrawler.surveyForms;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlatro.androidSDK.IxlaTroSDK;
import com.ixlatro.androidSDK.R;
import com.ixlatro.androidSDK.networking.models.survey.Datum;
import com.ixlatro.androidSDK.networking.models.survey.GetSurveyQuestions;
import com.ixlatro.androidSDK.networking.models.survey.Labels;
import com.ixlatro.androidSDK.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has only static members and a private constructor, so one survey's state exists at a time. Each
 * show() call overwrites the question list, survey, trigger and colors that the other methods and
 * the click listeners read.
 */
public final class SurveyFormDialog {

    //Statics
    public static final String TYPE_TEXT_FEEDBACK = "intro_prompt";
    /**
     * Question type strings that setDialogUI compares against Datum.getQuestionType().
     * TYPE_TEXT_FEEDBACK holds "intro_prompt" and selects the feedback layout without a text box.
     * A type that matches none of these leaves the current layout as it is.
     */
    public static final String TYPE_INPUT_FEEDBACK = "input_feedback";
    public static final String TYPE_MULTI_SELECT_FEEDBACK = "multi_select_feedback";
    public static final String TYPE_SINGLE_SELECT_FEEDBACK = "single_select_feedback";
    public static final String TYPE_NPS_FEEDBACK = "nps_feedback";
    public static final String TYPE_SCALE_FEEDBACK = "scale_feedback";

    /**
     * Theme names that setColorFromTheme compares against the survey's theme_type. In declaration
     * order they select the theme1 to theme6 color resources.
     */
    public static final String THEME_WHITE = "white";
    public static final String THEME_SUMMER = "summer";
    public static final String THEME_VIOLET = "violet";
    public static final String THEME_MOONLIGHT = "moonlight";
    public static final String THEME_PURPLEBERRY = "purpleberry";
    public static final String THEME_BLACK = "black";

    /**
     * Index into list of the question on screen. show() resets it to 0, and each updateDialog call
     * adds one to it.
     */
    private static int pos = 0;
    /**
     * Questions of the current survey in display order. It is assigned in show() and read by
     * updateDialog, so show() must have run with a non-null question list before updateDialog is
     * called.
     */
    private static ArrayList<Datum> list;
    private static GetSurveyQuestions surveyQuestions;
    /**
     * Trigger string from the last show() call. Every response map built here copies it under the
     * key "trigger".
     */
    private static String mTrigger;

    /**
     * Theme colors filled in by setColorFromTheme and read by every screen builder and background
     * helper. If no theme matches, they keep the values from an earlier survey, or 0 (fully
     * transparent) if no theme has ever matched.
     */
    private static int backgroundColor;
    private static int headerColor;
    private static int subHeaderColor;
    private static int buttonColor;
    private static int buttonTextColor;
    private static int poweredByColor;
    private static int selectedBackgroundColor;
    private static int selectedStrokeColor;
    private static int unSelectedBackgroundColor;
    private static int unSelectedStrokeColor;
    private static int textColor;

    /**
     * Prevents instantiation; callers use the static show() and updateDialog().
     */
    private SurveyFormDialog() {}

    /**
     * Configures a fresh Dialog: no title, closes on an outside touch, sits at the bottom of the
     * window, transparent window background, 25% dim behind it, and resizes when the keyboard
     * opens. It then loads the survey state, renders the first question, wires the close button
     * and shows the dialog. The returned dialog is the same object that updateDialog later
     * expects.
     */
    public static Dialog show(
            final Activity mContext,
            String trigger,
            GetSurveyQuestions mSurveyQuestions) {

        // Stored statically so the response maps built in later click listeners can include it
        // without it being passed around.
        mTrigger = trigger;
        Dialog dialog = new Dialog(mContext,R.style.dialog_theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_survey);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.25f);
        // Reset before rendering, so a new survey starts at its first question even if an earlier
        // survey left pos further along.
        pos = 0;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        surveyQuestions = mSurveyQuestions;

        // Colors are set only when the survey has a non-null question list. With a null survey or
        // question list, the dialog still shows the bare survey layout set above.
        if(surveyQuestions != null) {
            if (surveyQuestions.getData() != null && surveyQuestions.getData().getQuestions() != null) {
                setColorFromTheme(mSurveyQuestions.getData().getSurvey().getTheme_type(),dialog);
                list = surveyQuestions.getData().getQuestions();
                // The first question is rendered only when at least one question exists. The pos
                // check always passes here, because pos was just set to 0.
                if (list != null && !list.isEmpty() && pos < list.size()) {
                    setDialogUI(list.get(pos), dialog);
                }
            }
        }
        // Attached after setDialogUI has swapped the content view, so this binds the close button
        // of whichever layout is now shown. Each screen builder also binds its own close button,
        // because every setContentView call creates new views.
        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> {
            String surveyId = surveyQuestions.getData().getSurvey().getSurvey_id();
            String groupId = surveyQuestions.getData().getSurvey().getGroup_id();
            IxlaTroSDK.getSdkManager(dialog.getContext()).dismissSurvey(surveyId,groupId,dialog);
        });

        // The dialog is shown only after its content and colors are in place, and the caller gets
        // the dialog that is already visible.
        dialog.show();
        return dialog;
    }

    /**
     * Copies ten theme-specific color resources and one text color into the static color fields.
     * For example, "moonlight" reads every theme4 color and sets textColor to white, while
     * "white", "summer" and "violet" use black text. An unmatched string assigns nothing.
     */
    private static void setColorFromTheme(String themeType, Dialog dialog) {
        // A switch on a String compares with equals(), so the theme name has to match one of the
        // constants exactly, including case.
        switch (themeType){
            case THEME_WHITE:
                backgroundColor = dialog.getContext().getResources().getColor(R.color.theme1_background_color);
                headerColor = dialog.getContext().getResources().getColor(R.color.theme1_header_color);
                subHeaderColor = dialog.getContext().getResources().getColor(R.color.theme1_subheader_color);
                buttonColor = dialog.getContext().getResources().getColor(R.color.theme1_button_color);
                buttonTextColor = dialog.getContext().getResources().getColor(R.color.theme1_button_text_color);
                poweredByColor = dialog.getContext().getResources().getColor(R.color.theme1_powered_by_color);
                selectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme1_selected_solid_color);
                selectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme1_selected_stroke_color);
                unSelectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme1_unselected_solid_color);
                unSelectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme1_unselected_stroke_color);
                textColor = dialog.getContext().getResources().getColor(R.color.black);
                break;
            case THEME_SUMMER:
                backgroundColor = dialog.getContext().getResources().getColor(R.color.theme2_background_color);
                headerColor = dialog.getContext().getResources().getColor(R.color.theme2_header_color);
                subHeaderColor = dialog.getContext().getResources().getColor(R.color.theme2_subheader_color);
                buttonColor = dialog.getContext().getResources().getColor(R.color.theme2_button_color);
                buttonTextColor = dialog.getContext().getResources().getColor(R.color.theme2_button_text_color);
                poweredByColor = dialog.getContext().getResources().getColor(R.color.theme2_powered_by_color);
                selectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme2_selected_solid_color);
                selectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme2_selected_stroke_color);
                unSelectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme2_unselected_solid_color);
                unSelectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme2_unselected_stroke_color);
                textColor = dialog.getContext().getResources().getColor(R.color.black);
                break;
            case THEME_VIOLET:
                backgroundColor = dialog.getContext().getResources().getColor(R.color.theme3_background_color);
                headerColor = dialog.getContext().getResources().getColor(R.color.theme3_header_color);
                subHeaderColor = dialog.getContext().getResources().getColor(R.color.theme3_subheader_color);
                buttonColor = dialog.getContext().getResources().getColor(R.color.theme3_button_color);
                buttonTextColor = dialog.getContext().getResources().getColor(R.color.theme3_button_text_color);
                poweredByColor = dialog.getContext().getResources().getColor(R.color.theme3_powered_by_color);
                selectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme3_selected_solid_color);
                selectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme3_selected_stroke_color);
                unSelectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme3_unselected_solid_color);
                unSelectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme3_unselected_stroke_color);
                textColor = dialog.getContext().getResources().getColor(R.color.black);
                break;
            case THEME_MOONLIGHT:
                backgroundColor = dialog.getContext().getResources().getColor(R.color.theme4_background_color);
                headerColor = dialog.getContext().getResources().getColor(R.color.theme4_header_color);
                subHeaderColor = dialog.getContext().getResources().getColor(R.color.theme4_subheader_color);
                buttonColor = dialog.getContext().getResources().getColor(R.color.theme4_button_color);
                buttonTextColor = dialog.getContext().getResources().getColor(R.color.theme4_button_text_color);
                poweredByColor = dialog.getContext().getResources().getColor(R.color.theme4_powered_by_color);
                selectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme4_selected_solid_color);
                selectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme4_selected_stroke_color);
                unSelectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme4_unselected_solid_color);
                unSelectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme4_unselected_stroke_color);
                textColor = dialog.getContext().getResources().getColor(R.color.white);
                break;
            case THEME_PURPLEBERRY:
                backgroundColor = dialog.getContext().getResources().getColor(R.color.theme5_background_color);
                headerColor = dialog.getContext().getResources().getColor(R.color.theme5_header_color);
                subHeaderColor = dialog.getContext().getResources().getColor(R.color.theme5_subheader_color);
                buttonColor = dialog.getContext().getResources().getColor(R.color.theme5_button_color);
                buttonTextColor = dialog.getContext().getResources().getColor(R.color.theme5_button_text_color);
                poweredByColor = dialog.getContext().getResources().getColor(R.color.theme5_powered_by_color);
                selectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme5_selected_solid_color);
                selectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme5_selected_stroke_color);
                unSelectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme5_unselected_solid_color);
                unSelectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme5_unselected_stroke_color);
                textColor = dialog.getContext().getResources().getColor(R.color.white);
                break;
            case THEME_BLACK:
                backgroundColor = dialog.getContext().getResources().getColor(R.color.theme6_background_color);
                headerColor = dialog.getContext().getResources().getColor(R.color.theme6_header_color);
                subHeaderColor = dialog.getContext().getResources().getColor(R.color.theme6_subheader_color);
                buttonColor = dialog.getContext().getResources().getColor(R.color.theme6_button_color);
                buttonTextColor = dialog.getContext().getResources().getColor(R.color.theme6_button_text_color);
                poweredByColor = dialog.getContext().getResources().getColor(R.color.theme6_powered_by_color);
                selectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme6_selected_solid_color);
                selectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme6_selected_stroke_color);
                unSelectedBackgroundColor = dialog.getContext().getResources().getColor(R.color.theme6_unselected_solid_color);
                unSelectedStrokeColor = dialog.getContext().getResources().getColor(R.color.theme6_unselected_stroke_color);
                textColor = dialog.getContext().getResources().getColor(R.color.white);
                break;
        }
    }

    /**
     * Replaces the dialog's content with the layout for the question's type and hands it to the
     * builder for that layout. Text and input feedback share dialog_survey, single and multi
     * select share dialog_survey_list, and NPS and scale share dialog_survey_rating. The boolean
     * passed to the builder picks the variant.
     */
    private static void setDialogUI(Datum surveyData, Dialog dialog) {
        // Each case calls setContentView itself, so the builder's findViewById calls find views
        // from the new layout and not from the previous question's screen.
        switch (surveyData.getQuestionType()){
            case TYPE_TEXT_FEEDBACK:
                dialog.setContentView(R.layout.dialog_survey);
                setUIforFeedbackForm(surveyData,dialog,false);
                break;
            case TYPE_INPUT_FEEDBACK:
                dialog.setContentView(R.layout.dialog_survey);
                setUIforFeedbackForm(surveyData,dialog,true);
                break;
            case TYPE_SINGLE_SELECT_FEEDBACK:
                dialog.setContentView(R.layout.dialog_survey_list);
                setUIforListForm(surveyData,dialog, true);
                break;
            case TYPE_MULTI_SELECT_FEEDBACK:
                dialog.setContentView(R.layout.dialog_survey_list);
                setUIforListForm(surveyData,dialog, false);
                break;
            case TYPE_NPS_FEEDBACK:
                dialog.setContentView(R.layout.dialog_survey_rating);
                setUIforRatingForm(surveyData,dialog,true);
                break;
            case TYPE_SCALE_FEEDBACK:
                dialog.setContentView(R.layout.dialog_survey_rating);
                setUIforRatingForm(surveyData,dialog,false);
                break;
        }
    }

    /**
     * Builds the feedback screen. Both variants color the background and text, show the question
     * text and description, and bind a submit button that sends the common response keys. With
     * isInputType true, the text box is styled and its contents go under survey_input. With it
     * false, the text box is hidden and a non-empty CTA link opens in WebViewActivity after the
     * response is sent.
     */
    private static void setUIforFeedbackForm(Datum surveyData, Dialog dialog, boolean isInputType) {
        setBackgroundColor(dialog);
        TextView tvHeading = dialog.findViewById(R.id.tvHeading);
        TextView tvSubHeading = dialog.findViewById(R.id.tvSubHeading);
        setTextColor(tvHeading,tvSubHeading);


        LinearLayout layoutPoweredBy = dialog.findViewById(R.id.layoutPoweredBy);
        TextView tvPoweredBy = dialog.findViewById(R.id.tvPoweredBy);
        TextView tvCompany = dialog.findViewById(R.id.tvCompany);
        setPoweredByTextColor(tvPoweredBy,tvCompany,layoutPoweredBy);

        

        // The heading is set only for non-empty text; otherwise it keeps whatever text the layout
        // defines.
        if(surveyData.getQuestionText() != null && !surveyData.getQuestionText().isEmpty()){
            tvHeading.setText(surveyData.getQuestionText());
        }
        // The sub-heading is hidden for a null or empty description, so no empty line takes up
        // space.
        if(surveyData.getQuestionDesc() != null && !surveyData.getQuestionDesc().isEmpty()){
            tvSubHeading.setVisibility(View.VISIBLE);
            tvSubHeading.setText(surveyData.getQuestionDesc());
        }else{
            tvSubHeading.setVisibility(View.GONE);
        }

        // The soft input mode is set again here because setContentView does not change the window
        // mode set in show(), and this screen has a keyboard-driven text box.
        if(isInputType){
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            EditText etReason = dialog.findViewById(R.id.etReason);
            etReason.setTextColor(textColor);
            etReason.setHintTextColor(subHeaderColor);
            setEditTextBackground(etReason);
            TextView textView = dialog.findViewById(R.id.btnSubmitFeedback);
            setButtonText(textView,surveyData);
            // The map is built when the button is clicked, so survey_input holds the text at that
            // moment, which may be an empty string if the user typed nothing.
            dialog.findViewById(R.id.btnSubmitFeedback).setOnClickListener(v -> {
                HashMap<String, String> surveyResponseHashMap = new HashMap<>();
                surveyResponseHashMap.put("platform", "android");
                surveyResponseHashMap.put("survey_id",surveyQuestions.getData().getSurvey().getSurvey_id());
                surveyResponseHashMap.put("group_id",surveyQuestions.getData().getSurvey().getGroup_id());
                surveyResponseHashMap.put("trigger",mTrigger);
                surveyResponseHashMap.put("survey_input",etReason.getText().toString());
                surveyResponseHashMap.put("question_type",surveyData.getQuestionType());
                // The question order is turned into a string by concatenating it with an empty
                // string, for example 2 becomes "2", because the map holds only strings.
                surveyResponseHashMap.put("question_order",surveyData.getQuestionOrder()+"");
                surveyResponseHashMap.put("question_id",surveyData.getQuestionId());
                IxlaTroSDK.getSdkManager(dialog.getContext()).submitSurveyResponse(surveyResponseHashMap,dialog);
            });

        }else{
            TextView textView = dialog.findViewById(R.id.btnSubmitFeedback);
            setButtonText(textView,surveyData);
            dialog.findViewById(R.id.etReason).setVisibility(View.GONE);
            // The response is submitted first and the CTA page is opened afterwards, so the answer
            // is sent whether or not a link exists.
            dialog.findViewById(R.id.btnSubmitFeedback).setOnClickListener(v -> {
                HashMap<String, String> surveyResponseHashMap = new HashMap<>();
                surveyResponseHashMap.put("platform", "android");
                surveyResponseHashMap.put("survey_id",surveyQuestions.getData().getSurvey().getSurvey_id());
                surveyResponseHashMap.put("group_id",surveyQuestions.getData().getSurvey().getGroup_id());
                surveyResponseHashMap.put("trigger",mTrigger);
                surveyResponseHashMap.put("question_type",surveyData.getQuestionType());
                surveyResponseHashMap.put("question_order",surveyData.getQuestionOrder()+"");
                surveyResponseHashMap.put("question_id",surveyData.getQuestionId());
                IxlaTroSDK.getSdkManager(dialog.getContext()).submitSurveyResponse(surveyResponseHashMap,dialog);
                if(surveyData.getCtaLink() != null && !surveyData.getCtaLink().isEmpty()){
                    WebViewActivity.openWebPage(dialog.getContext(),surveyData.getCtaLink());
                }
            });
        }
        // Rebound because setContentView in setDialogUI replaced the close button that show() had
        // wired.
        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> {
            String surveyId = surveyQuestions.getData().getSurvey().getSurvey_id();
            String groupId = surveyQuestions.getData().getSurvey().getGroup_id();
            IxlaTroSDK.getSdkManager(dialog.getContext()).dismissSurvey(surveyId,groupId,dialog);
        });
    }

    /**
     * Styles the text box with the edit_text_white_background_rounded layer list. It finds the
     * layer with id gradientDrawble and gives it a 1dp stroke in the unselected stroke color and a
     * fill in the unselected background color. The dimension is cast to int, so any fractional
     * pixel part is dropped.
     */
    private static void setEditTextBackground(EditText editText) {
        // This drawable is not mutate()d, unlike the rating backgrounds below.
        LayerDrawable layerDrawable = (LayerDrawable) editText.getContext().getResources().getDrawable(R.drawable.edit_text_white_background_rounded);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        gradientDrawable.setStroke((int) editText.getContext().getResources().getDimension(R.dimen.dimen_1dp),unSelectedStrokeColor);
        gradientDrawable.setColor(unSelectedBackgroundColor);
        editText.setBackground(layerDrawable);
    }

    /**
     * Builds the option list screen. For single select, a prefilled response map goes to
     * SurveyQuestionsSingleSelectListAdapter and the submit button is hidden. For multi select,
     * SurveyQuestionsListAdapter collects the choices and the submit button sends them. With null
     * or empty options, no adapter is attached to the RecyclerView.
     */
    private static void setUIforListForm(Datum surveyData, Dialog dialog, boolean isSingleSelect) {
        setBackgroundColor(dialog);
        TextView tvHeading = dialog.findViewById(R.id.tvHeading);
        TextView tvSubHeading = dialog.findViewById(R.id.tvSubHeading);
        setTextColor(tvHeading,tvSubHeading);


        LinearLayout layoutPoweredBy = dialog.findViewById(R.id.layoutPoweredBy);
        TextView tvPoweredBy = dialog.findViewById(R.id.tvPoweredBy);
        TextView tvCompany = dialog.findViewById(R.id.tvCompany);
        setPoweredByTextColor(tvPoweredBy,tvCompany,layoutPoweredBy);



        if(surveyData.getQuestionText() != null && !surveyData.getQuestionText().isEmpty()){
            tvHeading.setText(surveyData.getQuestionText());
        }
        if(surveyData.getQuestionDesc() != null && !surveyData.getQuestionDesc().isEmpty()){
            tvSubHeading.setVisibility(View.VISIBLE);
            tvSubHeading.setText(surveyData.getQuestionDesc());
        }else{
            tvSubHeading.setVisibility(View.GONE);
        }

        // Single select has no submit button of its own: the adapter receives the SDK manager, the
        // dialog and a map that already holds every key except the chosen answer.
        if(isSingleSelect){
            if(surveyData.getProperties() != null && surveyData.getProperties().getOptions() != null){
                if(!surveyData.getProperties().getOptions().isEmpty()){
                    // The map is built once, when the screen renders, so its trigger and ids are
                    // the ones current at that time, not at click time.
                    HashMap<String, String> surveyResponseHashMap = new HashMap<>();
                    surveyResponseHashMap.put("platform", "android");
                    surveyResponseHashMap.put("survey_id",surveyQuestions.getData().getSurvey().getSurvey_id());
                    surveyResponseHashMap.put("group_id",surveyQuestions.getData().getSurvey().getGroup_id());
                    surveyResponseHashMap.put("trigger",mTrigger);
                    surveyResponseHashMap.put("question_type",surveyData.getQuestionType());
                    surveyResponseHashMap.put("question_order",surveyData.getQuestionOrder()+"");
                    surveyResponseHashMap.put("question_id",surveyData.getQuestionId());
                    RecyclerView rvOptions = dialog.findViewById(R.id.rvOptions);
                    rvOptions.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                    SurveyQuestionsSingleSelectListAdapter adapter = new SurveyQuestionsSingleSelectListAdapter(IxlaTroSDK.getSdkManager(dialog.getContext()),surveyResponseHashMap,dialog);
                    adapter.setOptionsList(surveyData.getProperties().getOptions());
                    adapter.setSelectedColors(selectedBackgroundColor,selectedStrokeColor);
                    adapter.setUnSelectedColors(unSelectedBackgroundColor,unSelectedStrokeColor,headerColor);
                    rvOptions.setAdapter(adapter);
                }
            }
            // Bound even when no options exist, so the user can always close the survey.
            dialog.findViewById(R.id.ivClose).setOnClickListener(v -> {
                String surveyId = surveyQuestions.getData().getSurvey().getSurvey_id();
                String groupId = surveyQuestions.getData().getSurvey().getGroup_id();
                IxlaTroSDK.getSdkManager(dialog.getContext()).dismissSurvey(surveyId,groupId,dialog);
            });
            // Hidden because this branch binds no submit action to the button.
            dialog.findViewById(R.id.btnSubmitAnswer).setVisibility(View.GONE);
        }else{
            // Created before the options check so the submit listener below can always call
            // selectedAnswerArray(), even when the list was never filled.
            SurveyQuestionsListAdapter adapter = new SurveyQuestionsListAdapter();
            TextView textView = dialog.findViewById(R.id.btnSubmitAnswer);
            setButtonText(textView,surveyData);
            if(surveyData.getProperties() != null && surveyData.getProperties().getOptions() != null){
                if(!surveyData.getProperties().getOptions().isEmpty()){
                    RecyclerView rvOptions = dialog.findViewById(R.id.rvOptions);
                    rvOptions.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                    adapter.setOptionsList(surveyData.getProperties().getOptions());
                    adapter.setSelectedColors(selectedBackgroundColor,selectedStrokeColor);
                    adapter.setUnSelectedColors(unSelectedBackgroundColor,unSelectedStrokeColor,headerColor);
                    rvOptions.setAdapter(adapter);
                }
            }

            dialog.findViewById(R.id.ivClose).setOnClickListener(v -> {
                String surveyId = surveyQuestions.getData().getSurvey().getSurvey_id();
                String groupId = surveyQuestions.getData().getSurvey().getGroup_id();
                IxlaTroSDK.getSdkManager(dialog.getContext()).dismissSurvey(surveyId,groupId,dialog);
            });

            // The multi-select answer is read from the adapter only on click, so it reflects the
            // selections made up to that moment.
            dialog.findViewById(R.id.btnSubmitAnswer).setOnClickListener(v -> {
                HashMap<String, String> surveyResponseHashMap = new HashMap<>();
                surveyResponseHashMap.put("platform", "android");
                surveyResponseHashMap.put("survey_id",surveyQuestions.getData().getSurvey().getSurvey_id());
                surveyResponseHashMap.put("group_id",surveyQuestions.getData().getSurvey().getGroup_id());
                surveyResponseHashMap.put("trigger",mTrigger);
                surveyResponseHashMap.put("question_type",surveyData.getQuestionType());
                surveyResponseHashMap.put("question_order",surveyData.getQuestionOrder()+"");
                surveyResponseHashMap.put("question_id",surveyData.getQuestionId());
                // The selections are sent as the toString() form of the object that
                // selectedAnswerArray() returns, not as separate map entries.
                surveyResponseHashMap.put("responses",adapter.selectedAnswerArray().toString());
                IxlaTroSDK.getSdkManager(dialog.getContext()).submitSurveyResponse(surveyResponseHashMap,dialog);
            });
        }
    }

    /**
     * Builds the rating screen. With isRatingTillTen true, the eleven-button row (tvRating0 to
     * tvRating10) is shown. With it false, the five-button row (tvRate1 to tvRate5) is shown. Both
     * rows are styled, and both get click listeners. A click disables the button, recolors it as
     * selected and sends the button's text as the rating.
     */
    private static void setUIforRatingForm(Datum surveyData,Dialog dialog, boolean isRatingTillTen) {
        setBackgroundColor(dialog);
        TextView tvHeading = dialog.findViewById(R.id.tvHeading);
        TextView tvSubHeading = dialog.findViewById(R.id.tvSubHeading);
        setTextColor(tvHeading,tvSubHeading);
        LinearLayout layoutPoweredBy = dialog.findViewById(R.id.layoutPoweredBy);
        TextView tvPoweredBy = dialog.findViewById(R.id.tvPoweredBy);
        TextView tvCompany = dialog.findViewById(R.id.tvCompany);
        setPoweredByTextColor(tvPoweredBy,tvCompany,layoutPoweredBy);



        if(surveyData.getQuestionText() != null && !surveyData.getQuestionText().isEmpty()){
            tvHeading.setText(surveyData.getQuestionText());
        }
        if(surveyData.getQuestionDesc() != null && !surveyData.getQuestionDesc().isEmpty()){
            tvSubHeading.setVisibility(View.VISIBLE);
            tvSubHeading.setText(surveyData.getQuestionDesc());
        }else{
            tvSubHeading.setVisibility(View.GONE);
        }

        // Only the visibility differs between NPS and scale. The hidden row's buttons are still
        // styled and wired, but since they are GONE they cannot be clicked.
        if(isRatingTillTen) {
            dialog.findViewById(R.id.layoutRatingTen).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.layoutRatingFive).setVisibility(View.GONE);
        }else{
            dialog.findViewById(R.id.layoutRatingTen).setVisibility(View.GONE);
            dialog.findViewById(R.id.layoutRatingFive).setVisibility(View.VISIBLE);
        }

        // The end labels are set only when properties and labels are present; otherwise the
        // layout's own label text stays.
        if(surveyData.getProperties() != null){
            if(surveyData.getProperties().getLabels() != null){
                Labels labels = surveyData.getProperties().getLabels();
                ((TextView) dialog.findViewById(R.id.tvLabel1)).setText(labels.getLeft());
                ((TextView) dialog.findViewById(R.id.tvLabel1)).setTextColor(subHeaderColor);
                ((TextView) dialog.findViewById(R.id.tvLabel2)).setText(labels.getRight());
                ((TextView) dialog.findViewById(R.id.tvLabel2)).setTextColor(subHeaderColor);
            }
        }

        // Rebound because this layout's close button is a new view after setContentView.
        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> {
            String surveyId = surveyQuestions.getData().getSurvey().getSurvey_id();
            String groupId = surveyQuestions.getData().getSurvey().getGroup_id();
            IxlaTroSDK.getSdkManager(dialog.getContext()).dismissSurvey(surveyId,groupId,dialog);
        });

        // Every button is still enabled at this point, so the background helpers draw the
        // unselected colors.
        TextView tvRate1 = dialog.findViewById(R.id.tvRate1);
        tvRate1.setTextColor(textColor);
        // The first and last button of each row use start and end drawables so the row can have
        // rounded outer ends. The middle buttons use the plain circular drawable.
        setSelectedStartEndBackgroundColor(tvRate1,false);
        TextView tvRate2 = dialog.findViewById(R.id.tvRate2);
        tvRate2.setTextColor(textColor);
        setSelectedBackgroundColor(tvRate2);
        TextView tvRate3 = dialog.findViewById(R.id.tvRate3);
        tvRate3.setTextColor(textColor);
        setSelectedBackgroundColor(tvRate3);
        TextView tvRate4 = dialog.findViewById(R.id.tvRate4);
        tvRate4.setTextColor(textColor);
        setSelectedBackgroundColor(tvRate4);
        TextView tvRate5 = dialog.findViewById(R.id.tvRate5);
        tvRate5.setTextColor(textColor);
        setSelectedStartEndBackgroundColor(tvRate5,true);
        // The 0 to 10 row follows the same pattern: tvRating0 uses the start shape, tvRating10 the
        // end shape, and tvRating1 to tvRating9 the middle shape.
        TextView tvRating0 = dialog.findViewById(R.id.tvRating0);
        tvRating0.setTextColor(textColor);
        setSelectedStartEndBackgroundColor(tvRating0,false);
        TextView tvRating1 = dialog.findViewById(R.id.tvRating1);
        tvRating1.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating1);
        TextView tvRating2 = dialog.findViewById(R.id.tvRating2);
        tvRating2.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating2);
        TextView tvRating3 = dialog.findViewById(R.id.tvRating3);
        tvRating3.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating3);
        TextView tvRating4 = dialog.findViewById(R.id.tvRating4);
        tvRating4.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating4);
        TextView tvRating5 = dialog.findViewById(R.id.tvRating5);
        tvRating5.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating5);
        TextView tvRating6 = dialog.findViewById(R.id.tvRating6);
        tvRating6.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating6);
        TextView tvRating7 = dialog.findViewById(R.id.tvRating7);
        tvRating7.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating7);
        TextView tvRating8 = dialog.findViewById(R.id.tvRating8);
        tvRating8.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating8);
        TextView tvRating9 = dialog.findViewById(R.id.tvRating9);
        tvRating9.setTextColor(textColor);
        setSelectedBackgroundColor(tvRating9);
        TextView tvRating10 = dialog.findViewById(R.id.tvRating10);
        tvRating10.setTextColor(textColor);
        setSelectedStartEndBackgroundColor(tvRating10,true);

        // Every rating button's listener follows the same order: disable, restyle, submit.
        tvRate1.setOnClickListener(view -> {
            // Disabling has to come before restyling, because the background helpers choose
            // selected colors only for a disabled view. A disabled button also ignores further
            // clicks, so the same button cannot submit twice.
            tvRate1.setEnabled(false);
            setSelectedStartEndBackgroundColor(tvRate1,false);
            submitRating(dialog, tvRate1.getText().toString(),surveyData);
        });
        tvRate2.setOnClickListener(view -> {
            tvRate2.setEnabled(false);
            setSelectedBackgroundColor(tvRate2);
            submitRating(dialog, tvRate2.getText().toString(),surveyData);
        });
        tvRate3.setOnClickListener(view -> {
            tvRate3.setEnabled(false);
            setSelectedBackgroundColor(tvRate3);
            submitRating(dialog, tvRate3.getText().toString(),surveyData);
        });
        tvRate4.setOnClickListener(view -> {
            tvRate4.setEnabled(false);
            setSelectedBackgroundColor(tvRate4);
            submitRating(dialog, tvRate4.getText().toString(),surveyData);
        });
        tvRate5.setOnClickListener(view -> {
            tvRate5.setEnabled(false);
            setSelectedStartEndBackgroundColor(tvRate5,true);
            submitRating(dialog, tvRate5.getText().toString(),surveyData);
        });
        // The 0 to 10 row's handlers match the five-point ones. The value sent is the button's
        // displayed text, for example "7", not its index.
        tvRating0.setOnClickListener(view -> {
            tvRating0.setEnabled(false);
            setSelectedStartEndBackgroundColor(tvRating0,false);
            submitRating(dialog, tvRating0.getText().toString(),surveyData);
        });
        tvRating1.setOnClickListener(view -> {
            tvRating1.setEnabled(false);
            setSelectedBackgroundColor(tvRating1);
            submitRating(dialog, tvRating1.getText().toString(),surveyData);
        });
        tvRating2.setOnClickListener(view -> {
            tvRating2.setEnabled(false);
            setSelectedBackgroundColor(tvRating2);
            submitRating(dialog, tvRating2.getText().toString(),surveyData);
        });
        tvRating3.setOnClickListener(view -> {
            tvRating3.setEnabled(false);
            setSelectedBackgroundColor(tvRating3);
            submitRating(dialog, tvRating3.getText().toString(),surveyData);
        });
        tvRating4.setOnClickListener(view -> {
            tvRating4.setEnabled(false);
            setSelectedBackgroundColor(tvRating4);
            submitRating(dialog, tvRating4.getText().toString(),surveyData);
        });
        tvRating5.setOnClickListener(view -> {
            tvRating5.setEnabled(false);
            setSelectedBackgroundColor(tvRating5);
            submitRating(dialog, tvRating5.getText().toString(),surveyData);
        });
        tvRating6.setOnClickListener(view -> {
            tvRating6.setEnabled(false);
            setSelectedBackgroundColor(tvRating6);
            submitRating(dialog, tvRating6.getText().toString(),surveyData);
        });
        tvRating7.setOnClickListener(view -> {
            tvRating7.setEnabled(false);
            setSelectedBackgroundColor(tvRating7);
            submitRating(dialog, tvRating7.getText().toString(),surveyData);
        });
        tvRating8.setOnClickListener(view -> {
            tvRating8.setEnabled(false);
            setSelectedBackgroundColor(tvRating8);
            submitRating(dialog, tvRating8.getText().toString(),surveyData);
        });
        tvRating9.setOnClickListener(view -> {
            tvRating9.setEnabled(false);
            setSelectedBackgroundColor(tvRating9);
            submitRating(dialog, tvRating9.getText().toString(),surveyData);
        });
        tvRating10.setOnClickListener(view -> {
            tvRating10.setEnabled(false);
            setSelectedStartEndBackgroundColor(tvRating10,true);
            submitRating(dialog, tvRating10.getText().toString(),surveyData);
        });
    }

    /**
     * Gives a middle rating button a fresh copy of the circular drawable. A disabled (chosen)
     * button gets the selected stroke and fill; an enabled one gets the unselected pair. mutate()
     * gives this button its own drawable state, so recoloring it does not recolor the other
     * buttons that load the same resource.
     */
    private static void setSelectedBackgroundColor(TextView textView) {
        LayerDrawable layerDrawable = (LayerDrawable) textView.getContext().getResources().getDrawable(R.drawable.background_circular_white_rating).mutate();
        // The enabled state is the only selection marker, so callers must set it before calling
        // this method.
        if(!textView.isEnabled()){
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
            gradientDrawable.setStroke((int) textView.getContext().getResources().getDimension(R.dimen.dimen_1dp),selectedStrokeColor);
            gradientDrawable.setColor(selectedBackgroundColor);
        }else{
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
            gradientDrawable.setStroke((int) textView.getContext().getResources().getDimension(R.dimen.dimen_1dp),unSelectedStrokeColor);
            gradientDrawable.setColor(unSelectedBackgroundColor);
        }
        textView.setBackground(layerDrawable);
    }

    /**
     * Same coloring rule as setSelectedBackgroundColor, but it loads the _end drawable when isEnd
     * is true and the _start drawable otherwise. Here the enabled test comes first and gives the
     * unselected colors; a disabled button gets the selected colors.
     */
    private static void setSelectedStartEndBackgroundColor(TextView textView, boolean isEnd){
        if(isEnd){
            // mutate() keeps the color change on this button's own drawable state, so the same
            // resource loaded elsewhere is not recolored.
            LayerDrawable layerDrawable = (LayerDrawable) textView.getContext().getResources().getDrawable(R.drawable.background_circular_white_rating_end).mutate();
            if(textView.isEnabled()){
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                gradientDrawable.setStroke((int) textView.getContext().getResources().getDimension(R.dimen.dimen_1dp),unSelectedStrokeColor);
                gradientDrawable.setColor(unSelectedBackgroundColor);
            }else{
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                gradientDrawable.setStroke((int) textView.getContext().getResources().getDimension(R.dimen.dimen_1dp),selectedStrokeColor);
                gradientDrawable.setColor(selectedBackgroundColor);
            }
            textView.setBackground(layerDrawable);
        }else{
            LayerDrawable layerDrawable = (LayerDrawable) textView.getContext().getResources().getDrawable(R.drawable.background_circular_white_rating_start).mutate();
            if(textView.isEnabled()){
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                gradientDrawable.setStroke((int) textView.getContext().getResources().getDimension(R.dimen.dimen_1dp),unSelectedStrokeColor);
                gradientDrawable.setColor(unSelectedBackgroundColor);
            }else{
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                gradientDrawable.setStroke((int) textView.getContext().getResources().getDimension(R.dimen.dimen_1dp),selectedStrokeColor);
                gradientDrawable.setColor(selectedBackgroundColor);
            }
            textView.setBackground(layerDrawable);
        }
    }

    /**
     * Sends one rating answer with the mTrigger passed to show(). The value goes under scale_value.
     */
    private static void submitRating(Dialog dialog, String rating, Datum surveyData) {
        // The keys match the other forms, with the rating under scale_value in place of
        // survey_input or responses.
        HashMap<String, String> surveyResponseHashMap = new HashMap<>();
        surveyResponseHashMap.put("platform", "android");
        surveyResponseHashMap.put("survey_id",surveyQuestions.getData().getSurvey().getSurvey_id());
        surveyResponseHashMap.put("group_id",surveyQuestions.getData().getSurvey().getGroup_id());
        surveyResponseHashMap.put("trigger",mTrigger);
        surveyResponseHashMap.put("scale_value",rating);
        surveyResponseHashMap.put("question_type",surveyData.getQuestionType());
        surveyResponseHashMap.put("question_order",surveyData.getQuestionOrder()+"");
        surveyResponseHashMap.put("question_id",surveyData.getQuestionId());
        IxlaTroSDK.getSdkManager(dialog.getContext()).submitSurveyResponse(surveyResponseHashMap,dialog);
    }


    /**
     * Moves to the next question. With three questions, show() renders index 0, the first and
     * second calls render indexes 1 and 2, and the third call sets pos to 3 and goes to the thanks
     * step. The index keeps growing on later calls, so each extra call after the end runs the
     * thanks step again.
     */
    public static void updateDialog(Dialog dialog) {
        pos+=1;
        // A position equal to the list size means every question has been shown, so it goes to the
        // thanks step.
        if(pos < list.size()) {
            setDialogUI(list.get(pos), dialog);
        }else{
            setUIforThanksForm(dialog);
        }
    }

    /**
     * Fills the gradientDrawble layer of background_circular_white with the theme background color
     * and sets it on the layout's rvParent. Every layout used here must contain a RelativeLayout
     * with that id.
     */
    private static void setBackgroundColor(Dialog dialog){
        RelativeLayout rvParent = dialog.findViewById(R.id.rvParent);
        LayerDrawable layerDrawable = (LayerDrawable) dialog.getContext().getResources().getDrawable(R.drawable.background_circular_white);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
        gradientDrawable.setColor(backgroundColor);
        rvParent.setBackground(layerDrawable);
    }

    /**
     * Heading and sub-heading colors come from the current theme. Callers must pass views from the
     * current layout.
     */
    private static void setTextColor(TextView tvHeading, TextView tvSubheading){
        tvHeading.setTextColor(headerColor);
        tvSubheading.setTextColor(subHeaderColor);
    }

    /**
     * Shows the powered-by row in the theme's powered-by color only when the survey's
     * isShow_blitz_logo flag is true; otherwise the row is removed from the layout.
     */
    private static void setPoweredByTextColor(TextView tvPoweredBy, TextView tvCompany, LinearLayout layout){
        if(surveyQuestions.getData().getSurvey().isShow_blitz_logo()){
            layout.setVisibility(View.VISIBLE);
            tvPoweredBy.setTextColor(poweredByColor);
            tvCompany.setTextColor(poweredByColor);
        }else{
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the CTA text and theme text color on a button. It then recolors the first state
     * drawable of the button's StateListDrawable background with the theme button color. The cast
     * fails unless the layout gives the button a StateListDrawable whose first child is a
     * GradientDrawable.
     */
    private static void setButtonText(TextView textView, Datum datum){
        textView.setText(datum.getCtaText());
        textView.setTextColor(buttonTextColor);
        // The children come from the drawable's constant state, which drawables loaded from the
        // same resource may share, so the color change can reach other buttons that use it.
        StateListDrawable stateListDrawable = (StateListDrawable) textView.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        // Only index 0 is recolored; any other state drawables keep their resource colors.
        GradientDrawable selectedItem = (GradientDrawable) children[0];
        selectedItem.setColor(buttonColor);
    }

    /**
     * Finishes the survey. When getValidResponse() is true, it reports completion to the SDK
     * manager. It then either shows the thanks card and closes it after three seconds or dismisses
     * the dialog at once.
     */
    private static void setUIforThanksForm(Dialog dialog) {
        setBackgroundColor(dialog);
        String surveyId = surveyQuestions.getData().getSurvey().getSurvey_id();
        String groupId = surveyQuestions.getData().getSurvey().getGroup_id();
        // Completion is reported before the thanks card check, so it is sent whether or not a card
        // is shown.
        if(IxlaTroSDK.getValidResponse()){
            IxlaTroSDK.getSdkManager(dialog.getContext()).completeSurvey(surveyId,groupId);
        }
        // When the thanks card flag is off, the finished survey closes.
        if(surveyQuestions.getData().getSurvey().isShowThanksCard()) {
            // setBackgroundColor ran on the previous layout, and the thanks layout is loaded here
            // without a new call to it.
            dialog.setContentView(R.layout.dialog_survey_thanks);
            TextView tvHeading = dialog.findViewById(R.id.tvHeading);
            tvHeading.setText(surveyQuestions.getData().getSurvey().getThanksCardTitle());
            TextView tvSubHeading = dialog.findViewById(R.id.tvSubHeading);
            setTextColor(tvHeading, tvSubHeading);

            LinearLayout layoutPoweredBy = dialog.findViewById(R.id.layoutPoweredBy);
            TextView tvPoweredBy = dialog.findViewById(R.id.tvPoweredBy);
            TextView tvCompany = dialog.findViewById(R.id.tvCompany);
            setPoweredByTextColor(tvPoweredBy,tvCompany,layoutPoweredBy);

            // The sub-heading is set without an empty check, unlike the question screens, so an
            // empty description leaves an empty line visible.
            tvSubHeading.setText(surveyQuestions.getData().getSurvey().getThanksCardDesc());

            dialog.findViewById(R.id.ivClose).setOnClickListener(v -> IxlaTroSDK.getSdkManager(dialog.getContext()).dismissSurvey(surveyId, groupId, dialog));

            // new Handler() binds to the looper of the calling thread, which must have one. After
            // 3000 ms the survey is dismissed through the SDK manager, even if the close button
            // was already used.
            new Handler().postDelayed(() -> IxlaTroSDK.getSdkManager(dialog.getContext()).dismissSurvey(surveyId, groupId, dialog), 3000);
        } else {
            // With no thanks card, the dialog closes directly and dismissSurvey is not called.
            dialog.dismiss();
        }
    }
}

package com.ixlatro.androidSDK.networking.models.survey;

/**
 * Gson model of a survey's "survey_theme" object. The dialog picks its colours from theme_type,
 * so nothing reads its fields yet.
 */
public class SurveyTheme {
}

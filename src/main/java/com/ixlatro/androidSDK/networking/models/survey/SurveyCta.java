package com.ixlatro.androidSDK.networking.models.survey;

/**
 * Gson model of a survey's "survey_cta" object. Nothing reads its fields yet.
 */
public class SurveyCta {
}

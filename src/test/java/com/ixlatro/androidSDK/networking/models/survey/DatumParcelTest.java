/*
 * A Robolectric test that builds a survey question from JSON with Gson and writes it to an Android
 * Parcel. It then reads a copy back through Datum.CREATOR and compares every field, including the
 * nested options and left and right labels. The round trip needs writeToParcel and the creator to
 * write and read the fields in matching order.
 */
package com.ixlatro.androidSDK.networking.models.survey;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import com.ixlatro.androidSDK.SdkHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatumParcelTest {

    @Rule
    public SdkHost host = new SdkHost();

    @Test
    public void questionWithOptionsAndLabelsSurvivesAParcel() {
        // The JSON uses the snake_case keys that Datum's Gson mapping reads. It has two options
        // and both labels, so the nested properties are parcelled too.
        Datum question = new Gson().fromJson("{\"question_text\":\"Pick\",\"question_id\":\"q1\","
                + "\"question_type\":\"multi_select_feedback\",\"question_desc\":\"any\",\"question_order\":2,"
                + "\"cta_link\":\"https://cta.example\",\"cta_text\":\"Send\",\"properties\":{"
                + "\"options\":[{\"option_text\":\"Red\",\"_id\":\"o1\",\"order\":1},{\"option_text\":\"Blue\",\"_id\":\"o2\",\"order\":2}],"
                + "\"labels\":{\"left\":\"Bad\",\"right\":\"Good\"}}}", Datum.class);

        Parcel parcel = Parcel.obtain();
        question.writeToParcel(parcel, 0);
        // The position is rewound to the start; otherwise the creator would read from the end of
        // what was just written.
        parcel.setDataPosition(0);
        Datum copy = Datum.CREATOR.createFromParcel(parcel);

        assertEquals("Pick", copy.getQuestionText());
        assertEquals("q1", copy.getQuestionId());
        assertEquals("multi_select_feedback", copy.getQuestionType());
        assertEquals("any", copy.getQuestionDesc());
        assertEquals(2, copy.getQuestionOrder());
        assertEquals("https://cta.example", copy.getCtaLink());
        assertEquals("Send", copy.getCtaText());
        assertEquals(2, copy.getProperties().getOptions().size());
        // Index 1 is checked so that a copy with its options swapped or dropped would fail.
        Option blue = copy.getProperties().getOptions().get(1);
        assertEquals("Blue", blue.getOptionText());
        assertEquals("o2", blue.getId());
        assertEquals(2, blue.getOrder());
        assertEquals("Bad", copy.getProperties().getLabels().getLeft());
        assertEquals("Good", copy.getProperties().getLabels().getRight());
    }
}

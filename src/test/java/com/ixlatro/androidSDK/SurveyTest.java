/*
 * Runs surveys end to end against the stub backend. Before each test a user is created and
 * HostActivity started. fetchSurveyQuestions then opens the dialog, and the helpers click views
 * and run the main looper until the stub has recorded the answer and the next heading shows. The
 * tests cover every question type with the call-to-action page, an empty typed answer, closing and
 * themes, recycled option rows under multiple and single choice, and an unknown trigger. Each
 * answer is read back as the string map the stub recorded for it.
 */
package com.ixlatro.androidSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlatro.androidSDK.webView.WebViewActivity;
import com.ixlatro.stub.SurveyBackendStub;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @Rule
    public SdkHost host = new SdkHost();

    private SurveyBackendStub.User user;
    private Dialog dialog;

    @Before
    public void userOnAScreen() {
        // The user is created first, so a stored auth token exists before any survey request is
        // made.
        user = host.createUser("surveyed");
        host.start(HostActivity.class);
    }

    /**
     * Waits until a dialog is both present and showing, then checks its first heading. A later
     * call replaces dialog with the newest one.
     */
    private void fetch(String trigger, String firstQuestion) {
        IxlaTroSDK.getSdkManager(host.app).fetchSurveyQuestions(trigger);
        host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(firstQuestion, heading());
    }

    private String heading() {
        return ((TextView) dialog.findViewById(R.id.tvHeading)).getText().toString();
    }

    /** Clicks a view of the dialog, then waits for the answer to reach the stub and the next question. */
    private Map<String, String> answer(View view, String nextHeading) {
        // Counting answers before the click lets the wait require exactly one new answer, together
        // with the expected next heading.
        int before = host.stub.answers().size();
        view.performClick();
        host.await(() -> host.stub.answers().size() == before + 1 && nextHeading.equals(heading()));
        List<Map<String, String>> answers = host.stub.answers();
        return answers.get(answers.size() - 1);
    }

    /**
     * Only rows currently attached to the RecyclerView are its children, so options scrolled off
     * screen are not returned.
     */
    private List<CheckBox> shownOptions() {
        RecyclerView options = dialog.findViewById(R.id.rvOptions);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            boxes.add(options.getChildAt(i).findViewById(R.id.cbOption));
        }
        return boxes;
    }

    private CheckBox option(String text) {
        for (CheckBox box : shownOptions()) {
            if (box.getText().toString().equals(text)) {
                return box;
            }
        }
        throw new AssertionError("no option " + text);
    }

    private boolean shows(String text) {
        return shownOptions().stream().anyMatch(box -> box.getText().toString().equals(text));
    }

    /** The fill of an option's or a number's rounded background. */
    private static int fill(View view) {
        // Expects a LayerDrawable holding a GradientDrawable under gradientDrawble; any other
        // background throws ClassCastException.
        LayerDrawable background = (LayerDrawable) view.getBackground();
        return ((GradientDrawable) background.findDrawableByLayerId(R.id.gradientDrawble)).getColor().getDefaultColor();
    }

    @Test
    public void everyQuestionTypeIsAnsweredThenThanksCompletesAndCloses() {
        fetch("onboarding", "Welcome aboard");

        // This click both submits q1 and opens the call-to-action link, so the next started
        // activity is expected to be the web page.
        Map<String, String> intro = answer(dialog.findViewById(R.id.btnSubmitFeedback), "What brought you here?");
        assertEquals("q1", intro.get("question_id"));
        Intent cta = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), cta.getComponent().getClassName());
        assertEquals("https://help.example/start", cta.getStringExtra("url"));

        ((EditText) dialog.findViewById(R.id.etReason)).setText("A friend told me");
        Map<String, String> typed = answer(dialog.findViewById(R.id.btnSubmitFeedback), "How did you find us?");
        assertEquals("A friend told me", typed.get("survey_input"));
        assertEquals("true", typed.get("valid_response"));

        // Option rows can appear after the heading, so the test waits for both rows before
        // clicking one.
        host.await(() -> ((RecyclerView) dialog.findViewById(R.id.rvOptions)).getChildCount() == 2);
        Map<String, String> single = answer(option("An advert"), "Which features do you use?");
        assertTrue(single.get("responses").contains("\"_id\":\"o2\""));
        assertEquals("true", single.get("valid_response"));

        host.await(() -> ((RecyclerView) dialog.findViewById(R.id.rvOptions)).getChildCount() == 3);
        // Surveys is tapped on, Sharing on, then Surveys off again, so the answer is expected to
        // leave out o3 and carry o5.
        option("Surveys").performClick();
        option("Sharing").performClick();
        option("Surveys").performClick();
        Map<String, String> multi = answer(dialog.findViewById(R.id.btnSubmitAnswer), "How likely are you to recommend us?");
        assertFalse(multi.get("responses").contains("o3"));
        assertTrue(multi.get("responses").contains("\"_id\":\"o5\""));
        assertEquals("true", multi.get("valid_response"));

        assertEquals("Very likely", ((TextView) dialog.findViewById(R.id.tvLabel2)).getText().toString());
        // Tapping a number sends it as scale_value, together with the trigger that opened the
        // survey.
        Map<String, String> nps = answer(dialog.findViewById(R.id.tvRating9), "How easy was this?");
        assertEquals("9", nps.get("scale_value"));
        assertEquals("onboarding", nps.get("trigger"));
        assertEquals("true", nps.get("valid_response"));

        Map<String, String> scale = answer(dialog.findViewById(R.id.tvRate4), "Thank you!");
        assertEquals("4", scale.get("scale_value"));
        assertEquals("onboarding", scale.get("trigger"));
        // The last answer is expected to mark s1 completed on the backend while the thanks screen
        // is still up.
        host.await(() -> user.completedSurveys.contains("s1"));

        // idleFor moves the main looper's clock without real waiting. The thanks screen must still
        // show at 2900 ms and close once the clock reaches 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        host.await(() -> !dialog.isShowing());
        assertTrue(user.dismissedSurveys.contains("s1"));
    }

    @Test
    public void emptyTypedAnswerIsInvalidSoNothingCompletesAndTheSurveyCloses() {
        fetch("feedback", "Anything we should fix?");
        int before = host.stub.answers().size();
        // Submits with the text field left empty.
        dialog.findViewById(R.id.btnSubmitFeedback).performClick();
        host.await(() -> !dialog.isShowing());
        // before is the index of the first answer recorded after the click, and that answer must
        // be marked invalid.
        assertEquals("false", host.stub.answers().get(before).get("valid_response"));
        assertTrue(user.completedSurveys.isEmpty());
        // Nothing was completed, so the same trigger is expected to serve the same survey again.
        fetch("feedback", "Anything we should fix?");
    }

    @Test
    public void closeButtonDismissesOnTheBackendAndTheNextSurveyIsServedInItsTheme() {
        fetch("feedback", "Anything we should fix?");
        assertEquals(host.app.getColor(R.color.theme4_header_color), headingColor());
        dialog.findViewById(R.id.ivClose).performClick();
        host.await(() -> !dialog.isShowing());
        assertTrue(user.dismissedSurveys.contains("s2"));

        // After s2 is dismissed, the feedback trigger is expected to serve the next survey in
        // another theme's colours.
        fetch("feedback", "Rate today's visit");
        assertEquals(host.app.getColor(R.color.theme5_header_color), headingColor());
        dialog.findViewById(R.id.tvRate3).performClick();
        // Only the tapped number takes the selected fill; its neighbour 2 keeps the unselected
        // fill.
        assertEquals(host.app.getColor(R.color.theme5_selected_solid_color), fill(dialog.findViewById(R.id.tvRate3)));
        assertEquals(host.app.getColor(R.color.theme5_unselected_solid_color), fill(dialog.findViewById(R.id.tvRate2)));
    }

    private int headingColor() {
        return ((TextView) dialog.findViewById(R.id.tvHeading)).getCurrentTextColor();
    }

    @Test
    public void recycledRowsShowTheirOwnOptionAndSingleSelectSendsOnlyTheLastChoice() throws Exception {
        fetch("menu", "Which dishes did you try?");
        RecyclerView dishes = dialog.findViewById(R.id.rvOptions);
        host.await(() -> shows("Dish 1"));
        option("Dish 1").performClick();
        option("Dish 3").performClick();
        assertEquals(host.app.getColor(R.color.theme1_selected_solid_color), fill(option("Dish 1")));
        assertEquals(host.app.getColor(R.color.theme1_unselected_solid_color), fill(option("Dish 2")));

        // Scrolling to the twelfth option recycles the row views that showed the first ones, and
        // none of the rows now shown may carry a stale check.
        dishes.scrollToPosition(11);
        host.await(() -> shows("Dish 12") && !shows("Dish 1"));
        assertTrue(shownOptions().stream().noneMatch(CheckBox::isChecked));
        dishes.scrollToPosition(0);
        host.await(() -> shows("Dish 1"));
        // Back at the top, each rebound row must show its own option's state: Dish 1 checked and
        // Dish 2 clear.
        assertTrue(option("Dish 1").isChecked());
        assertFalse(option("Dish 2").isChecked());
        // A second tap unselects Dish 1, leaving d3 as the only choice sent.
        option("Dish 1").performClick();
        Map<String, String> multi = answer(dialog.findViewById(R.id.btnSubmitAnswer), "Which was best?");
        assertEquals("d3", new JSONArray(multi.get("responses")).getJSONObject(0).getString("_id"));
        assertEquals(1, new JSONArray(multi.get("responses")).length());

        RecyclerView best = dialog.findViewById(R.id.rvOptions);
        // On this single-select question each tap sends its own answer at once, and a later tap
        // replaces the earlier choice in the view.
        host.await(() -> shows("Cake"));
        int before = host.stub.answers().size();
        option("Soup").performClick();
        option("Cake").performClick();
        // The next frame's layout, before the answers come back and close the survey.
        best.measure(View.MeasureSpec.makeMeasureSpec(best.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(best.getHeight(), View.MeasureSpec.EXACTLY));
        best.layout(best.getLeft(), best.getTop(), best.getRight(), best.getBottom());
        assertFalse(option("Soup").isChecked());
        assertTrue(option("Cake").isChecked());
        // Two taps give two answers; before marks where they start in the stub's list.
        host.await(() -> host.stub.answers().size() == before + 2);
        // Each answer carries exactly one choice, so the second tap did not add to the first.
        for (Map<String, String> single : host.stub.answers().subList(before, before + 2)) {
            assertEquals(1, new JSONArray(single.get("responses")).length());
        }
    }

    @Test
    public void unknownTriggerShowsNoDialog() {
        IxlaTroSDK.getSdkManager(host.app).fetchSurveyQuestions("nowhere");
        // The wait ends once the output SdkHost captured contains ===404. By then no dialog may
        // have been shown.
        host.await(() -> host.printed().contains("===404"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

package com.ixlatro.androidSDK.viewCrawler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlatro.androidSDK.networking.models.campaigns.Experience;
import com.ixlatro.androidSDK.networking.models.campaigns.Trigger;
import com.ixlatro.androidSDK.networking.models.viewCrawler.ActivityInfo;
import com.ixlatro.androidSDK.viewCrawler.ShakeListener.ShakeDetectorListener;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state here is static and process-wide: one shake listener, one consent dialog and one
 * capture at a time. Starting a new capture replaces activityInfo and jsonArray for every pending
 * runnable.
 */
public class ViewCrawler {

    private static ShakeDetectorListener mShaker;
    private static ActivityInfo activityInfo;
    private static JSONArray jsonArray;
    private static AlertDialog mAlertDialog;

    public static void initViewCrawler(Activity activity) {
        ViewCrawler.setUpGestureTracker(activity);
    }


    /**
     * Finds root layout of the parent activity which holds all the data of
     * current layout and child views
     *
     * @param activity gets current activity for callbacks
     */
    private static void startScreenCapture(Activity activity) {
        // Each capture starts from a fresh array, so view entries from an earlier capture are not
        // carried over.
        jsonArray = new JSONArray();
        ViewGroup parentLayout = activity.findViewById(android.R.id.content);
        // This assumes the content frame's first child is a ViewGroup. getChildAt returns null
        // when the frame is empty, and the post call below then fails.
        ViewGroup viewGroup = (ViewGroup) parentLayout.getChildAt(0);

        activityInfo = new ActivityInfo();
        activityInfo.setActivity_name(activity.getLocalClassName());

        // Posted runnables run on the UI thread after layout, in posting order. The size is
        // therefore stored before the screenshot is taken. The stored "device" size is the root
        // layout's visible rect, not the full display.
        viewGroup.post(() -> {
            Rect rect = new Rect();
            viewGroup.getGlobalVisibleRect(rect);
            activityInfo.setDevice_width(rect.width() + "");
            activityInfo.setDevice_height(rect.height() + "");
        });

        // This must stay posted after the size runnable so activityInfo has its dimensions before
        // the walk begins.
        viewGroup.post(() -> captureScreenshot(viewGroup, activity));
    }

    /**
     * Captures the screenshot of the current layout
     *
     * @param v   holds the root layout to create bitmap
     * @param activity gets current activity for resource names
     */
    private static void captureScreenshot(ViewGroup v, Activity activity) {
        // The drawing cache is enabled only long enough to copy it into a bitmap, and is turned
        // off again straight after.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 70 has no effect on the output.
        b.compress(Bitmap.CompressFormat.PNG, 70, baos);
        byte[] byteArray = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded string.
        String encodedActivityScreenshot = Base64.encodeToString(byteArray, Base64.DEFAULT);

        activityInfo.setActivity_screenshot(encodedActivityScreenshot);
        findChildLayouts(v, activity);
    }

    /**
     * Recursively walks all the child layouts, if present, and records
     * the bounds, id, class name and visibility of each view
     *
     * @param viewGroup holds the parent layout hierarchy to check for a child
     *                  recursion call
     * @param activity  gets current activity for resource names
     */
    private static void findChildLayouts(ViewGroup viewGroup, Activity activity) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {

                View view = viewGroup.getChildAt(i);
                view.post(() -> {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);

                    // This stays empty if the visibility is none of the three known values.
                    String viewVisibility = "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("view_height", String.valueOf(rect.height()));
                        jsonObject.put("view_width", String.valueOf(rect.width()));
                        jsonObject.put("view_left", String.valueOf(rect.left));
                        jsonObject.put("view_right", String.valueOf(rect.right));
                        jsonObject.put("view_top", String.valueOf(rect.top));
                        jsonObject.put("view_bottom", String.valueOf(rect.bottom));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    switch (view.getVisibility()) {
                        case View.VISIBLE:
                            viewVisibility = "VISIBLE";
                            break;
                        case View.INVISIBLE:
                            viewVisibility = "INVISIBLE";
                            break;
                        case View.GONE:
                            viewVisibility = "GONE";
                            break;
                    }

                    String viewId = resourceEntryName(view, activity);
                    String viewName = view.getClass().getName();

                    try {
                        jsonObject.put("view_id", viewId);
                        jsonObject.put("view_name", viewName);
                        jsonObject.put("view_visibility", viewVisibility);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);

                    // After this block, viewInfo always refers to the shared jsonArray, so entries
                    // appended later by other runnables show up in it too.
                    JSONArray viewInfo = activityInfo.getViewInfo();
                    if (viewInfo != null && viewInfo.length() > 0) {
                        viewInfo = new JSONArray();
                        activityInfo.setViewInfo(viewInfo);
                    }

                    if (jsonArray != null) {
                        activityInfo.setViewInfo(jsonArray);
                    }

                    // Recursion happens only for groups that actually have children.
                    if (view instanceof ViewGroup) {
                        ViewGroup orderLayout = (ViewGroup) view;

                        if (hasChildren(orderLayout)) {
                            findChildLayouts(orderLayout, activity);
                        }
                    }
                });
            }
        }
    }

    /**
     * The view's resource entry name. Views with View.NO_ID (-1) get an empty id, and so do views
     * whose id was generated at run time and has no resource.
     */
    private static String resourceEntryName(View view, Activity activity) {
        String viewId = "";
        if (view.getId() > View.NO_ID) {
            try {
                viewId = activity.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                viewId = "";
            }
        }
        return viewId;
    }

    /**
     * checks if view group has a child
     *
     * @param viewGroup holds the view to check for the children
     * @return the view group has any children or not
     */
    public static boolean hasChildren(ViewGroup viewGroup) {
        return viewGroup.getChildCount() > 0;
    }

    /**
     * will setup gesture sensor in the app lifecycle
     *
     * @param activity provides current activity lifecycle for sensor events
     */
    private static void setUpGestureTracker(Activity activity) {
        // Each call replaces the listener. A shake only asks for consent and never captures by
        // itself.
        mShaker = new ShakeDetectorListener(activity);
        mShaker.setOnShakeListener(() -> showAlertDialog(activity,
                "Would you like to share your screen with us?", "Yes", "No"));
    }

    /**
     * This only pauses the listener. It is kept, so a later initViewCrawler creates a new one.
     */
    public static void stopGestureTracking() {
        if (mShaker != null) {
            mShaker.pause();
        }
    }

    private static void showAlertDialog(Activity activity, String message, String btnPosText, String btnNegText) {
        // Any dialog still on screen is closed first, so at most one prompt is visible.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(btnPosText, (dialog, id) -> {
                    mAlertDialog.dismiss();
                    // A capture starts only after the user picks the positive button.
                    startScreenCapture(activity);

                    new Handler().postDelayed(() -> {
                    }, 3000);
                })
                .setNegativeButton(btnNegText, (dialog, id) -> {
                    mAlertDialog.dismiss();
                });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Shows the experience's name on its bg_color in a PopupWindow anchored to the view: above it
     * when pointer_direction is "down", so that it points down at the view, and below it otherwise.
     * A tap outside closes it.
     */
    private static void showTooltip(View view, Experience model) {
        TextView tooltip = new TextView(view.getContext());
        tooltip.setText(model.getExperienceName());
        tooltip.setTextColor(Color.WHITE);
        tooltip.setBackgroundColor(Color.parseColor(model.getBgColor()));
        tooltip.setPadding(24, 16, 24, 16);
        PopupWindow popupWindow = new PopupWindow(tooltip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        if ("down".equalsIgnoreCase(model.getPointerDirection())) {
            tooltip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAsDropDown(view, 0, -(view.getHeight() + tooltip.getMeasuredHeight()));
        } else {
            popupWindow.showAsDropDown(view);
        }
    }

    private static void showSnackbar(Activity activity) {
    }

    /**
     * This relies on the same content-root assumption as startScreenCapture.
     */
    public static void findViewAndShowToolTip(Activity activity, Experience experience) {
        ViewGroup parentLayout = activity.findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) parentLayout.getChildAt(0);

        findChildLayoutsAndShowTooltip(viewGroup, activity, experience);
    }

    /**
     * The walk uses the same per-child posting as findChildLayouts. A tooltip is shown only for
     * VISIBLE views whose resource entry name matches a trigger's element id (ignoring case) while
     * the activity name matches that same trigger's screen.
     */
    private static void findChildLayoutsAndShowTooltip(ViewGroup parentLayout, Activity activity, Experience experience) {
        if (parentLayout != null) {
            for (int i = 0; i < parentLayout.getChildCount(); i++) {

                View view = parentLayout.getChildAt(i);
                view.post(() -> {
                    String viewVisibility = "";
                    switch (view.getVisibility()) {
                        case View.VISIBLE:
                            viewVisibility = "VISIBLE";
                            break;
                        case View.INVISIBLE:
                            viewVisibility = "INVISIBLE";
                            break;
                        case View.GONE:
                            viewVisibility = "GONE";
                            break;
                    }

                    String viewId = resourceEntryName(view, activity);

                    for (int j = 0; j < experience.getTriggers().size(); j++) {
                        Trigger triggerData = experience.getTriggers().get(j);

                        if (activity.getLocalClassName().equalsIgnoreCase(triggerData.getAppScreen())) {
                            if (viewId.equalsIgnoreCase(triggerData.getAppElementId())) {
                                if (viewVisibility.equalsIgnoreCase("VISIBLE")) {
                                    showTooltip(view, experience);
                                }
                            }
                        }
                    }

                    if (view instanceof ViewGroup) {
                        ViewGroup orderLayout = (ViewGroup) view;

                        if (hasChildren(orderLayout)) {
                            findChildLayoutsAndShowTooltip(orderLayout, activity, experience);
                        }
                    }
                });
            }
        }
    }

    /**
     * The dialog is dismissed only if it exists and is still showing. A closed dialog is left
     * alone.
     */
    private static void dismissDialog() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        }
    }
}

/*
 * Routes every request under /api/v1/ by method and path, under one lock shared with the
 * accessors. A POST to /user carrying user_id creates a user, or returns the token of an existing
 * one. Every other route needs an Authorization bearer token of a known user; without one it
 * answers 401. Profile updates reject missing or empty values with 400. Campaigns are served with
 * only their active experiences. A survey is served for a trigger until the user completes or
 * dismisses it. Answers are stored with a validity flag checked against the question's type.
 */
package com.ixlatro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A stand-in for the survey backend, not the real one: a small HTTP server on 127.0.0.1 that serves
 * the endpoints the SDK calls and keeps its users, answers and survey marks in memory. Campaigns and
 * surveys come from backend-data.json beside it. Tests and the example host start it in-process.
 */
public class SurveyBackendStub {

    /** One user as the backend records it. */
    public static class User {
        public final String userId;
        public final String authToken = UUID.randomUUID().toString();
        public final Map<String, String> details = new LinkedHashMap<>();
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public String email;
        public String name;
        public final Set<String> completedSurveys = new HashSet<>();
        public final Set<String> dismissedSurveys = new HashSet<>();

        User(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "user_id=" + userId + " email=" + email + " name=" + name + " attributes=" + attributes
                    + " device=" + details;
        }
    }

    private final JsonObject data;
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final List<Map<String, String>> answers = new ArrayList<>();
    private int appOpens;
    private HttpServer server;

    public SurveyBackendStub() {
        data = JsonParser.parseReader(new InputStreamReader(
                SurveyBackendStub.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on a free port of 127.0.0.1 and returns the API address, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String userId) {
        return usersById.get(userId);
    }

    public synchronized int appOpens() {
        return appOpens;
    }

    /** Every answer recorded, in order, with the fields the SDK sent and "valid_response". */
    public synchronized List<Map<String, String>> answers() {
        return new ArrayList<>(answers);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        User user = header == null ? null : usersByToken.get(header.replaceFirst("^Bearer ", ""));

        if (route.equals("POST /api/v1/user") && form.containsKey("user_id")) {
            createUser(exchange, form);
        } else if (user == null) {
            reply(exchange, 401, "error", "unknown auth token");
        } else if (route.equals("POST /api/v1/user/app-open")) {
            appOpens++;
            reply(exchange, 200, "app_opens", appOpens);
        } else if (route.equals("POST /api/v1/user")) {
            reply(exchange, 200, "auth_token", user.authToken);
        } else if (route.startsWith("PUT /api/v1/user/")) {
            updateUser(exchange, user, route.substring("PUT /api/v1/user/".length()), form);
        } else if (route.equals("GET /api/v1/user/campaigns")) {
            replyData(exchange, 200, activeCampaigns());
        } else if (route.startsWith("GET /api/v1/survey/user/")) {
            fetchSurvey(exchange, user, route.substring("GET /api/v1/survey/user/".length()));
        } else if (route.equals("POST /api/v1/survey/user/")) {
            recordAnswer(exchange, form);
        } else if (route.equals("POST /api/v1/survey/user/mark-complete")) {
            markSurvey(exchange, form, user.completedSurveys);
        } else if (route.equals("POST /api/v1/survey/user/dismiss")) {
            markSurvey(exchange, form, user.dismissedSurveys);
        } else {
            reply(exchange, 404, "error", "no such endpoint");
        }
    }

    private void createUser(HttpExchange exchange, Map<String, String> form) throws IOException {
        String userId = form.get("user_id");
        if (userId.isEmpty()) {
            reply(exchange, 400, "error", "user_id is empty");
            return;
        }
        User user = usersById.computeIfAbsent(userId, User::new);
        usersByToken.put(user.authToken, user);
        form.remove("user_id");
        user.details.putAll(form);
        reply(exchange, 200, "auth_token", user.authToken);
    }

    private void updateUser(HttpExchange exchange, User user, String field, Map<String, String> form) throws IOException {
        String[] keys = field.equals("attribute") ? new String[]{"filter", "filter_value"} : new String[]{field};
        for (String key : keys) {
            if (form.getOrDefault(key, "").isEmpty()) {
                reply(exchange, 400, "error", key + " is missing or empty");
                return;
            }
        }
        switch (field) {
            case "email":
                user.email = form.get("email");
                break;
            case "name":
                user.name = form.get("name");
                break;
            case "attribute":
                user.attributes.put(form.get("filter"), form.get("filter_value"));
                break;
            default:
                reply(exchange, 404, "error", "no such field");
                return;
        }
        reply(exchange, 200, "updated", field);
    }

    private JsonArray activeCampaigns() {
        JsonArray campaigns = new JsonArray();
        for (JsonElement campaign : data.getAsJsonArray("campaigns")) {
            JsonArray active = new JsonArray();
            for (JsonElement experience : campaign.getAsJsonObject().getAsJsonArray("experiences")) {
                if (experience.getAsJsonObject().get("is_active").getAsBoolean()) {
                    active.add(experience);
                }
            }
            JsonObject served = new JsonObject();
            served.add("experiences", active);
            campaigns.add(served);
        }
        return campaigns;
    }

    private void fetchSurvey(HttpExchange exchange, User user, String trigger) throws IOException {
        for (JsonElement element : data.getAsJsonArray("surveys")) {
            JsonObject survey = element.getAsJsonObject();
            String surveyId = survey.getAsJsonObject("survey").get("survey_id").getAsString();
            if (survey.get("trigger").getAsString().equals(trigger)
                    && !user.completedSurveys.contains(surveyId) && !user.dismissedSurveys.contains(surveyId)) {
                JsonObject served = new JsonObject();
                served.add("survey", survey.get("survey"));
                served.add("questions", survey.get("questions"));
                replyData(exchange, 200, served);
                return;
            }
        }
        reply(exchange, 404, "error", "no survey for " + trigger);
    }

    private void recordAnswer(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject question = findQuestion(form.get("survey_id"), form.get("question_id"));
        if (question == null) {
            reply(exchange, 404, "error", "unknown survey or question");
            return;
        }
        boolean valid = isValid(question, form);
        Map<String, String> answer = new LinkedHashMap<>(form);
        answer.put("valid_response", String.valueOf(valid));
        answers.add(answer);
        JsonObject recorded = new JsonObject();
        recorded.addProperty("recorded", true);
        recorded.addProperty("valid_response", valid);
        replyData(exchange, 200, recorded);
    }

    /** Whether an answer fits its question's type. */
    private static boolean isValid(JsonObject question, Map<String, String> form) {
        switch (question.get("question_type").getAsString()) {
            case "intro_prompt":
                return true;
            case "input_feedback":
                return !form.getOrDefault("survey_input", "").trim().isEmpty();
            case "single_select_feedback":
            case "multi_select_feedback":
                return isOptionsOf(question, form.get("responses"));
            case "nps_feedback":
                return isIntIn(form.get("scale_value"), 0, 10);
            case "scale_feedback":
                return isIntIn(form.get("scale_value"), 1, 5);
            default:
                return false;
        }
    }

    private static boolean isOptionsOf(JsonObject question, String responses) {
        Set<String> optionIds = new HashSet<>();
        for (JsonElement option : question.getAsJsonObject("properties").getAsJsonArray("options")) {
            optionIds.add(option.getAsJsonObject().get("_id").getAsString());
        }
        try {
            JsonArray chosen = JsonParser.parseString(responses).getAsJsonArray();
            for (JsonElement option : chosen) {
                if (!optionIds.contains(option.getAsJsonObject().get("_id").getAsString())) {
                    return false;
                }
            }
            return chosen.size() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean isIntIn(String value, int low, int high) {
        try {
            int number = Integer.parseInt(value);
            return number >= low && number <= high;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void markSurvey(HttpExchange exchange, Map<String, String> form, Set<String> marks) throws IOException {
        if (findSurvey(form.get("survey_id")) == null) {
            reply(exchange, 404, "error", "unknown survey");
            return;
        }
        marks.add(form.get("survey_id"));
        reply(exchange, 200, "survey_id", form.get("survey_id"));
    }

    private JsonObject findSurvey(String surveyId) {
        for (JsonElement element : data.getAsJsonArray("surveys")) {
            JsonObject survey = element.getAsJsonObject();
            if (survey.getAsJsonObject("survey").get("survey_id").getAsString().equals(surveyId)) {
                return survey;
            }
        }
        return null;
    }

    private JsonObject findQuestion(String surveyId, String questionId) {
        JsonObject survey = findSurvey(surveyId);
        if (survey != null) {
            for (JsonElement question : survey.getAsJsonArray("questions")) {
                if (question.getAsJsonObject().get("question_id").getAsString().equals(questionId)) {
                    return question.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Parses the SDK's form body, "key=value&key=value&", with URL-encoded values. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String key, Object value) throws IOException {
        JsonObject body = new JsonObject();
        body.add(key, new Gson().toJsonTree(value));
        replyData(exchange, status, body);
    }

    private static void replyData(HttpExchange exchange, int status, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.add("data", data);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Carries out HTTP requests with HttpURLConnection on the injected executor and posts each outcome
 * to the injected handler. Each verb method turns the parameter map into a form-encoded string and
 * opens a configured connection with getUrlConnection. GET and DELETE send the parameters in the
 * URL, while POST and PUT send them as a body through writeRequestBody. readResponse then stores
 * the status, message and body text in a fresh ApiResponse. notifyResult runs last, even after an
 * exception, and picks onSuccess or onFailure from the status code.
 */
package com.ixlatro.androidSDK.networking;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class EndpointImpl implements Endpoints{

    /**
     * Runs each request's blocking network work; how many requests run at once depends on this
     * executor.
     */
    private final ExecutorService service;
    /**
     * Every callback is posted here, so listeners run on this handler's thread, not on the
     * executor's.
     */
    private final Handler mainThreadHandler;

    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String PUT = "PUT";
    private static final String DELETE = "DELETE";
    /**
     * Used for URLEncoder, for body bytes and for decoding POST and PUT responses; GET and DELETE
     * responses use the platform default charset.
     */
    private static final String utf_8_encoding = "utf-8";

    /**
     * Neither argument is null-checked here.
     */
    public EndpointImpl(ExecutorService service, Handler handler){
        this.service = service;
        this.mainThreadHandler = handler;
    }

    /**
     * Returns at once, and the work happens on the executor. The encoded parameters are
     * concatenated onto endpointUrl with nothing inserted between them.
     */
    @Override
    public void get(String endpointUrl, HashMap<String, String> header, HashMap<String, String> reqParam, EndpointCallback listener) {
        service.execute(() -> {

            ApiResponse apiResponse = new ApiResponse();
            HttpURLConnection connection = null;
            try {
                final String req_body = convertReqBodyToString(reqParam);
                // Null (no parameters) and an empty string both fall through to the bare URL.
                if (req_body != null && req_body.length() > 0) {
                    connection = getUrlConnection(endpointUrl.concat(req_body), header, GET);
                }else {
                    connection = getUrlConnection(endpointUrl, header, GET);
                }

                // Asking for the response code is what sends the request; readResponse later reads
                // it again and overwrites both fields with the same values.
                apiResponse.setResponseCode(connection.getResponseCode());
                apiResponse.setResponseMessage(connection.getResponseMessage());
                readResponse(connection, apiResponse, null);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            notifyResult(apiResponse, listener);
        });
    }

    /**
     * Unlike get, the URL is used unchanged and the parameters travel as a UTF-8 body;
     * Content-Type, if any, comes only from header.
     */
    @Override
    public void post(String endpointUrl, HashMap<String, String> header, HashMap<String, String> reqParam, EndpointCallback listener) {
        service.execute(() -> {
            ApiResponse apiResponse = new ApiResponse();
            HttpURLConnection connection = null;
            try {
                connection = getUrlConnection(endpointUrl, header, POST);
                String req_body = convertReqBodyToString(reqParam);

                // Must precede getResponseCode: once the response has been requested,
                // HttpURLConnection no longer allows writing output.
                writeRequestBody(connection, req_body);

                apiResponse.setResponseCode(connection.getResponseCode());
                apiResponse.setResponseMessage(connection.getResponseMessage());

                // Unlike get and delete, the response body is decoded as UTF-8.
                readResponse(connection, apiResponse, utf_8_encoding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            notifyResult(apiResponse, listener);
        });
    }


    /**
     * Same steps as post, with the PUT method.
     */
    @Override
    public void put(String url, HashMap<String, String> header, HashMap<String, String> reqParam, EndpointCallback listener) {
        service.execute(() -> {
            ApiResponse apiResponse = new ApiResponse();
            HttpURLConnection connection = null;
            try {
                connection = getUrlConnection(url, header, PUT);
                String req_body = convertReqBodyToString(reqParam);

                writeRequestBody(connection, req_body);

                apiResponse.setResponseCode(connection.getResponseCode());
                apiResponse.setResponseMessage(connection.getResponseMessage());

                readResponse(connection, apiResponse, utf_8_encoding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            notifyResult(apiResponse, listener);
        });
    }


    /**
     * Same steps as get with the DELETE method: parameters go on the URL, and nothing goes in a
     * body.
     */
    @Override
    public void delete(String url, HashMap<String, String> header, HashMap<String, String> reqParam, EndpointCallback listener) {
        service.execute(() -> {
            ApiResponse apiResponse = new ApiResponse();
            HttpURLConnection connection = null;
            try {

                final String req_body = convertReqBodyToString(reqParam);
                if (req_body != null && req_body.length() > 0) {
                    connection = getUrlConnection(url.concat(req_body), header, DELETE);
                }else {
                    connection = getUrlConnection(url, header, DELETE);
                }

                apiResponse.setResponseCode(connection.getResponseCode());
                apiResponse.setResponseMessage(connection.getResponseMessage());
                readResponse(connection, apiResponse, null);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            notifyResult(apiResponse, listener);
        });
    }



    /**
     * Only configures the connection; nothing is sent until the output stream or the response code
     * is requested. Caller headers are set after Accept, so an Accept entry in header replaces the
     * JSON default. Connecting and each read may each wait up to 60 seconds.
     */
    private HttpURLConnection getUrlConnection(String endpointUrl, HashMap<String, String> header, String reqMethod) throws Exception {

        URL url = new URL(endpointUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(reqMethod);
        connection.setDoInput( true );
        connection.setRequestProperty("Accept", "application/json");
        connection.setConnectTimeout(60_000);
        connection.setReadTimeout(60_000);

        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return connection;
    }

    /**
     * The body is written only when there are parameters; an empty or null string sends no body.
     */
    private void writeRequestBody(HttpURLConnection connection, String req_body) throws Exception {
        if (req_body != null && req_body.length() > 0) {
            // Zero selects the default chunk size, so the body is sent with chunked transfer
            // encoding rather than Content-Length.
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(0);
            OutputStream outputStream = connection.getOutputStream();
            byte[] input = req_body.getBytes(utf_8_encoding);
            outputStream.write(input, 0, input.length );

            // Closing ends the chunked body; the caller asks for the response only after this
            // returns.
            outputStream.flush();
            outputStream.close();
        }
    }

    /**
     * Builds key=value& pairs in HashMap order, which is unspecified; values are URL-encoded and
     * keys are copied as given. For example, {name=Ann Lee} gives "name=Ann+Lee&". A null or empty
     * map returns null.
     */
    private String convertReqBodyToString(HashMap<String, String> reqParam) {

        if (reqParam != null && !reqParam.isEmpty()) {

            StringBuilder result = new StringBuilder();

            for (Map.Entry<String, String> entry : reqParam.entrySet()) {
                try {
                    result.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), utf_8_encoding));
                    result.append("&");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            return result.toString();
        }

        return null;
    }

    /**
     * Codes above 299 read the error stream and the rest read the input stream; a null
     * standardCharset means the platform default. Lines are trimmed and joined without separators,
     * so a body of "{", "  \"a\": 1", "}" on three lines becomes {"a": 1}.
     */
    private void readResponse(HttpURLConnection connection, ApiResponse apiResponse, String standardCharset) throws Exception {

        BufferedReader reader;
        int responseCode = connection.getResponseCode();

        if (standardCharset == null){
            if (responseCode > 299) {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
        } else{
            if (responseCode > 299) {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), standardCharset));
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), standardCharset));
            }
        }

        StringBuilder response = new StringBuilder();
        String responseLine;
        while ((responseLine = reader.readLine()) != null) {
            response.append(responseLine.trim());
        }
        apiResponse.setResponse(response.toString());
        apiResponse.setResponseCode(responseCode);
        apiResponse.setResponseMessage(connection.getResponseMessage());
    }


    /**
     * Any code up to 299, including 1xx, counts as success, and 3xx and above as failure. The
     * listener must be non-null, or the posted task throws on the handler's thread.
     */
    private void notifyResult(ApiResponse apiResponse, EndpointCallback listener) {
        // The executor task ends right after posting, so from here on only the handler thread
        // touches apiResponse.
        mainThreadHandler.post(() -> {
            if (apiResponse.getResponseCode() <= 299){
                listener.onSuccess(apiResponse);
            }else {
                listener.onFailure(apiResponse);
            }
        });
    }
}

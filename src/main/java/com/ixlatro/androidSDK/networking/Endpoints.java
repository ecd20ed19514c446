/*
 * Four asynchronous request methods, one per HTTP verb, each taking a full URL, optional headers,
 * a flat string parameter map and a callback. EndpointImpl puts the parameters in the URL for get
 * and delete and in the body for post and put.
 */
package com.ixlatro.androidSDK.networking;

import java.util.HashMap;

public interface Endpoints {

    void get(String endpointUrl,
             HashMap<String, String> header,
             HashMap<String, String> reqParam,
             EndpointCallback listener);

    void post(String endpoint_url,
              HashMap<String, String> header,
              HashMap<String, String> reqParam,
              EndpointCallback listener);

    void put(String url,
             HashMap<String, String> header,
             HashMap<String, String> reqParam,
             EndpointCallback listener);

    void delete(String url,
                HashMap<String, String> header,
                HashMap<String, String> reqParam,
                EndpointCallback listener);

}

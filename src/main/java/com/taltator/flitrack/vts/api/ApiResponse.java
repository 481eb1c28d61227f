package com.taltator.flitrack.vts.api;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * An answer of the API, read by Gson: status is "success", "notfound" or "error".
 */
public class ApiResponse {
    public static final String SUCCESS = "success";
    public static final String NOT_FOUND = "notfound";

    public String status;
    public String message;
    public List<JsonObject> data;

    public boolean isSuccess() {
        return SUCCESS.equals(status);
    }

    public boolean isNotFound() {
        return NOT_FOUND.equals(status);
    }

    /** Stands in for a call that failed, so that the next server is tried. */
    public static ApiResponse fallback() {
        ApiResponse response = new ApiResponse();
        response.status = NOT_FOUND;
        return response;
    }
}

package com.taltator.flitrack.vts;

/**
 * Servers tried in turn after the activation server answers "not found". They point at this
 * machine's stand-in (stubs/), as the maker's addresses are not known.
 */
public class ServerList {
    public static String[] servers = {
            "http://localhost:8081/",
            "http://localhost:8082/",
            "http://localhost:8083/"
    };
}

/*
 * Holds the IP-info reply. Gson fills the private fields from JSON keys with the same names, and
 * the class only exposes them through getters.
 */
package de.blinkt.openvpn.model.response;

/** Reply of the IP-info service's GET json, read by Gson. */
public class IpInfoResponse {

    private String status;
    private String query;
    /**
     * Because these fields are primitives, missing or null coordinates stay 0.0.
     */
    private double lat;
    private double lon;
    private String org;
    private String region;
    private String city;
    private String country;

    public String getStatus() {
        return status;
    }

    public String getQuery() {
        return query;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getOrg() {
        return org;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}

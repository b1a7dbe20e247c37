package de.blinkt.openvpn.tls;

/** A speed-test row, read from assets/speed_test_servers.json: its name, download URL and last result. */
public class SpeedTestResult {

    public String name;
    /** Relative to the base URL of the system property "speedtest.url". */
    public String url;
    public String result;
}

package de.blinkt.openvpn.tls;

import de.blinkt.openvpn.model.response.IpInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/** The IP-info service: GET json describes the caller's public address. */
public interface ApiService {

    @GET("json")
    Call<IpInfoResponse> getIpInfo();
}

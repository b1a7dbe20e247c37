// Stand-in for the VPN core's file type holder: only the certificate kinds the settings screen uses.
package de.blinkt.openvpn.dialogs;

public class FileType {

    public enum CertType {
        CA_CERTIFICATE, CLIENT_CERTIFICATE, KEYFILE, PKCS12, CRL_FILE
    }
}

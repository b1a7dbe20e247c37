package de.blinkt.openvpn.model;

/** A row of the language list: the name shown and the bare language code, e.g. "en". */
public class LanguageItem {

    public String name;
    public String code;

    public LanguageItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}

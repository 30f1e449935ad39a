/*
 * Holds one place at three levels: country and state each stored twice, as a key and as a display
 * name, and the city only as a name. Each accessor reads or writes one field with no checks, so a
 * key and its name can disagree unless the caller sets both.
 */
package com.norrovel.dating.lib.bean;

/**
 * A chosen location: country, state and city, each by key and by name.
 */
public class LocationBean {
    private String country;
    private String country_name;
    private String state;
    private String state_name;
    /**
     * The city has no key field, only this name.
     */
    private String city_name;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}

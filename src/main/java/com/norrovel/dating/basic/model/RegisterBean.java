package com.norrovel.dating.basic.model;

/**
 * Sign-up data kept in memory while the user goes through the register pages. clear() drops
 * it, so the next getInstance() starts empty.
 */
public class RegisterBean {
    private static RegisterBean instance;
    private String username = "";
    private String email = "";
    private String password = "";

    public static synchronized RegisterBean getInstance() {
        if (instance == null) {
            instance = new RegisterBean();
        }
        return instance;
    }

    public void clear() {
        synchronized (RegisterBean.class) {
            instance = null;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

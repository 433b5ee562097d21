/*
 * Serializable holder for one bracelet binding: an account string and a mic string, readable
 * through public fields or plain getters and setters.
 */
package com.rennotec.entity;

import java.io.Serializable;

public class Bracelet implements Serializable {
    public String account;
    public String mic;

    /**
     * 获取手环账户
     */
    public String getAccount() {
        return account;
    }

    /**
     * 获取手环mac
     */
    public String getMic() {
        return mic;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }
}

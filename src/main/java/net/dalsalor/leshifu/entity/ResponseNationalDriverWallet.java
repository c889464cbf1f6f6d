/*
 * Pairs the account remainder, kept as a string, with a list of NationalDriverWallet entries;
 * getList returns the stored list itself, and both stay null until set.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Star 钱包
 */
public class ResponseNationalDriverWallet implements Serializable {
    private String accountRemain;
    private List<NationalDriverWallet> list;

    public String getAccountRemain() {
        return accountRemain;
    }

    public void setAccountRemain(String accountRemain) {
        this.accountRemain = accountRemain;
    }

    public List<NationalDriverWallet> getList() {
        return list;
    }

    public void setList(List<NationalDriverWallet> list) {
        this.list = list;
    }
}

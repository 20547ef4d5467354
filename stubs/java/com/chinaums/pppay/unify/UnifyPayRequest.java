// A plain stand-in for the ChinaUMS UnifyPay payment service's request, written from the app's calls.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    private String payChannel;
    private String payData;

    public String getPayChannel() { return payChannel; }

    public void setPayChannel(String payChannel) { this.payChannel = payChannel; }

    public String getPayData() { return payData; }

    public void setPayData(String payData) { this.payData = payData; }
}

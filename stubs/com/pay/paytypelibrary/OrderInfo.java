// Stand-in for the SandPay cashier SDK (payment service, not served): the cashier's answer, extra "orderInfo".
package com.pay.paytypelibrary;

import java.io.Serializable;

/**
 * Holds the cashier's answer as serializable string fields, read through getters; every field
 * except dcpRetCode and dcpRetMsg also has a setter.
 */
public class OrderInfo implements Serializable {
    private String tokenId, tradeNo, sandTn, tradeUrl, h5UrlTokenId, dcpRetCode, dcpRetMsg;
    private String wxAppId, ghOriId, pathUrl, miniProgramType, merOrderNo, orderAmt;

    public String getTokenId() { return tokenId; }
    public void setTokenId(String tokenId) { this.tokenId = tokenId; }
    public String getTradeNo() { return tradeNo; }
    public void setTradeNo(String tradeNo) { this.tradeNo = tradeNo; }
    public String getSandTn() { return sandTn; }
    public void setSandTn(String sandTn) { this.sandTn = sandTn; }
    public String getTradeUrl() { return tradeUrl; }
    public void setTradeUrl(String tradeUrl) { this.tradeUrl = tradeUrl; }
    public String getH5UrlTokenId() { return h5UrlTokenId; }
    public void setH5UrlTokenId(String h5UrlTokenId) { this.h5UrlTokenId = h5UrlTokenId; }
    public String getDcpRetCode() { return dcpRetCode; }
    public String getDcpRetMsg() { return dcpRetMsg; }
    public String getWxAppId() { return wxAppId; }
    public void setWxAppId(String wxAppId) { this.wxAppId = wxAppId; }
    public String getGhOriId() { return ghOriId; }
    public void setGhOriId(String ghOriId) { this.ghOriId = ghOriId; }
    public String getPathUrl() { return pathUrl; }
    public void setPathUrl(String pathUrl) { this.pathUrl = pathUrl; }
    public String getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(String miniProgramType) { this.miniProgramType = miniProgramType; }
    public String getMerOrderNo() { return merOrderNo; }
    public void setMerOrderNo(String merOrderNo) { this.merOrderNo = merOrderNo; }
    public String getOrderAmt() { return orderAmt; }
    public void setOrderAmt(String orderAmt) { this.orderAmt = orderAmt; }
}

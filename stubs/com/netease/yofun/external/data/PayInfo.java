package com.netease.yofun.external.data;

/**
 * Stand-in for the NetEase YoFun channel SDK's order: what the game asks Api.pay to charge
 * (prices in fen).
 */
public class PayInfo {
    private String gameOrderId;
    private String goodsId;
    private String goodsName;
    private int goodsCount;
    private int goodsPrice;
    private int orderPrice;
    private int actualPrice;
    private String currency;
    private String notifyUrl;
    private String reserved;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        return "PayInfo{gameOrderId=" + gameOrderId + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", goodsCount=" + goodsCount + ", goodsPrice=" + goodsPrice + ", orderPrice=" + orderPrice
                + ", actualPrice=" + actualPrice + ", currency=" + currency + ", notifyUrl=" + notifyUrl
                + ", reserved=" + reserved + "}";
    }
}
